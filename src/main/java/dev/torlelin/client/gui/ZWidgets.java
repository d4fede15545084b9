/*
 * Reusable GUI widgets that all extend the abstract base W, which holds the bounds, hover
 * progress, tooltip text and the flash highlight. Each frame a caller invokes render, which
 * updates hover from the pointer, calls the subclass's draw, then draws a pulsing outline while
 * flash is above 0.01. Pointer input arrives as click, then drag while the button is held, then
 * release; Slider and ColorPicker set a drag state in click that drag reads and release clears.
 * Most widgets read their setting through a supplier on every draw and write it through a
 * consumer, while ColorPicker keeps its own hue, saturation and value, seeded once from the
 * setting. TextField takes keyboard input through typed and key, and both do nothing unless a
 * click inside has set focused.
 */
package dev.torlelin.client.gui;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.hud.ZHud;
import dev.torlelin.client.render.R;

import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/**
 * The widget set. Every widget renders with animated hover and focus states and shares one visual language:
 * rounded corners, a flat panel fill, an accent colour and hairline strokes.
 */
public final class ZWidgets {
   private ZWidgets() {}

   /**
    * Shared by every draw method and by ZHudText.fit, so all widgets measure and draw text with
    * the same font object.
    */
   static class_327 font() {
      return class_310.method_1551().field_1772;
   }

   /** Common widget contract. */
   public abstract static class W {
      /**
       * Public bounds that every hit test and draw reads each frame, so a caller can move or
       * resize a widget between frames.
       */
      public int x, y, w, h;
      /** 0..1 hover progress, updated every frame. */
      protected float hover;
      /** Optional tooltip text. */
      public String tip;

      /**
       * Returns this as W, so a call chained onto a constructor gives back the base type, not the
       * subclass.
       */
      public W tip(String t) { this.tip = t; return this; }

      W(int x, int y, int w, int h) { this.x = x; this.y = y; this.w = w; this.h = h; }

      /**
       * Half-open on the right and bottom edges: with x=10 and w=20, mx from 10 up to but not
       * including 30 counts as inside.
       */
      boolean inside(double mx, double my) {
         return mx >= x && mx < x + w && my >= y && my < y + h;
      }

      /** Label text of this widget, or null when it has none. */
      public String label() { return null; }

      /** True when the pointer is over this widget. */
      public boolean hovered(double mx, double my) { return inside(mx, my); }

      /** Strength of the highlight flash, fading towards 0 while rendered. */
      public float flash;

      /**
       * Hover is updated before draw so the subclass sees this frame's value. Flash drops by 0.6
       * per unit of dt, so a flash of 1 fades out after about 1.67 units. The outline sits 2 px
       * outside the bounds, and its strength is held at full while flash is at least 0.5, then
       * falls with flash; the pulse scales it between 0.4 and 1.
       */
      public void render(class_332 g, int mx, int my, float dt, float opacity) {
         hover = R.approach(hover, inside(mx, my) ? 1f : 0f, 14f, dt);
         draw(g, mx, my, dt, opacity);
         // Below 0.01 the decay and the outline both stop, so a small leftover flash simply stays
         // unused.
         if (flash > 0.01f) {
            flash = Math.max(0f, flash - dt * 0.6f);
            float pulse = 0.5f + 0.5f * (float) Math.sin(R.time() * 10f);
            R.outline(g, x - 2, y - 2, w + 4, h + 4,
               R.fade(R.accent(), opacity * Math.min(1f, flash * 2f) * (0.4f + 0.6f * pulse)));
         }
      }

      /**
       * Called only from render, after hover has been updated for the frame.
       */
      abstract void draw(class_332 g, int mx, int my, float dt, float opacity);

      /** @return true if the click was consumed. */
      public boolean click(double mx, double my, int button) { return false; }

      public void drag(double mx, double my) {}

      public void release() {}
   }

   // ---------------------------------------------------------------------------------------------

   /** Single scaled text line. */
   public static class Label extends W {
      private final Supplier<String> text;
      private final int color;
      private final float scale;

      public Label(int x, int y, int w, Supplier<String> text, int color, float scale) {
         // Height is 9 scaled and truncated, so a scale of 1.5 gives 13 px.
         super(x, y, w, (int) (9 * scale));
         this.text = text;
         this.color = color;
         this.scale = scale;
      }

      @Override
      void draw(class_332 g, int mx, int my, float dt, float a) {
         var f = font();
         // Only scales below 0.99 follow the uiFont percentage, capped at 1.05. Scale 0.8 with
         // uiFont 120 gives 0.96, and uiFont 150 gives 1.2, which is cut to 1.05. Larger scales
         // are used as given, and the height set in the constructor does not change.
         float s = scale < 0.99f ? Math.min(1.05f, scale * ZConfig.get().uiFont / 100f) : scale;
         // The push and pop pair keeps this translate and scale from affecting anything drawn
         // after the label.
         g.method_51448().pushMatrix();
         g.method_51448().translate(x, y);
         g.method_51448().scale(s, s);
         // The fit width is divided by s because the text is drawn in scaled space: w=100 at s=0.8
         // allows 125 units.
         g.method_51433(f, ZHudText.fit(text.get(), (int) (w / s)), 0, 0, R.fade(color, a), false);
         g.method_51448().popMatrix();
      }
   }

   // ---------------------------------------------------------------------------------------------

   /** Pill switch with an animated knob. */
   public static class Toggle extends W {
      private final String label;
      private final Supplier<Boolean> get;
      private final Consumer<Boolean> set;
      private float knob;

      public Toggle(int x, int y, int w, String label, Supplier<Boolean> get,
                    Consumer<Boolean> set) {
         super(x, y, w, 16);
         this.label = label;
         this.get = get;
         this.set = set;
         // The knob is seeded from the current value so the first frame shows it in place instead
         // of sliding in.
         this.knob = get.get() ? 1f : 0f;
      }

      public String label() { return label; }

      @Override
      void draw(class_332 g, int mx, int my, float dt, float a) {
         // The knob follows the setting, not the click, so a change made elsewhere animates too.
         knob = R.approach(knob, get.get() ? 1f : 0f, 16f, dt);
         var f = font();
         int accent = R.accent();
         // Using the larger of hover and knob keeps the label bright while the switch is on.
         g.method_51433(f, label, x, y + 4, R.fade(R.lerpColor(R.SUBTEXT, R.TEXT, Math.max(hover, knob)), a), false);

         // The 22x12 track is right-aligned. The 8 px knob travels sw-12 = 10 px, from sx+2 to
         // sx+12, leaving a 2 px margin at each end.
         int sw = 22, sh = 12;
         int sx = x + w - sw, sy = y + 2;
         int track = R.lerpColor(0xFF2A2A35, accent, knob);
         R.roundRect(g, sx, sy, sw, sh, 6, R.fade(track, a));
         int kx = sx + 2 + Math.round((sw - 12) * R.easeOutCubic(knob));
         int knobCol = R.lerpColor(0xFFF7F7FA, R.on(accent), knob);
         R.roundRect(g, kx, sy + 2, 8, 8, 4, R.fade(knobCol, a));
      }

      @Override
      public boolean click(double mx, double my, int button) {
         if (button == 0 && inside(mx, my)) {
            // Writes the negation of the setting's current value, so the result does not depend on
            // how far the knob animation has got.
            set.accept(!get.get());
            return true;
         }
         return false;
      }
   }

   // ---------------------------------------------------------------------------------------------

   /** Horizontal slider with a live value label. */
   public static class Slider extends W {
      private final String label;
      private final int min, max;
      private final IntSupplier get;
      private final IntConsumer set;
      private final IntFunction<String> fmt;
      private boolean dragging;
      private float shown;

      public Slider(int x, int y, int w, String label, int min, int max, IntSupplier get,
                    IntConsumer set, IntFunction<String> fmt) {
         super(x, y, w, 22);
         this.label = label;
         this.min = min;
         this.max = max;
         this.get = get;
         this.set = set;
         this.fmt = fmt;
         // The fill is seeded from the current value so it does not sweep in on the first frame.
         this.shown = norm(get.getAsInt());
      }

      /**
       * Returns 0 when min equals max, which avoids a division by zero; with min 0, max 200 and v
       * 50 it gives 0.25.
       */
      private float norm(int v) { return max == min ? 0f : (float) (v - min) / (max - min); }

      @Override
      public String label() { return label; }

      @Override
      void draw(class_332 g, int mx, int my, float dt, float a) {
         var f = font();
         int accent = R.accent();
         int v = get.getAsInt();
         // The bar fill follows shown, which trails behind v, while the value text below shows v
         // at once.
         shown = R.approach(shown, norm(v), 18f, dt);

         g.method_51433(f, label, x, y + 1, R.fade(R.lerpColor(R.SUBTEXT, R.TEXT, hover), a), false);
         String val = fmt.apply(v);
         // The value text is right-aligned by subtracting its width from the right edge.
         g.method_51433(f, val, x + w - f.method_1727(val), y + 1, R.fade(accent, a), false);

         int ty = y + 14;
         R.roundRect(g, x, ty, w, 4, 2, R.fade(0xFF2A2A35, a));
         // The fill has a minimum width of 4 so its rounded ends still fit. The knob is centred on
         // x+fw and grows from 8 to 10 px with hover or dragging. ty+2 is the middle of the 4 px
         // track.
         int fw = Math.round(w * shown);
         if (fw > 0) R.roundRect(g, x, ty, Math.max(4, fw), 4, 2, R.fade(accent, a));
         int kx = x + fw - 4;
         float grow = Math.max(hover, dragging ? 1f : 0f);
         int ks = 8 + Math.round(2 * grow);
         if (grow > 0.05f) R.glow(g, kx + 4 - ks / 2, ty + 2 - ks / 2, ks, ks, ks / 2, R.fade(accent, a * grow), 3);
         R.roundRect(g, kx + 4 - ks / 2, ty + 2 - ks / 2, ks, ks, ks / 2, R.fade(0xFFF7F7FA, a));
      }

      @Override
      public boolean click(double mx, double my, int button) {
         if (button == 0 && inside(mx, my)) {
            // Calling drag straight away makes a click jump the value to the pointer, not only to
            // a later drag.
            dragging = true;
            drag(mx, my);
            return true;
         }
         return false;
      }

      @Override
      public void drag(double mx, double my) {
         if (!dragging) return;
         // The clamp pins the value to min or max when the pointer moves past either end. With
         // x=0, w=100, min 0, max 20 and mx=37: t is 0.37, 7.4 rounds to 7.
         float t = R.clamp01((float) ((mx - x) / w));
         set.accept(min + Math.round(t * (max - min)));
      }

      @Override
      public void release() { dragging = false; }
   }

   // ---------------------------------------------------------------------------------------------

   /** Value cycler: left/right click steps through options. */
   public static class Cycle extends W {
      private final String label;
      private final String[] options;
      private final IntSupplier get;
      private final IntConsumer set;

      public Cycle(int x, int y, int w, String label, String[] options, IntSupplier get,
                   IntConsumer set) {
         super(x, y, w, 16);
         this.label = label;
         this.options = options;
         this.get = get;
         this.set = set;
      }

      public String label() { return label; }

      @Override
      void draw(class_332 g, int mx, int my, float dt, float a) {
         var f = font();
         // floorMod keeps the index in range for negative or oversized values: -1 with 3 options
         // picks index 2. An empty options array makes floorMod throw.
         String val = options[Math.floorMod(get.getAsInt(), options.length)];
         // Shorten the value, then the label, with an ellipsis when they don't fit side by side.
         int maxVal = Math.max(40, w / 2 + 10) - 18;
         // The value is shortened only when it is over budget and the label, value and 24 px of
         // padding together do not fit; the ellipsis width is set aside before trimming.
         if (f.method_1727(val) > maxVal && f.method_1727(label) + f.method_1727(val) + 24 > w) {
            val = f.method_27523(val, maxVal - f.method_1727("\u2026")) + "\u2026";
         }
         // The 18 px of padding holds the arrows: "<" at bx+4, the value at bx+9 and ">" at
         // bx+bw-8.
         int bw = f.method_1727(val) + 18;
         int bx = x + w - bw;
         String lab = label;
         // The label is cut to the space left of the value box minus a 4 px gap; Math.max(0, ...)
         // keeps that width from going negative when the box fills the row.
         if (f.method_1727(lab) > bx - x - 4) {
            lab = f.method_27523(lab, Math.max(0, bx - x - 4 - f.method_1727("\u2026"))) + "\u2026";
         }
         g.method_51433(f, lab, x, y + 4, R.fade(R.lerpColor(R.SUBTEXT, R.TEXT, hover), a), false);
         R.roundRect(g, bx, y, bw, 16, 4, R.fade(R.lerpColor(R.PANEL_2, 0xFF22222C, hover), a));
         g.method_51433(f, "<", bx + 4, y + 4, R.fade(R.SUBTEXT, a), false);
         g.method_51433(f, val, bx + 9, y + 4, R.fade(R.accent(), a), false);
         g.method_51433(f, ">", bx + bw - 8, y + 4, R.fade(R.SUBTEXT, a), false);
      }

      @Override
      public boolean click(double mx, double my, int button) {
         if (!inside(mx, my) || (button != 0 && button != 1)) return false;
         // Left click steps forward and right click steps back, wrapping around: with 3 options,
         // index 2 plus 1 gives 0, and index 0 minus 1 gives 2.
         int d = button == 0 ? 1 : -1;
         set.accept(Math.floorMod(get.getAsInt() + d, options.length));
         return true;
      }
   }

   // ---------------------------------------------------------------------------------------------

   /** Action button. */
   public static class Button extends W {
      private final Supplier<String> label;
      private final Runnable action;
      private final boolean primary;
      private float press;

      public Button(int x, int y, int w, Supplier<String> label, boolean primary, Runnable action) {
         super(x, y, w, 18);
         this.label = label;
         this.primary = primary;
         this.action = action;
      }

      public String label() { return label.get(); }

      @Override
      void draw(class_332 g, int mx, int my, float dt, float a) {
         var f = font();
         // A click sets press to 1, and this pulls it back towards 0. The inset of round(press *
         // 1.5) starts at 2 px on each side and shrinks to 0.
         press = R.approach(press, 0f, 10f, dt);
         int accent = R.accent();
         int base = primary ? accent : R.PANEL_2;
         // A primary button moves 15% towards white at full hover; any other button moves all the
         // way to the stroke colour.
         int col = primary ? R.lerpColor(base, 0xFFFFFFFF, hover * 0.15f) : R.lerpColor(base, R.STROKE, hover);
         int inset = Math.round(press * 1.5f);
         if (primary && hover > 0.05f) R.glow(g, x, y, w, h, 5, R.fade(accent, a * hover), 3);
         R.roundRect(g, x + inset, y + inset, w - inset * 2, h - inset * 2, 5, R.fade(col, a));
         String s = label.get();
         int tc = primary ? R.on(accent) : R.TEXT;
         // Integer division centres the text, and any odd leftover pixel goes to the right side.
         g.method_51433(f, s, x + (w - f.method_1727(s)) / 2, y + 5, R.fade(tc, a), false);
      }

      @Override
      public boolean click(double mx, double my, int button) {
         if (button != 0 || !inside(mx, my)) return false;
         // The action runs inside click, after the press animation has been started.
         press = 1f;
         action.run();
         return true;
      }
   }

   // ---------------------------------------------------------------------------------------------

   /**
    * Colour picker: a saturation/value field, a hue bar and a row of preset swatches. Dragging and clicking write
    * straight to the setting.
    */
   public static class ColorPicker extends W {
      private static final int[] PRESETS = {
         0xFF9B5CFF, 0xFF4DD9FF, 0xFFFF5CA8, 0xFFFF4D4D,
         0xFFFFA14D, 0xFF5CFF8F, 0xFFFFFFFF
      };

      private final IntSupplier get;
      private final IntConsumer set;
      private float hue, sat, val;
      private int dragMode; // 0 none, 1 sv, 2 hue
      private final int svH;

      public ColorPicker(int x, int y, int w, int svH, IntSupplier get,
                         IntConsumer set) {
         // Height is the SV field, a 4 px gap, the 8 px hue bar, a 5 px gap and the 10 px swatch
         // row: svH 60 gives 87.
         super(x, y, w, svH + 4 + 8 + 5 + 10);
         this.svH = svH;
         this.get = get;
         this.set = set;
         // Hue, saturation and value are read from the setting only here. After that, only the
         // swatch highlight reads the setting again each frame.
         float[] hsv = R.rgbToHsv(get.getAsInt());
         hue = hsv[0];
         sat = hsv[1];
         val = hsv[2];
      }

      /**
       * These offsets must stay in step with the height added up in the constructor.
       */
      private int hueY() { return y + svH + 4; }
      private int swatchY() { return hueY() + 8 + 5; }

      @Override
      void draw(class_332 g, int mx, int my, float dt, float a) {
         // Saturation / value field: white -> pure hue across, black fading in downwards.
         int pure = 0xFF000000 | R.hsvToRgb(hue, 1f, 1f);
         // The field is drawn one column at a time, each column fading from its top colour to
         // black. s runs from 0 at the first column to 1 at the last, so the top edge goes from
         // white to the pure hue.
         for (int i = 0; i < w; i++) {
            float s = i / (float) (w - 1);
            int top = R.lerpColor(0xFFFFFFFF, pure, s);
            g.method_25296(x + i, y, x + i + 1, y + svH, R.fade(top, a), R.fade(0xFF000000, a));
         }
         R.outline(g, x - 1, y - 1, w + 2, svH + 2, R.fade(R.STROKE, a));
         // This is the reverse of drag's mapping: val 1 puts the marker on the top row, and sat 1
         // puts it on the last column.
         int px = x + Math.round(sat * (w - 1));
         int py = y + Math.round((1f - val) * (svH - 1));
         // A white ring inside a black ring keeps the marker visible on both light and dark parts
         // of the field.
         R.outline(g, px - 2, py - 2, 5, 5, R.fade(0xFFFFFFFF, a));
         R.outline(g, px - 3, py - 3, 7, 7, R.fade(0xFF000000, a));

         // Hue bar.
         int hy = hueY();
         for (int i = 0; i < w; i++) {
            // Each column's hue is i/(w-1), the same mapping that drag uses for mode 2.
            g.method_25294(x + i, hy, x + i + 1, hy + 8, R.fade(0xFF000000 | R.hsvToRgb(i / (float) (w - 1), 1f, 1f), a));
         }
         int hx = x + Math.round(hue * (w - 1));
         // The hue marker is 3 px wide and reaches 1 px above and below the bar.
         g.method_25294(hx - 1, hy - 1, hx + 2, hy + 9, R.fade(0xFFFFFFFF, a));

         // Presets.
         int sy = swatchY();
         int sz = 10;
         // Alpha is forced opaque on both sides, so a preset matches the setting whatever alpha is
         // stored.
         int cur = get.getAsInt() | 0xFF000000;
         for (int i = 0; i < PRESETS.length; i++) {
            int sx = x + i * (sz + 3);
            // Swatches sit on a 13 px stride and stop at the first one that would pass the right
            // edge: w=80 shows six.
            if (sx + sz > x + w) break;
            if ((PRESETS[i] | 0xFF000000) == cur) R.roundRect(g, sx - 1, sy - 1, sz + 2, sz + 2, 3, R.fade(0xFFFFFFFF, a));
            R.roundRect(g, sx, sy, sz, sz, 3, R.fade(PRESETS[i], a));
         }
      }

      @Override
      public boolean click(double mx, double my, int button) {
         if (button != 0) return false;
         if (mx >= x && mx < x + w && my >= y && my < y + svH) {
            dragMode = 1;
            drag(mx, my);
            return true;
         }
         int hy = hueY();
         // The hue hit band reaches 1 px above and below the bar, the same as the marker.
         if (mx >= x && mx < x + w && my >= hy - 1 && my < hy + 9) {
            dragMode = 2;
            drag(mx, my);
            return true;
         }
         int sy = swatchY();
         int sz = 10;
         // A click in a gap between swatches matches no column and falls through to false.
         if (my >= sy && my < sy + sz) {
            for (int i = 0; i < PRESETS.length; i++) {
               int sx = x + i * (sz + 3);
               if (mx >= sx && mx < sx + sz) {
                  // The preset's HSV is taken on so the field marker and hue bar jump to it; the
                  // preset itself is then written unchanged.
                  float[] hsv = R.rgbToHsv(PRESETS[i]);
                  hue = hsv[0];
                  sat = hsv[1];
                  val = hsv[2];
                  set.accept(PRESETS[i]);
                  return true;
               }
            }
         }
         return false;
      }

      @Override
      public void drag(double mx, double my) {
         if (dragMode == 0) return;
         if (dragMode == 1) {
            // Saturation comes from x and value from y, flipped so the top row is 1. Clamping
            // keeps a drag outside the field pinned to its edges.
            sat = R.clamp01((float) ((mx - x) / (w - 1)));
            val = 1f - R.clamp01((float) ((my - y) / (svH - 1)));
         } else if (dragMode == 2) {
            hue = R.clamp01((float) ((mx - x) / (w - 1)));
         } else {
            return;
         }
         // Every drag update writes an opaque colour.
         set.accept(0xFF000000 | R.hsvToRgb(hue, sat, val));
      }

      @Override
      public void release() { dragMode = 0; }
   }

   /**
    * Single-line text box: focus by click, a blinking caret and keys for characters, backspace, enter, escape,
    * ctrl+a/backspace and paste.
    */
   public static class TextField extends W {
      /**
       * Changes made through set are cut to maxLen and reported to onChange; a direct assignment
       * to this public field does neither.
       */
      public String value = "";
      private final String hint;
      private final int maxLen;
      private final Consumer<String> onChange;
      private final Consumer<String> onEnter;
      public boolean focused;
      private float focusAnim;

      public TextField(int x, int y, int w, String hint, int maxLen, Consumer<String> onChange,
                       Consumer<String> onEnter) {
         super(x, y, w, 16);
         this.hint = hint;
         this.maxLen = maxLen;
         this.onChange = onChange;
         this.onEnter = onEnter;
      }

      @Override
      void draw(class_332 g, int mx, int my, float dt, float a) {
         focusAnim = R.approach(focusAnim, focused ? 1f : 0f, 14f, dt);
         var f = font();
         int accent = R.accent();

         int bg = R.lerpColor(R.PANEL_2, 0xFF1E1E27, Math.max(hover, focusAnim));
         R.roundRect(g, x, y, w, h, 4, R.fade(bg, a));
         if (focusAnim > 0.02f) {
            // An underline grows out of the left edge while focused.
            g.method_25294(x + 3, y + h - 1, x + 3 + Math.round((w - 6) * focusAnim), y + h, R.fade(accent, a));
         }

         boolean empty = value.isEmpty();
         String shown = empty ? hint : value;
         while (f.method_1727(shown) > w - 12 && shown.length() > 1) shown = shown.substring(1);
         g.method_51433(f, shown, x + 5, y + 4, R.fade(empty ? 0xFF5A5A68 : R.TEXT, a), false);

         // The caret blinks on the wall clock: 500 ms on, 500 ms off.
         if (focused && (System.currentTimeMillis() / 500L) % 2L == 0L) {
            // The caret follows the visible text, or sits at the left padding over the hint when
            // the field is empty.
            int cx = x + 5 + (empty ? 0 : f.method_1727(shown));
            g.method_25294(cx, y + 3, cx + 1, y + 13, R.fade(R.TEXT, a));
         }
      }

      @Override
      public boolean click(double mx, double my, int button) {
         boolean in = inside(mx, my);
         // Any click outside unfocuses the field, but only a click inside returns true. This works
         // only if clicks outside the field are also sent to it.
         focused = in;
         // A right click inside clears non-empty text.
         if (in && button == 1 && !value.isEmpty()) set("");
         return in;
      }

      private void set(String v) {
         // maxLen counts String length, and onChange may be null.
         value = v.length() > maxLen ? v.substring(0, maxLen) : v;
         if (onChange != null) onChange.accept(value);
      }

      /** @return true if the character was consumed. */
      public boolean typed(int codepoint) {
         if (!focused) return false;
         // Control characters are consumed while focused but never added to the text.
         if (codepoint < 32 || codepoint == 127) return true; // swallow control chars while focused
         set(value + new String(Character.toChars(codepoint)));
         return true;
      }

      /** @return true if consumed. Key codes are GLFW key codes. */
      public boolean key(int key, boolean ctrl) {
         if (!focused) return false;
         if (key == 259) { // backspace
            // Ctrl+Backspace clears everything. Plain Backspace removes the last code point, so a
            // surrogate pair is removed as one unit.
            if (!value.isEmpty()) set(ctrl ? "" : value.substring(0, value.offsetByCodePoints(value.length(), -1)));
         } else if (key == 257 || key == 335) { // enter, keypad enter
            if (onEnter != null) onEnter.accept(value);
         } else if (key == 256) { // escape
            // Escape unfocuses the field and still counts as consumed.
            focused = false;
         } else if (ctrl && key == 86) { // V
            // Carriage returns, line feeds and tabs in the pasted string become spaces, keeping
            // the value on one line.
            String clip = class_310.method_1551().field_1774
               .method_1460().replaceAll("[\\r\\n\\t]", " ");
            set(value + clip);
         } else if (ctrl && key == 65) { // A
            set("");
         }
         // Every key is consumed while focused, including keys with no action here.
         return true;
      }

      @Override
      public String label() { return null; }
   }

   // ---------------------------------------------------------------------------------------------

   /** Raw drawn block painter. */
   @FunctionalInterface
   public interface Painter {
      /**
       * Receives the widget's bounds and the opacity for the current frame.
       */
      void paint(class_332 g, int x, int y, int w, int h, float opacity);
   }

   /** A free-form drawn atom: the painter renders its content, optionally clickable. */
   public static class Box extends W {
      private final Painter painter;
      private Runnable onClick;

      public Box(int x, int y, int w, int h, Painter painter) {
         super(x, y, w, h);
         this.painter = painter;
      }

      /**
       * Returns this as Box so it can be chained straight after the constructor.
       */
      public Box onClick(Runnable r) { this.onClick = r; return this; }

      @Override
      void draw(class_332 g, int mx, int my, float dt, float a) {
         painter.paint(g, x, y, w, h, a);
         // The hover tint appears only on clickable boxes, at most 6% of the opacity.
         if (onClick != null && hover > 0.02f) R.roundRect(g, x, y, w, h, 5, R.fade(0xFFFFFFFF, a * hover * 0.06f));
      }

      @Override
      public boolean click(double mx, double my, int button) {
         // Only a left click inside, and only once a handler is set, runs the handler and consumes
         // the click.
         if (onClick != null && button == 0 && inside(mx, my)) { onClick.run(); return true; }
         return false;
      }
   }

   /** Elides {@code s} with an ellipsis so it fits {@code maxW} pixels. */
   static final class ZHudText {
      /**
       * Passes the shared font to ZHud.ellipsize so the width is measured the same way the text is
       * drawn.
       */
      static String fit(String s, int maxW) {
         return ZHud.ellipsize(font(), s, maxW);
      }
   }

}
