package dev.torlelin.client.fx;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Short-lived world-space effects for mace impacts and kills: rings, flashes,
 * a pillar, radial streaks and a shockwave wall, plus an optional full-screen
 * edge flash on kills. Effects fade out when very close to the camera. The mesh
 * effects are skipped when mesh FX are off or performance mode is on.
 */
public final class WorldFx {
    private WorldFx() {
    }

    private static final int RING = 0;     // flat expanding disc
    private static final int FLASH = 1;    // bright burst facing the camera
    private static final int PILLAR = 2;   // vertical bolt
    private static final int STREAKS = 3;  // radial streaks blasting outward
    private static final int WALL = 4;     // shockwave wall (ring that rises up)

    /**
     * One effect instance. Its color is stored without alpha; the peak alpha is kept separately.
     */
    private static final class Fx {
        int type;
        double x, y, z;        // world
        float r, g, b;         // 0..1
        long start;            // ms epoch
        float duration;        // seconds
        float size;            // base radius (blocks)
        float alpha;           // peak alpha 0..1
        int seed;              // deterministic per-effect variation
    }

    /**
     * Oldest first, because add appends and the cap removes index 0.
     */
    private static final List<Fx> ACTIVE = new ArrayList<>();

    // Screen flash for kills.
    private static long screenFlashAt;
    private static int screenFlashColor;
    private static float screenFlashStrength;

    /** Configured FX intensity as a multiplier (100% = 1). */
    private static float intensity() { return ZConfig.get().fxIntensity / 100f; }

    private static void add(int type, class_243 at, double yOff, int rgb, float duration, float size, float alpha,
                            long delayMs) {
        // The check runs before the append, so the list holds at most 49 entries, and the oldest
        // is dropped first.
        if (ACTIVE.size() > 48) ACTIVE.remove(0); // keep density cheap under spam
        Fx f = new Fx();
        f.type = type;
        f.x = at.field_1352;
        f.y = at.field_1351 + yOff;
        f.z = at.field_1350;
        f.r = ((rgb >> 16) & 255) / 255f;
        f.g = ((rgb >> 8) & 255) / 255f;
        f.b = (rgb & 255) / 255f;
        // A positive delay puts the start in the future. drawAll skips an effect while its u is
        // negative, so it appears late.
        f.start = System.currentTimeMillis() + delayMs;
        f.duration = duration;
        f.size = size;
        f.alpha = alpha;
        // Streaks reseed their Random from this every frame, so one effect keeps the same streak
        // layout for its whole life.
        f.seed = (int) (System.nanoTime() ^ (ACTIVE.size() * 0x9E3779B9L));
        ACTIVE.add(f);
    }

    /** Mace impacts, scaled by hit power. */
    public static void mace(class_243 at, float height, int rgb, float power) {
        ZConfig c = ZConfig.get();
        if (!c.fxMeshes || c.performanceMode) return;
        // For example, at 100% intensity and power 0.4, k = 0.8 + 0.28 = 1.08.
        float k = intensity() * (0.8f + (0.7f * power));
        add(RING, at, 0.06, rgb, 0.55f, 3.2f * k, 0.90f, 0);
        add(RING, at, 0.08, lighten(rgb), 0.70f, 4.6f * k, 0.55f, 70);
        // Shockwave wall only for stronger hits; stronger hits make it more opaque.
        if (power > 0.25f) add(WALL, at, 0.04, rgb, 0.50f, 3.0f * k, 0.55f * Math.min(1f, power + 0.3f), 0);
        add(STREAKS, at, height * 0.5, lighten(rgb), 0.32f, 1.6f * k, 0.9f, 0);
        add(FLASH, at, height * 0.55, lighten(rgb), 0.22f, 1.3f * k, 0.8f, 0);
    }

    public static void mace(class_243 at, float height, int rgb) {
        // With a power of 0.4 the wall is drawn, because 0.4 is above the 0.25 threshold.
        mace(at, height, rgb, 0.4f);
    }

    /** Kill burst where the target died, plus the optional screen flash. */
    public static void kill(class_243 at, float height, int rgb) {
        ZConfig c = ZConfig.get();
        float k = intensity();
        if (c.fxMeshes && !c.performanceMode) {
            add(FLASH, at, height * 0.5, lighten(rgb), 0.35f, 2.2f * k, 1.0f, 0);
            add(PILLAR, at, 0, rgb, 1.10f, 0.55f * k, 0.80f, 40);
            add(RING, at, 0.06, rgb, 0.80f, 4.2f * k, 0.85f, 30);       // shockwave
            add(RING, at, height * 0.5, lighten(rgb), 0.60f, 2.6f * k, 0.5f, 110);
            add(STREAKS, at, height * 0.55, lighten(rgb), 0.45f, 2.2f * k, 1.0f, 0);
            add(WALL, at, 0.04, rgb, 0.70f, 3.4f * k, 0.4f, 30);
        }
        if (c.fxScreenFlash) {
            screenFlashAt = System.currentTimeMillis();
            screenFlashColor = rgb;
            // Capped at 1, which is reached at about 167% intensity.
            screenFlashStrength = Math.min(1f, 0.6f * k);
        }
    }

    /** Same hue pushed halfway toward white. */
    private static int lighten(int rgb) {
        int r = (rgb >> 16) & 255, g = (rgb >> 8) & 255, b = rgb & 255;
        // Integer halving rounds down, so black becomes 0x7F7F7F. Any alpha bits in the input are
        // dropped.
        return ((r + (255 - r) / 2) << 16) | ((g + (255 - g) / 2) << 8) | (b + (255 - b) / 2);
    }

    public static void clear() {
        ACTIVE.clear();
    }

    // =========================
    // Rendering
    // =========================

    public static void render(class_4587 pose, class_4597 buffers) {
        if (ACTIVE.isEmpty()) return;
        class_310 mc = class_310.method_1551();
        // Without a world, pending effects are discarded rather than shown later.
        if (mc.field_1687 == null) { ACTIVE.clear(); return; }
        class_4184 cam = mc.field_1773.method_19418();
        class_243 cp = cam.method_71156();
        long now = System.currentTimeMillis();
        Matrix4f m = pose.method_23760().method_23761();
        // Pass 1 draws the effects and expires finished ones; pass 2 draws a
        // fainter copy in quad mode for the glow.
        quads = false; alphaMul = 1f;
        drawAll(buffers.method_73477(class_12249.method_76005()), m, cam, cp, now, true);
        // The second pass runs after the first has removed expired effects, so both passes draw
        // the same set.
        quads = true; alphaMul = 0.38f;
        drawAll(buffers.method_73477(class_12249.method_76023()), m, cam, cp, now, false);
        // Restores the defaults, because tri() and col() read this shared static state.
        quads = false; alphaMul = 1f;
    }

    /**
     * Makes tri() pad each triangle to four vertices. It must match the vertex mode of the buffer
     * being filled.
     */
    private static boolean quads;
    /** Glow-pass alpha scale (the shared col() helper) */
    private static float alphaMul = 1f;

    private static void drawAll(class_4588 vc, Matrix4f m, class_4184 cam, class_243 cp, long now, boolean expire) {
        // Iterates backwards so that remove(i) does not skip the next entry.
        for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            Fx f = ACTIVE.get(i);
            // u is the fraction of life elapsed; for example, 275 ms into a 0.55 s effect gives
            // 0.5.
            float u = (now - f.start) / 1000f / f.duration;
            if (u < 0) continue;
            if (u >= 1f) { if (expire) ACTIVE.remove(i); continue; }

            // Offsets are made relative to the camera before the cast to float, so large world
            // coordinates keep their precision.
            float x = (float) (f.x - cp.field_1352);
            float y = (float) (f.y - cp.field_1351);
            float z = (float) (f.z - cp.field_1350);
            // Worked values for the fade below: near is 0 at 0.8 blocks, 0.5 at 2.3 blocks, and 1
            // from 3.8 blocks on.
            float dist = (float) Math.sqrt(x * x + y * y + z * z);
            // Fade out right at the camera; full strength from about 4 blocks away.
            float near = Math.min(1f, Math.max(0f, (dist - 0.8f) / 3f));

            switch (f.type) {
                case RING -> ring(vc, m, f, x, y, z, u, near);
                case FLASH -> flash(vc, m, f, x, y, z, u, near, cam);
                case PILLAR -> pillar(vc, m, f, x, y, z, u, near, cam);
                case STREAKS -> streaks(vc, m, f, x, y, z, u, near);
                case WALL -> wall(vc, m, f, x, y, z, u, near);
            }
        }
    }

    /** Double-sided triangle with per-vertex color. */
    private static void tri(class_4588 vc, Matrix4f m, float x1, float y1, float z1, int c1,
                            float x2, float y2, float z2, int c2, float x3, float y3, float z3, int c3) {
        vc.method_22918(m, x1, y1, z1).method_39415(c1);
        vc.method_22918(m, x2, y2, z2).method_39415(c2);
        vc.method_22918(m, x3, y3, z3).method_39415(c3);
        // Emitted in both windings so it shows from either side. In quad mode a
        // vertex is repeated so each winding forms a degenerate quad.
        if (quads) {
            vc.method_22918(m, x3, y3, z3).method_39415(c3);
        }
        vc.method_22918(m, x1, y1, z1).method_39415(c1);
        vc.method_22918(m, x3, y3, z3).method_39415(c3);
        vc.method_22918(m, x2, y2, z2).method_39415(c2);
        if (quads) {
            vc.method_22918(m, x2, y2, z2).method_39415(c2);
        }
    }

    private static int col(Fx f, float a) {
        // Clamped to 0..255. The glow pass scales by 0.38, so full alpha becomes 97.
        int ai = Math.max(0, Math.min(255, Math.round(a * alphaMul * 255f)));
        return (ai << 24) | (Math.round(f.r * 255f) << 16) | (Math.round(f.g * 255f) << 8) | Math.round(f.b * 255f);
    }

    private static void ring(class_4588 vc, Matrix4f m, Fx f, float x, float y, float z, float u, float near) {
        // Expand fast, fade slowly; a bright band fading out toward both edges.
        float e = 1f - (1f - u) * (1f - u) * (1f - u);
        float radius = 0.3f + (f.size * e);
        float width = 0.18f + (0.5f * (1f - u));
        float a = f.alpha * (1f - u) * (1f - u) * near;
        int mid = col(f, a);
        int edge = col(f, 0f);
        int seg = 40;
        // The inner radius never drops below 0.05, so the band cannot fold past the center.
        float rIn = Math.max(0.05f, radius - width);
        float rOut = radius + width * 0.6f;
        // Four triangles per segment: two fade from the inner edge to mid, and two from mid to the
        // outer edge. With 40 segments that is 160 triangles.
        for (int s = 0; s < seg; s++) {
            double a0 = (Math.PI * 2) * s / seg;
            double a1 = (Math.PI * 2) * (s + 1) / seg;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            tri(vc, m, x + c0 * rIn, y, z + s0 * rIn, edge, x + c0 * radius, y, z + s0 * radius, mid,
                    x + c1 * radius, y, z + s1 * radius, mid);
            tri(vc, m, x + c0 * rIn, y, z + s0 * rIn, edge, x + c1 * radius, y, z + s1 * radius, mid,
                    x + c1 * rIn, y, z + s1 * rIn, edge);
            tri(vc, m, x + c0 * radius, y, z + s0 * radius, mid, x + c0 * rOut, y, z + s0 * rOut, edge,
                    x + c1 * rOut, y, z + s1 * rOut, edge);
            tri(vc, m, x + c0 * radius, y, z + s0 * radius, mid, x + c1 * rOut, y, z + s1 * rOut, edge,
                    x + c1 * radius, y, z + s1 * radius, mid);
        }
    }

    private static void flash(class_4588 vc, Matrix4f m, Fx f, float x, float y, float z, float u, float near,
                              class_4184 cam) {
        // Bright disc facing the camera, quick fade.
        float grow = 1f - (1f - Math.min(1f, u * 3f)) * (1f - Math.min(1f, u * 3f));
        float size = f.size * (0.4f + (0.6f * grow));
        // Fades in over the first 15% of life, then falls linearly to zero at the end.
        float a = f.alpha * (u < 0.15f ? u / 0.15f : (1f - u) / 0.85f) * near;
        Vector3f right = new Vector3f(), up = new Vector3f();
        basis(cam, right, up);
        int center = col(f, a);
        int edge = col(f, 0f);
        int seg = 20;
        for (int s = 0; s < seg; s++) {
            double a0 = (Math.PI * 2) * s / seg;
            double a1 = (Math.PI * 2) * (s + 1) / seg;
            float c0 = (float) Math.cos(a0) * size, s0 = (float) Math.sin(a0) * size;
            float c1 = (float) Math.cos(a1) * size, s1 = (float) Math.sin(a1) * size;
            tri(vc, m, x, y, z, center,
                    x + right.x * c0 + up.x * s0, y + right.y * c0 + up.y * s0, z + right.z * c0 + up.z * s0, edge,
                    x + right.x * c1 + up.x * s1, y + right.y * c1 + up.y * s1, z + right.z * c1 + up.z * s1, edge);
        }
    }

    private static void pillar(class_4588 vc, Matrix4f m, Fx f, float x, float y, float z, float u, float near,
                               class_4184 cam) {
        // Rises fast, lingers, thins, and fades.
        float rise = 1f - (1f - u) * (1f - u);
        // Height goes from 1.5 to 6.5 blocks.
        float h = 1.5f + (5f * rise);
        // By the end the width narrows to 30% of size.
        float w = f.size * (1f - (u * 0.7f));
        float a = f.alpha * (1f - u) * near;
        // bolt quad facing the camera yaw
        double yaw = Math.toRadians(cam.method_19330());
        // Horizontal half-width vector from the camera yaw. The four triangles fan from the base
        // center across both halves.
        float rx = (float) Math.cos(yaw) * w, rz = (float) Math.sin(yaw) * w;
        int base = col(f, a);
        int top = col(f, 0f);
        int side = col(f, 0f);
        tri(vc, m, x, y, z, base, x - rx, y, z - rz, side, x - rx, y + h, z - rz, top);
        tri(vc, m, x, y, z, base, x - rx, y + h, z - rz, top, x, y + h, z, top);
        tri(vc, m, x, y, z, base, x, y + h, z, top, x + rx, y + h, z + rz, top);
        tri(vc, m, x, y, z, base, x + rx, y + h, z + rz, top, x + rx, y, z + rz, side);
    }

    private static void streaks(class_4588 vc, Matrix4f m, Fx f, float x, float y, float z, float u, float near) {
        float e = 1f - (1f - u) * (1f - u);
        float a = f.alpha * (1f - u) * near;
        int bright = col(f, a);
        int clear = col(f, 0f);
        // Changing the order or number of nextFloat calls below changes every streak layout.
        Random r = new Random(f.seed);
        int n = 14;
        Vector3f d = new Vector3f(), v = new Vector3f(), s = new Vector3f();
        for (int i = 0; i < n; i++) {
            double yaw = (Math.PI * 2) * (i + (r.nextFloat() * 0.6f)) / n;
            // Pitch spans about -0.32 to 0.59 rad, so streaks lean upward.
            double pitch = ((r.nextFloat() - 0.35f) * 0.9f);
            d.set((float) (Math.cos(yaw) * Math.cos(pitch)), (float) Math.sin(pitch),
                    (float) (Math.sin(yaw) * Math.cos(pitch)));
            // Streaks fly outward from the center at randomized speeds and lengths.
            float speed = 0.6f + (r.nextFloat() * 0.6f);
            float r0 = 0.15f + (f.size * e * speed);
            float len = (0.35f + (0.5f * r.nextFloat())) * f.size * (1f - (u * 0.6f));
            float r1 = r0 + len;
            float sx = x + d.x * r0, sy = y + d.y * r0, sz = z + d.z * r0;
            float ex = x + d.x * r1, ey = y + d.y * r1, ez = z + d.z * r1;
            // Width axis perpendicular to the streak and the view ray
            v.set(sx, sy, sz);
            // s is the streak direction crossed with the vector from the camera to its start. It
            // is near zero when the streak points along the view, which the next line skips.
            d.cross(v, s);
            if (s.lengthSquared() < 1.0E-6f) continue;
            // The half-width shrinks from 0.065 at the start to 0.035 at the end.
            s.normalize(0.035f + (0.03f * (1f - u)));
            // Bright base → transparent tip
            tri(vc, m, sx - s.x, sy - s.y, sz - s.z, bright, sx + s.x, sy + s.y, sz + s.z, bright,
                    ex, ey, ez, clear);
        }
    }

    private static void wall(class_4588 vc, Matrix4f m, Fx f, float x, float y, float z, float u, float near) {
        // Cylinder wall that expands outward.
        float e = 1f - (1f - u) * (1f - u) * (1f - u);
        float radius = 0.3f + (f.size * e);
        // Height rises and falls back over the effect's life.
        float h = 0.25f + (0.6f * (float) Math.sin(Math.min(1f, u * 1.4f) * Math.PI));
        // Strong at the base, fading up the wall.
        float a = f.alpha * (1f - u) * near;
        int bottom = col(f, a);
        int top = col(f, 0f);
        int seg = 40;
        for (int s = 0; s < seg; s++) {
            double a0 = (Math.PI * 2) * s / seg;
            double a1 = (Math.PI * 2) * (s + 1) / seg;
            float c0 = (float) Math.cos(a0) * radius, s0 = (float) Math.sin(a0) * radius;
            float c1 = (float) Math.cos(a1) * radius, s1 = (float) Math.sin(a1) * radius;
            tri(vc, m, x + c0, y, z + s0, bottom, x + c1, y, z + s1, bottom, x + c1, y + h, z + s1, top);
            tri(vc, m, x + c0, y, z + s0, bottom, x + c1, y + h, z + s1, top, x + c0, y + h, z + s0, top);
        }
    }

    private static void basis(class_4184 cam, Vector3f right, Vector3f up) {
        double yaw = Math.toRadians(cam.method_19330());
        double pitch = Math.toRadians(cam.method_19329());
        // Horizontal right vector from yaw alone; the camera pitch never tilts it.
        right.set((float) -Math.cos(yaw), 0, (float) -Math.sin(yaw));
        // up = right × forward(approx)
        float fx = (float) (-Math.sin(yaw) * Math.cos(pitch));
        float fy = (float) -Math.sin(pitch);
        float fz = (float) (Math.cos(yaw) * Math.cos(pitch));
        // Cross product of right and forward. Because right is horizontal, the two are never
        // parallel.
        up.set(right.y * fz - right.z * fy, right.z * fx - right.x * fz, right.x * fy - right.y * fx);
        up.normalize();
    }

    // =========================
    // Screen flash (2D)
    // =========================

    /** Vignette-style flash: transparent center, color ring at the edges. */
    public static void renderScreenFlash(class_332 g) {
        // A value of 0 means no flash is active; the flash clears this itself when it expires.
        if (screenFlashAt == 0) return;
        float u = (System.currentTimeMillis() - screenFlashAt) / 450f;
        if (u >= 1f) { screenFlashAt = 0; return; }
        // Fades in over the first 54 ms of 450 ms, then fades out. Peak alpha is 0.35 × strength.
        float a = screenFlashStrength * (u < 0.12f ? u / 0.12f : (1f - u) / 0.88f) * 0.35f;
        int w = g.method_51421(), h = g.method_51443();
        // For example, a height of 1080 gives a 180 px band. Tiny windows still get 18 px.
        int edge = Math.max(18, Math.min(w, h) / 6);
        int on = R.fade(0xFF000000 | screenFlashColor, a);
        // The same color with zero alpha, so the gradient fades to transparent instead of toward
        // black.
        int off = screenFlashColor & 0xFFFFFF;
        // Top and bottom bands as vertical gradients.
        g.method_25296(0, 0, w, edge, on, off);           // top
        g.method_25296(0, h - edge, w, h, off, on);       // bottom
        // Sides as stepped strips fading toward the center.
        int steps = 12;
        for (int i = 0; i < steps; i++) {
            float t = 1f - (i / (float) steps);
            int c = R.fade(0xFF000000 | screenFlashColor, a * t * t);
            // Integer division makes consecutive strips share edges, so they tile the band with no
            // gaps.
            int x0 = (i * edge / steps), x1 = ((i + 1) * edge / steps);
            // The side strips run only between the top and bottom bands, so corners are not
            // painted twice.
            g.method_25294(x0, edge, x1, h - edge, c);
            g.method_25294(w - x1, edge, w - x0, h - edge, c);
        }
    }

}
