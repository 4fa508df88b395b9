// Stand-in for the Paper server and Vault: loads one plugin jar and plays the host's part from a
// console. Not the real server; it does only what jwSpawn needs.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

/**
 * Server, plugin manager, services manager and scheduler in one. Tests drive it in-process with
 * line() and tick(); main() reads console lines and runs 20 ticks a second.
 */
public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
    private final File root;
    private final Consumer<String> out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, StandInWorld> worlds = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<UUID, Double> balances = new HashMap<>();
    private final CommandSender console = new StandInSender(this, "CONSOLE");
    private final Plugin vault = () -> "Vault";
    private final Economy economy = new Economy() {
        @Override
        public boolean has(OfflinePlayer player, double amount) { return balances.getOrDefault(player.getUniqueId(), 0.0) >= amount; }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = balances.getOrDefault(player.getUniqueId(), 0.0);
            if (balance < amount) return new EconomyResponse(0, balance, EconomyResponse.ResponseType.FAILURE, "Insufficient funds");
            balances.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse(amount, balance - amount, EconomyResponse.ResponseType.SUCCESS, null);
        }
    };
    private JavaPlugin plugin;
    private Map<?, ?> permissions = Map.of();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private long currentTick;
    private int nextTaskId = 1;

    private final class Task implements BukkitTask {
        final int id = nextTaskId++;
        final Runnable runnable;
        final long period;
        long due;

        Task(Runnable runnable, long delay, long period) {
            this.runnable = runnable;
            this.period = period;
            this.due = currentTick + Math.max(1, delay);
        }

        @Override
        public int getTaskId() { return id; }
    }

    public StandInServer(File root, Consumer<String> out) {
        this.root = root;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print(record.getLevel() + " " + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        for (String name : List.of("world", "world_nether", "world_the_end")) worlds.put(name, new StandInWorld(this, name));
        HandlerList.unregisterAll();
        Bukkit.setServer(this);
    }

    synchronized void print(String line) { out.accept(line); }

    /** Reads plugin.yml through the loader, creates the main class and enables it. */
    public void enable(ClassLoader loader) throws Exception {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalArgumentException("plugin.yml not found");
            description = new Yaml().load(in);
        }
        String name = String.valueOf(description.get("name"));
        Map<?, ?> commands = (Map<?, ?>) description.get("commands");
        if (description.get("permissions") instanceof Map<?, ?> declared) permissions = declared;
        plugin = (JavaPlugin) Class.forName(String.valueOf(description.get("main")), true, loader).getDeclaredConstructor().newInstance();
        List<String> commandNames = new ArrayList<>();
        if (commands != null) commands.keySet().forEach(command -> commandNames.add(String.valueOf(command)));
        plugin.init(this, name, commandNames, new File(root, "plugins/" + name));
        print("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    public void disable() {
        if (plugin == null) return;
        plugin.onDisable();
        HandlerList.unregisterAll(plugin);
        tasks.clear();
        plugin = null;
    }

    /** Permission defaults from plugin.yml: true, false, op or not op; an undeclared one is op. */
    boolean byDefault(String permission, boolean op) {
        Object value = permissions.get(permission) instanceof Map<?, ?> p ? p.get("default") : null;
        // Only true, false and "not op" are read here; Bukkit also accepts spellings such as notop
        // or !op, which count as op in this stub.
        return switch (String.valueOf(value).toLowerCase(Locale.ROOT)) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    /** Runs the tasks that are due, in the order they were scheduled. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks.values())) {
            if (!tasks.containsKey(task.id) || task.due > currentTick) continue;
            // A period of 0 runs the task once here, which is what runTaskLater relies on;
            // Bukkit's runTaskTimer turns a period of 0 into 1 and repeats every tick.
            if (task.period > 0) task.due += task.period; else tasks.remove(task.id);
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                print("SEVERE task " + task.id + " failed: " + e);
            }
        }
    }

    /** Carries out one console line; see the README for the syntax. */
    public void line(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (w[0].isEmpty()) return;
            if (w[0].startsWith("/")) { dispatch(console, line.trim().substring(1)); return; }
            if (w.length > 1 && w[1].startsWith("/") && !w[0].equalsIgnoreCase("tab")) { dispatch(player(w[0]), line.substring(line.indexOf('/') + 1).trim()); return; }
            switch (w[0].toLowerCase(Locale.ROOT)) {
                case "join" -> join(w[1], w.length > 2 ? w[2].toLowerCase(Locale.ROOT) : "en_us");
                case "quit" -> {
                    StandInPlayer p = players.remove(w[1].toLowerCase(Locale.ROOT));
                    if (p != null) { p.online = false; print("[" + p.name + "] left"); }
                }
                case "op" -> player(w[1]).op = true;
                case "perm" -> {
                    // "perm NAME node" grants a permission, "perm NAME -node" denies it.
                    boolean deny = w[2].startsWith("-");
                    player(w[1]).permissions.put(deny ? w[2].substring(1) : w[2], !deny);
                }
                case "move" -> {
                    StandInPlayer p = player(w[1]);
                    Location to = new Location(p.getWorld(), num(w[2]), num(w[3]), num(w[4]),
                            w.length > 5 ? (float) num(w[5]) : p.location.getYaw(), w.length > 6 ? (float) num(w[6]) : p.location.getPitch());
                    callEvent(new PlayerMoveEvent(p, p.getLocation(), to));
                    // The player always ends at the typed position, because this event can be
                    // neither cancelled nor redirected, as a real PlayerMoveEvent can.
                    p.location = to;
                }
                case "damage" -> callEvent(new EntityDamageEvent(player(w[1])));
                case "kill" -> {
                    StandInPlayer p = player(w[1]);
                    p.dead = true;
                    print("[" + p.name + "] died");
                    callEvent(new PlayerDeathEvent(p));
                }
                case "respawn" -> respawn(player(w[1]), w.length > 2 && w[2].equals("bed"), w.length > 2 && w[2].equals("anchor"));
                case "block" -> getWorld(w[1]).getBlockAt((int) num(w[2]), (int) num(w[3]), (int) num(w[4]))
                        .setType(Material.valueOf(w[5].toUpperCase(Locale.ROOT)));
                case "tab" -> {
                    CommandSender sender = w[1].startsWith("/") ? console : player(w[1]);
                    String typed = line.substring(line.indexOf('/') + 1);
                    String[] parts = typed.split(" ", -1);
                    PluginCommand command = command(parts[0]);
                    List<String> completions = command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
                    print("[" + sender.getName() + "] tab: " + String.join(", ", completions));
                }
                case "balance" -> {
                    StandInPlayer p = player(w[1]);
                    if (w.length > 2) balances.put(p.uuid, num(w[2]));
                    print(String.format(Locale.ROOT, "[%s] balance: %.2f", p.name, balances.getOrDefault(p.uuid, 0.0)));
                }
                default -> print("Unknown line: " + line + " (see README)");
            }
        } catch (RuntimeException e) {
            print("Error: " + e);
        }
    }

    private static double num(String text) { return Double.parseDouble(text); }

    private StandInPlayer player(String name) {
        StandInPlayer p = players.get(name.toLowerCase(Locale.ROOT));
        if (p == null) throw new IllegalArgumentException("no player " + name + " online");
        return p;
    }

    private PluginCommand command(String label) {
        PluginCommand command = plugin == null ? null : plugin.getCommand(label);
        if (command == null) throw new IllegalArgumentException("unknown command /" + label);
        return command;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = command(parts[0]);
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    private void join(String name, String locale) {
        if (players.containsKey(name.toLowerCase(Locale.ROOT))) throw new IllegalArgumentException(name + " is online already");
        StandInPlayer p = new StandInPlayer(this, name, locale, worlds.get("world").spawn());
        players.put(name.toLowerCase(Locale.ROOT), p);
        print("[" + name + "] joined (" + locale + ")");
        callEvent(new PlayerJoinEvent(p));
    }

    /** A dead player comes back at the world spawn, or where the respawn event's listeners say. */
    void respawn(StandInPlayer p, boolean bed, boolean anchor) {
        if (!p.dead || !p.online) return;
        p.dead = false;
        // The event starts at the world spawn even for a bed or anchor respawn; those flags only
        // inform listeners, while the server would start from the bed or anchor.
        PlayerRespawnEvent event = new PlayerRespawnEvent(p, worlds.get("world").spawn(), bed, anchor);
        callEvent(event);
        p.location = event.getRespawnLocation().clone();
        print("[" + p.name + "] respawned at " + p.location);
    }

    @Override
    public World getWorld(String name) { return worlds.get(name); }

    @Override
    public Collection<? extends Player> getOnlinePlayers() { return List.copyOf(players.values()); }

    @Override
    public Player getPlayerExact(String name) { return players.get(name.toLowerCase(Locale.ROOT)); }

    @Override
    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.uuid.equals(id)).findFirst().orElse(null);
    }

    @Override
    public BukkitScheduler getScheduler() { return this; }

    @Override
    public PluginManager getPluginManager() { return this; }

    @Override
    public ServicesManager getServicesManager() { return this; }

    @Override
    public Logger getLogger() { return logger; }

    /**
     * Vault always counts as installed here, whatever the plugins folder holds.
     */
    @Override
    public Plugin getPlugin(String name) { return name.equals("Vault") ? vault : plugin != null && name.equals(plugin.getName()) ? plugin : null; }

    @Override
    public void registerEvents(Listener listener, Plugin owner) { HandlerList.register(listener, owner); }

    @Override
    public void callEvent(Event event) {
        try {
            // A listener that throws ends the event here, so later listeners miss it; Bukkit logs
            // the error and still calls the rest. Handlers run in registration order, with no
            // priorities.
            HandlerList.call(event);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            print("SEVERE Could not pass event " + event.getClass().getSimpleName() + ": " + cause);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return service == Economy.class ? new RegisteredServiceProvider<>(service, (T) economy, vault) : null;
    }

    @Override
    public BukkitTask runTaskLater(Plugin owner, Runnable task, long delay) { return runTaskTimer(owner, task, delay, 0); }

    @Override
    public BukkitTask runTaskTimer(Plugin owner, Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, delay, period);
        tasks.put(task.id, task);
        return task;
    }

    @Override
    public void cancelTask(int taskId) { tasks.remove(taskId); }

    /** java -jar jwspawn-standin-1.0-server.jar PLUGIN.jar: console lines from standard input. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("usage: java -jar stubs/target/jwspawn-standin-1.0-server.jar target/jwSpawn-2.0.0.jar");
            System.exit(2);
        }
        StandInServer server = new StandInServer(new File("."), System.out::println);
        server.enable(new URLClassLoader(new URL[] { new File(args[0]).toURI().toURL() }, StandInServer.class.getClassLoader()));
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String l; (l = in.readLine()) != null; ) {
                    // "wait SECONDS" pauses the reading while the server goes on ticking.
                    if (l.trim().startsWith("wait ")) Thread.sleep((long) (num(l.trim().substring(5).trim()) * 1000));
                    else lines.put(l);
                }
            } catch (Exception ignored) {
                // the end of input stops the server as "stop" does
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        long next = System.nanoTime();
        while (true) {
            for (String l; (l = lines.poll()) != null; ) {
                if (l.trim().equals("stop")) { server.disable(); return; }
                server.line(l);
            }
            server.tick();
            next += 50_000_000L;
            Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000));
        }
    }
}
