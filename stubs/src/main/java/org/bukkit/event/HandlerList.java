// Stand-in for the Paper (Bukkit) API: only the members jwSpawn calls. Not the real server.
package org.bukkit.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Holds every registered handler method; the stand-in's plugin manager registers and calls through it. */
public class HandlerList {
    private record Handler(Plugin plugin, Listener listener, Method method) {}

    private static final List<Handler> HANDLERS = new ArrayList<>();

    public static void unregisterAll() { HANDLERS.clear(); }

    public static void unregisterAll(Plugin plugin) { HANDLERS.removeIf(h -> h.plugin() == plugin); }

    public static void register(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                HANDLERS.add(new Handler(plugin, listener, m));
            }
        }
    }

    public static void call(Event event) throws InvocationTargetException, IllegalAccessException {
        for (Handler h : new ArrayList<>(HANDLERS)) {
            if (h.method().getParameterTypes()[0].isInstance(event)) h.method().invoke(h.listener(), event);
        }
    }
}
