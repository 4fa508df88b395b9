// Stand-in for the Paper server: a command sender that prints what it receives. Not the real server.
package standin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.command.CommandSender;

/** The console; players extend it. Every line it receives is printed with its name. */
class StandInSender implements CommandSender {
    final StandInServer server;
    final String name;

    StandInSender(StandInServer server, String name) { this.server = server; this.name = name; }

    void print(String what, String text) { server.print("[" + name + "] " + what + ": " + text); }

    @Override
    public void sendMessage(String message) { print("chat", message.replaceAll("§[0-9a-fk-orx]", "")); }

    @Override
    public void sendMessage(Component message) { print("chat", show(message)); }

    @Override
    public String getName() { return name; }

    @Override
    public boolean hasPermission(String permission) { return true; }

    /** Plain text, with each colour change written as <#RRGGBB> where there are at most four. */
    static String show(Component component) {
        List<String[]> runs = new ArrayList<>();
        collect(component, null, runs);
        StringBuilder plain = new StringBuilder();
        StringBuilder coloured = new StringBuilder();
        String colour = null;
        int changes = 0;
        for (String[] run : runs) {
            if (run[0] != null && !run[0].equals(colour)) {
                coloured.append('<').append(run[0]).append('>');
                colour = run[0];
                changes++;
            }
            coloured.append(run[1]);
            plain.append(run[1]);
        }
        return changes <= 4 ? coloured.toString() : plain + " (" + changes + " colours)";
    }

    private static void collect(Component component, TextColor inherited, List<String[]> runs) {
        TextColor colour = component.color() != null ? component.color() : inherited;
        if (component instanceof TextComponent text && !text.content().isEmpty()) {
            runs.add(new String[] { colour == null ? null : colour.asHexString().toUpperCase(), text.content() });
        }
        for (Component child : component.children()) collect(child, colour, runs);
    }
}
