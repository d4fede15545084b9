// Stand-in for the game's button (ButtonWidget): built by its builder, runs its press action.
package net.minecraft;

public abstract class class_4185 extends class_4264 {
    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    @Override
    public void method_25306() { onPress.method_25317(this); }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @FunctionalInterface
    public interface class_4241 {
        void method_25317(class_4185 button);
    }

    /** The plain text button the builder makes. */
    public static class class_12231 extends class_4185 {
        protected class_12231(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
            super(x, y, width, height, message, onPress);
        }

        @Override
        protected void method_75752(class_332 g, int mouseX, int mouseY, float delta) { drawMessage(g); }
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x, y, width = 150, height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() { return new class_12231(x, y, width, height, message, onPress); }
    }
}
