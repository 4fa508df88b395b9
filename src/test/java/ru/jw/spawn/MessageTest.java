/*
 * Checks Message's legacy colour conversion, component parsing and gradients directly, then tests
 * prefix, placeholder, message switch and action-bar handling through commands.
 */
package ru.jw.spawn;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.junit.jupiter.api.Test;

class MessageTest extends PluginTest {

    @Test
    void colourCodesAndGradients() {
        // &c becomes #FF5555 and &l becomes bold, &r resets, the &x sequence spells #FF00AA and
        // &#12ab34 keeps its lower case.
        assertEquals("<#FF5555><bold>a<reset>b<#FF00AA>c<#12ab34>d", Message.convertLegacyToTags("&c&la&rb&x&f&f&0&0&a&ac&#12ab34d"));

        Component parsed = Message.parse("&cRed &lbold&r plain");
        assertEquals(TextColor.color(0xFF5555), parsed.children().get(0).color());
        assertEquals(TextDecoration.State.TRUE, parsed.children().get(1).decoration(TextDecoration.BOLD));
        // After &r, the third child has no colour.
        assertEquals(null, parsed.children().get(2).color());

        Component gradient = Message.parseGradient("<gradient:#000000:#FF0000>abc</gradient>!");
        Component letters = gradient.children().get(0);
        // Three letters spread over black to red take the steps 0, 1/2 and 1, which give red 0,
        // 127 (from 127.5) and 255.
        assertEquals(TextColor.color(0, 0, 0), letters.children().get(0).color());
        assertEquals(TextColor.color(127, 0, 0), letters.children().get(1).color());
        assertEquals(TextColor.color(255, 0, 0), letters.children().get(2).color());
    }

    @Test
    void prefixPlaceholdersSwitchesAndActionBar() throws Exception {
        // For a player, the prefix keeps <player> as written. In the console's unknown-player
        // error it becomes the name, nobody. With spawn-teleport-other off, the console gets no
        // confirmation.
        spawnAt10("prefix", "&7<player>: ", "messages.spawn-teleport-other", false, "send-all-messages-to-actionbar", true);
        String output = run("join Steve", "/spawn Steve", "/spawn nobody");
        hasNot(output, "was teleported");
        has(output, "[Steve] chat: <#AAAAAA><player>: <#55FF55>CONSOLE teleported you to spawn.",
                "[Steve] actionbar: <#AAAAAA><player>: <#55FF55>CONSOLE teleported you to spawn.",
                "[CONSOLE] chat: <#AAAAAA>nobody: <#FF5555>Player nobody not found.");
    }
}
