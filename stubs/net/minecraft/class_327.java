// Stand-in for the game's font (TextRenderer): measures text at a fixed width per character.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    private static final int CHAR_WIDTH = 6;

    /**
     * Six pixels per code point, § codes included; the game skips those codes and measures each
     * glyph.
     */
    public int method_1727(String s) { return s == null ? 0 : s.codePointCount(0, s.length()) * CHAR_WIDTH; }

    public int method_27525(class_2561 text) { return method_1727(text.getString()); }

    public int method_30880(class_5481 line) {
        int[] n = {0};
        line.accept((i, style, cp) -> { n[0]++; return true; });
        return n[0] * CHAR_WIDTH;
    }

    /** The longest start of {@code s} that fits in {@code width}. */
    public String method_27523(String s, int width) {
        int fit = Math.max(0, width) / CHAR_WIDTH;
        return s.codePointCount(0, s.length()) <= fit ? s : s.substring(0, s.offsetByCodePoints(0, fit));
    }

    /** Word-wraps the text to lines of at most {@code width}. */
    public List<class_5481> method_1728(class_2561 text, int width) {
        List<class_5481> out = new ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            String line = "";
            for (String word : para.split(" ", -1)) {
                String next = line.isEmpty() ? word : line + " " + word;
                if (method_1727(next) <= width) { line = next; continue; }
                if (!line.isEmpty()) out.add(ordered(line));
                line = word;
                while (method_1727(line) > width) {
                    String head = method_27523(line, width);
                    if (head.isEmpty()) head = line.substring(0, line.offsetByCodePoints(0, 1));
                    out.add(ordered(head));
                    line = line.substring(head.length());
                }
            }
            out.add(ordered(line));
        }
        return out;
    }

    private static class_5481 ordered(String s) {
        return visitor -> {
            for (int i = 0, cp; i < s.length(); i += Character.charCount(cp)) {
                cp = s.codePointAt(i);
                // Every code point gets the empty style, so colors and formatting are lost, unlike
                // the game's wrapped lines.
                if (!visitor.accept(i, class_2583.field_24360, cp)) return false;
            }
            return true;
        };
    }
}
