// Stand-in for the game's text component (Text): only the members the mod calls.
package net.minecraft;

public interface class_2561 {
    /** The plain text of this component and its siblings, without styles. */
    String getString();

    class_5250 method_27661();

    static class_5250 method_43473() {
        return new class_5250(() -> "");
    }

    static class_5250 method_43470(String text) {
        return new class_5250(() -> text);
    }

    /** Resolved through the language when read, the key itself when there is no translation. */
    static class_5250 method_43471(String key) {
        return new class_5250(() -> class_1074.method_4662(key, new Object[0]));
    }

    /** An inline sprite; as plain text it reads as the object replacement character. */
    static class_5250 method_74062(class_11723 object) {
        return new class_5250(() -> "\uFFFC");
    }
}
