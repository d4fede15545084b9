// Stand-in for the game's chat screen (ChatScreen): an input line; Enter sends it as chat or a command.
package net.minecraft;

public class class_408 extends class_437 {
    private final String initial;
    protected class_342 field_2382;

    public class_408(String initial) {
        super(class_2561.method_43471("chat_screen.title"));
        this.initial = initial;
    }

    @Override
    protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43471("chat.editBox"));
        field_2382.method_1880(256);
        field_2382.method_1852(initial);
        method_37063(field_2382);
        method_48265(field_2382);
    }

    @Override
    public boolean method_25404(class_11908 key) {
        if (key.comp_4795() != 257 && key.comp_4795() != 335) return super.method_25404(key);
        // Sends the trimmed line without adding it to the chat history, as the game's screen does.
        String s = field_2382.method_1882().trim();
        class_746 player = field_22787.field_1724;
        if (!s.isEmpty() && player != null) {
            if (s.startsWith("/")) player.field_3944.method_45730(s.substring(1));
            else player.field_3944.method_45729(s);
        }
        field_22787.method_1507(null);
        return true;
    }

    @Override
    public boolean method_25421() { return false; }
}
