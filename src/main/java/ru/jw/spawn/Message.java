/*
 * Turns chat text written with legacy & or § color codes into an Adventure Component and delivers
 * it. convertLegacyToTags first rewrites every legacy code into an angle-bracket tag. parse then
 * walks those tags, tracking one current color and a set of active decorations, and emits a styled
 * text run whenever a tag is reached. parseGradient pulls out two-color gradient blocks and colors
 * them one character at a time, passing the rest to parse. send looks up a configured message,
 * adds the prefix and placeholder values, and sends the result to chat and optionally to the
 * action bar.
 */
package ru.jw.spawn;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Message {

    /**
     * Hex forms must be converted before single-character codes. Otherwise the &F-style digits
     * inside "&x&F&F&0&0&0&0" would each be taken as a separate color code.
     */
    public static String convertLegacyToTags(String text) {
        if (text == null) return null;
        // Normalising § to & lets one set of patterns handle both prefixes.
        text = text.replace('§', '&');
        // The "&#RRGGBB" form is handled here, e.g. "&#ff8800" becomes "<#ff8800>".
        text = text.replaceAll("&#([0-9a-fA-F]{6})", "<#$1>");

        // &x&R&R&G&G&B&B
        Pattern hexPattern = Pattern.compile("&x((&[0-9a-fA-F]){6})");
        Matcher hexMatcher = hexPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        // group(1) is twelve characters alternating between & and a digit, so the loop keeps every
        // second one. For example, "&x&f&f&0&0&0&0" yields "<#FF0000>".
        while (hexMatcher.find()) {
            String full = hexMatcher.group(1);
            StringBuilder hex = new StringBuilder(6);
            for (int i = 0; i < full.length(); i += 2) {
                hex.append(full.charAt(i + 1));
            }
            hexMatcher.appendReplacement(sb, "<#" + hex.toString().toUpperCase() + ">");
        }
        hexMatcher.appendTail(sb);
        text = sb.toString();

        Pattern simplePattern = Pattern.compile("&([0-9a-fA-FlLnNoOmMkKrR])");
        Matcher simpleMatcher = simplePattern.matcher(text);
        sb = new StringBuffer();
        while (simpleMatcher.find()) {
            String code = simpleMatcher.group(1).toLowerCase();
            String replacement = switch (code) {
                case "0" -> "<#000000>";
                case "1" -> "<#0000AA>";
                case "2" -> "<#00AA00>";
                case "3" -> "<#00AAAA>";
                case "4" -> "<#AA0000>";
                case "5" -> "<#AA00AA>";
                case "6" -> "<#FFAA00>";
                case "7" -> "<#AAAAAA>";
                case "8" -> "<#555555>";
                case "9" -> "<#5555FF>";
                case "a" -> "<#55FF55>";
                case "b" -> "<#55FFFF>";
                case "c" -> "<#FF5555>";
                case "d" -> "<#FF55FF>";
                case "e" -> "<#FFFF55>";
                case "f" -> "<#FFFFFF>";
                case "l" -> "<bold>";
                case "m" -> "<strikethrough>";
                case "n" -> "<underlined>";
                case "o" -> "<italic>";
                case "k" -> "<obfuscated>";
                case "r" -> "<reset>";
                default -> "&" + code;
            };
            // No replacement string contains $ or a backslash, so appendReplacement inserts each
            // one literally.
            simpleMatcher.appendReplacement(sb, replacement);
        }
        simpleMatcher.appendTail(sb);
        return sb.toString();
    }

    public static Component parse(String text) {
        if (text == null) return Component.empty();
        text = convertLegacyToTags(text);

        List<TextDecoration> decorations = new ArrayList<>();
        TextColor currentColor = null;
        TextComponent.Builder builder = Component.text();
        StringBuilder currentText = new StringBuilder();

        // Groups 2 to 6 capture "" for an opening tag and "/" for a closing one. Group 7 matches
        // reset with or without a slash. Gradient tags are matched too, so they are consumed and
        // removed from the text, but no branch below changes style for them.
        Pattern tokenPattern = Pattern.compile("<(#[0-9a-fA-F]{6})>|<(/?)bold>|<(/?)italic>|<(/?)obfuscated>|<(/?)strikethrough>|<(/?)underlined>|<(/?)reset>|<(/?)gradient:([^>]*)>");
        Matcher m = tokenPattern.matcher(text);
        int lastEnd = 0;
        while (m.find()) {
            // Text before a tag is flushed with the style that was in effect before the tag, so
            // each tag affects only the text after it.
            if (m.start() > lastEnd) {
                currentText.append(text, lastEnd, m.start());
            }
            if (currentText.length() > 0) {
                TextComponent part = Component.text(currentText.toString());
                if (currentColor != null) part = part.color(currentColor);
                for (TextDecoration deco : decorations) {
                    part = part.decorate(deco);
                }
                builder.append(part);
                currentText.setLength(0);
            }
            if (m.group(1) != null) {
                // A new color replaces the old one but keeps decorations. For example,
                // "<#FF0000>a<bold>b" gives a red "a" and a red bold "b".
                currentColor = TextColor.fromHexString(m.group(1));
            } else if (m.group(2) != null) {
                toggleDecoration(decorations, TextDecoration.BOLD, m.group(2).isEmpty());
            } else if (m.group(3) != null) {
                toggleDecoration(decorations, TextDecoration.ITALIC, m.group(3).isEmpty());
            } else if (m.group(4) != null) {
                toggleDecoration(decorations, TextDecoration.OBFUSCATED, m.group(4).isEmpty());
            } else if (m.group(5) != null) {
                toggleDecoration(decorations, TextDecoration.STRIKETHROUGH, m.group(5).isEmpty());
            } else if (m.group(6) != null) {
                toggleDecoration(decorations, TextDecoration.UNDERLINED, m.group(6).isEmpty());
            } else if (m.group(7) != null) {
                decorations.clear();
                currentColor = null;
            }
            lastEnd = m.end();
        }
        // Text after the last tag gets the final style.
        if (lastEnd < text.length()) {
            currentText.append(text.substring(lastEnd));
        }
        if (currentText.length() > 0) {
            TextComponent part = Component.text(currentText.toString());
            if (currentColor != null) part = part.color(currentColor);
            for (TextDecoration deco : decorations) {
                part = part.decorate(deco);
            }
            builder.append(part);
        }
        return builder.build();
    }

    /**
     * Opening a decoration adds it only once, so a repeated opening tag does not stack. Closing
     * removes it, and closing a decoration that isn't open does nothing.
     */
    private static void toggleDecoration(List<TextDecoration> decorations, TextDecoration deco, boolean open) {
        if (open) {
            if (!decorations.contains(deco)) decorations.add(deco);
        } else {
            decorations.remove(deco);
        }
    }

    public static Component parseGradient(String input) {
        try {
            input = convertLegacyToTags(input);
            // Only gradients between exactly two 6-digit hex colors match. The non-greedy body
            // ends each block at its own closing tag. Other gradient forms pass through to parse.
            Pattern gradPattern = Pattern.compile("<gradient:(#[0-9a-fA-F]{6}):(#[0-9a-fA-F]{6})>(.*?)</gradient>");
            Matcher m = gradPattern.matcher(input);
            Component result = Component.empty();
            int lastEnd = 0;
            while (m.find()) {
                if (m.start() > lastEnd) {
                    // Each parse call starts with no color or decorations, so styles set in one
                    // segment do not carry past a gradient block.
                    result = result.append(parse(input.substring(lastEnd, m.start())));
                }
                String color1 = m.group(1);
                String color2 = m.group(2);
                String gradText = m.group(3);
                result = result.append(applyGradient(gradText, color1, color2));
                lastEnd = m.end();
            }
            if (lastEnd < input.length()) {
                result = result.append(parse(input.substring(lastEnd)));
            }
            return result;
        } catch (Exception e) {
            // Any failure falls back to an unstyled component holding the text.
            return Component.text(input);
        }
    }

    /**
     * Colors each character by linear interpolation, with ratio 0 at the first character and 1 at
     * the last. For example, #FF0000 to #0000FF over 3 characters gives a middle red of 255 + 0.5
     * × (−255) = 127.5, truncated to 127. A single character gets the first color.
     */
    private static Component applyGradient(String text, String hex1, String hex2) {
        Color c1 = Color.decode(hex1);
        Color c2 = Color.decode(hex2);
        int length = text.length();
        TextComponent.Builder builder = Component.text();

        for (int i = 0; i < length; i++) {
            double ratio = length > 1 ? (double) i / (length - 1) : 0;
            int r = (int) (c1.getRed() + ratio * (c2.getRed() - c1.getRed()));
            int g = (int) (c1.getGreen() + ratio * (c2.getGreen() - c1.getGreen()));
            int b = (int) (c1.getBlue() + ratio * (c2.getBlue() - c1.getBlue()));
            TextColor color = TextColor.color(r, g, b);
            builder.append(Component.text(String.valueOf(text.charAt(i))).color(color));
        }
        return builder.build();
    }

    /**
     * Replacements come in placeholder/value pairs, e.g. "%player%", "Bob". A trailing unpaired
     * element is ignored because the loop stops at length − 1.
     */
    public static void send(CommandSender sender, jwSpawn plugin, String messageKey, String... replacements) {
        ConfigManager config = plugin.getConfigManager();

        // A disabled key or empty message text sends nothing at all, not even the prefix.
        if (!config.isMessageEnabled(messageKey)) return;

        // Senders that are not players, such as the console, pass a null player to the message
        // lookup.
        Player player = sender instanceof Player ? (Player) sender : null;
        String raw = config.getMessageText(messageKey, player);
        if (raw.isEmpty()) return;

        String prefix = config.getPrefix();
        String fullMessage = prefix + raw;

        // Placeholders are replaced in the prefix as well. Because this runs before parsing, any
        // color codes inside replacement values are also turned into styles.
        for (int i = 0; i < replacements.length - 1; i += 2) {
            fullMessage = fullMessage.replace(replacements[i], replacements[i + 1]);
        }

        Component component = parseGradient(fullMessage);

        sender.sendMessage(component);

        // The chat message is always sent, and players also get an action bar copy when that
        // setting is on.
        if (player != null && config.isSendAllMessagesToActionbar()) {
            player.sendActionBar(component);
        }
    }
}
