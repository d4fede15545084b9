// Stand-in for the game's system toast (SystemToast): a title and description handed to the toast manager.
package net.minecraft;

public class class_370 {
    private final class_2561 title, description;

    /**
     * The kind is dropped here; the game's toast keeps it.
     */
    public class_370(class_9037 type, class_2561 title, class_2561 description) {
        this.title = title;
        this.description = description;
    }

    public static void method_27024(class_374 manager, class_9037 type, class_2561 title, class_2561 description) {
        manager.method_1999(new class_370(type, title, description));
    }

    @Override
    public String toString() {
        return title.getString() + (description == null ? "" : ": " + description.getString());
    }

    /** Toast kind. */
    public static class class_9037 {
        public static final class_9037 field_47588 = new class_9037();
    }
}
