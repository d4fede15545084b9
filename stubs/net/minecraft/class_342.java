// Stand-in for the game's text field (TextFieldWidget): edits its text at a cursor.
package net.minecraft;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private int cursor;
    private class_2561 placeholder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) method_1852(text);
    }

    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = this.text.length();
    }

    public String method_1882() { return text; }

    private void insert(String s) {
        StringBuilder clean = new StringBuilder();
        // Keeps the section sign, which the game's field filters out along with control
        // characters.
        s.codePoints().filter(c -> c >= 32 && c != 127).forEach(clean::appendCodePoint);
        String in = clean.toString();
        int room = maxLength - text.length();
        if (room <= 0 || in.isEmpty()) return;
        if (in.length() > room) in = in.substring(0, room);
        text = text.substring(0, cursor) + in + text.substring(cursor);
        cursor += in.length();
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        int rel = (int) click.comp_4798() - method_46426() - 4;
        cursor = font.method_27523(text, Math.max(0, rel)).length();
    }

    @Override
    public boolean method_25400(class_11905 chr) {
        if (!method_25370() || !field_22763 || !chr.method_74227()) return false;
        insert(chr.method_74226());
        return true;
    }

    @Override
    public boolean method_25404(class_11908 key) {
        if (!method_25370() || !field_22763) return false;
        boolean ctrl = (key.comp_4797() & 2) != 0;
        // No selection or word edits: Ctrl+A, C and X fall through, and Backspace and Delete
        // always remove one character, unlike the game's field.
        switch (key.comp_4795()) {
            case 259 -> { if (cursor > 0) { text = text.substring(0, cursor - 1) + text.substring(cursor); cursor--; } }
            case 261 -> { if (cursor < text.length()) text = text.substring(0, cursor) + text.substring(cursor + 1); }
            case 263 -> cursor = Math.max(0, cursor - 1);
            case 262 -> cursor = Math.min(text.length(), cursor + 1);
            case 268 -> cursor = 0;
            case 269 -> cursor = text.length();
            case 86 -> { if (!ctrl) return false; insert(class_310.method_1551().field_1774.method_1460()); }
            default -> { return false; }
        }
        return true;
    }

    /**
     * Draws no cursor and does not scroll long text, unlike the game's field.
     */
    @Override
    protected void method_48579(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_52706(class_10799.field_56883, class_2960.method_60656(method_25370() ? "widget/text_field_highlighted" : "widget/text_field"),
                method_46426(), method_46427(), method_25368(), method_25364());
        int ty = method_46427() + (method_25364() - 8) / 2;
        if (text.isEmpty() && placeholder != null && !method_25370())
            g.method_51433(font, placeholder.getString(), method_46426() + 4, ty, 0xFF707070, true);
        else
            g.method_51433(font, text, method_46426() + 4, ty, field_22763 ? 0xFFE0E0E0 : 0xFF707070, true);
    }
}
