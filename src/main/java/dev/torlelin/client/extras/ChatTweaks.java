/*
 * Rewrites incoming chat messages and copies chat lines to the clipboard. decorate runs on each
 * incoming message: with stacking on it folds a repeat of the previous message into one entry with
 * a count suffix, and with timestamps on it prefixes the clock time; the static fields carry the
 * previous message between calls so the next one can be compared. copyAt replays the chat render
 * through a hit-testing sink to find the line under the mouse, joins the wrapped lines of that
 * message, strips the timestamp prefix decorate added, and puts the text on the clipboard.
 */
package dev.torlelin.client.extras;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.mixin.ChatComponentAccessor;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_5481;
import net.minecraft.class_7591;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public final class ChatTweaks {
    private ChatTweaks() {
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    /**
     * Text, undecorated message and returned message of the previous decorate call; lastShown is
     * compared by identity against the newest history entry.
     */
    private static String lastText;
    private static class_2561 lastOriginal;
    private static class_2561 lastShown;
    /**
     * Size of the current run of identical messages, reset to 1 by any message that does not
     * stack.
     */
    private static int count;

    /**
     * Run on every incoming chat message, before it lands in history.
     * Returns the message that should actually be shown (possibly with a timestamp
     * prefix or an (x2) suffix).
     */
    public static class_2561 decorate(class_2561 message, ChatComponentAccessor chat) {
        ZConfig c = ZConfig.get();
        // With both features off the message passes through and the remembered state is left
        // untouched.
        if (!c.chatStack && !c.chatTimestamps) {
            return message;
        }

        class_2561 original = message;
        String text = message.getString();
        List<class_303> all = chat.torlelin$all();

        // Stacks only when the text matches and the newest history entry is exactly the message
        // returned last time, so any other message in between breaks the run; blank text never
        // stacks.
        if (c.chatStack && text.equals(lastText) && lastShown != null
                && !all.isEmpty() && all.get(0).comp_893() == lastShown && !text.isBlank()) {
            count++;
            // The previous entry is dropped from history so the returned message replaces it
            // instead of appearing twice.
            all.remove(0);
            chat.torlelin$refresh();
            message = lastOriginal.method_27661().method_10852(
                    class_2561.method_43470(" (x" + count + ")").method_27692(class_124.field_1080));
            // Keeps the suffix-free message as the base, so a third "hi" becomes "hi (x3)", not
            // "hi (x2) (x3)".
            original = lastOriginal;
        } else {
            count = 1;
        }

        if (c.chatTimestamps) {
            message = class_2561.method_43470("[" + LocalTime.now().format(TIME) + "] ")
                    .method_27692(class_124.field_1063)
                    .method_10852(message);
        }

        lastText = text;
        lastOriginal = original;
        lastShown = message;
        return message;
    }

    /** Copies the chat message under the given mouse position to the clipboard. */
    public static boolean copyAt(double mouseX, double mouseY) {
        class_310 mc = class_310.method_1551();
        ChatComponentAccessor chat = (ChatComponentAccessor) (Object) mc.field_1705.method_1743();

        // One-element array so the anonymous class can record the hit; a later matching line
        // overwrites an earlier one.
        class_5481[] hit = {null};
        class_338.class_12233 finder = new class_338.class_12233() {
            final Matrix3x2f pose = new Matrix3x2f();

            @Override
            public void method_75811(Consumer<Matrix3x2f> callback) {
                callback.accept(pose);
            }

            @Override
            public void method_75809(int x0, int y0, int x1, int y1, int color) {
            }

            @Override
            public boolean method_75807(int lineY, float opacity, class_5481 text) {
                // Maps the mouse back through the inverse of the current pose into the line's own
                // coordinates before the bounds test.
                Vector2f p = new Matrix3x2f(pose).invert()
                        .transformPosition(new Vector2f((float) mouseX, (float) mouseY));
                // A line counts as hit when the point lies from 1 above to 9 below its y and
                // between x -4 and 330.
                if (p.y >= lineY - 1 && p.y < lineY + 9 && p.x >= -4 && p.x < 330) {
                    hit[0] = text;
                }
                return false;
            }

            @Override
            public void method_75808(int x0, int y0, int x1, int y1, float opacity, class_7591 id) {
            }

            @Override
            public void method_75810(int x, int y, boolean pressed, class_7591 id, class_7591.class_7592 left) {
            }
        };

        try {
            // Replays the chat render with the finder so the test sees exactly the lines currently
            // drawn; any failure means nothing is copied.
            chat.torlelin$render(finder, mc.method_22683().method_4502(), mc.field_1705.method_1738(), true);
        } catch (Throwable t) {
            return false;
        }
        if (hit[0] == null) {
            return false;
        }

        List<class_303.class_7590> lines = chat.torlelin$lines();
        int idx = -1;
        for (int i = 0; i < lines.size(); i++) {
            // Matched by identity; if the hit line is not in the list, only its own text is
            // copied.
            if (lines.get(i).comp_896() == hit[0]) {
                idx = i;
            }
        }
        String text;
        if (idx < 0) {
            text = plain(hit[0]);
        } else {
            // A message may wrap across several lines; comp_898() marks the line that ends each message.
            int bottom = idx;
            while (bottom > 0 && !lines.get(bottom).comp_898()) {
                bottom--;
            }
            int top = bottom;
            while (top + 1 < lines.size() && !lines.get(top + 1).comp_898()) {
                top++;
            }
            StringBuilder sb = new StringBuilder();
            for (int i = top; i >= bottom; i--) {
                sb.append(plain(lines.get(i).comp_896()));
            }
            text = sb.toString();
        }
        // Removes the "[HH:mm] " prefix decorate adds, so only the message text is copied.
        text = text.replaceFirst("^\\[\\d\\d:\\d\\d] ", "").trim();
        if (text.isEmpty()) {
            return false;
        }

        mc.field_1774.method_1455(text);
        // Confirms in chat, shortening the shown text to 60 characters plus "...".
        mc.field_1705.method_1743().method_1812(
                class_2561.method_43470("Copied: ").method_27692(class_124.field_1064)
                        .method_10852(class_2561.method_43470(text.length() > 60 ? text.substring(0, 60) + "..." : text)
                                .method_27692(class_124.field_1080)));
        return true;
    }

    /**
     * Flattens a formatted sequence into plain text by appending each code point and ignoring
     * style.
     */
    private static String plain(class_5481 seq) {
        StringBuilder sb = new StringBuilder();
        seq.accept((i, style, cp) -> {
            sb.appendCodePoint(cp);
            return true;
        });
        return sb.toString();
    }
}
