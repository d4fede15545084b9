package dev.torlelin.client.fx;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.systems.RenderSystem;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.mixin.PostChainAccessor;
import dev.torlelin.client.mixin.PostPassAccessor;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_279;
import net.minecraft.class_283;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_9920;
import net.minecraft.class_9960;

import org.lwjgl.system.MemoryStack;

/** Camera motion blur: blurs along a screen-space motion vector derived from the camera delta,
 *  applied as a post-process after the world renders. Disabled in performance mode; shader or
 *  pass errors disable it for the rest of the session. */
public final class MotionBlur {
    private MotionBlur() {}

    private static final class_9920 POOL = new class_9920(3);
    private static final class_2960 ID = class_2960.method_60655("torlelin", "motion_blur");
    private static boolean failed = false;
    private static class_279 hooked;          // chain we attached the UBO to
    private static GpuBuffer ubo;

    private static long lastNanos;
    private static int lastW, lastH;
    private static Object lastLevel;
    private static boolean screenWasOpen;
    private static float lastYaw, lastPitch;

    /**
     * Level 1 gives 0.2, level 5 gives 0.5.
     */
    private static float at60(int level) { return 0.2f + (level - 1) * 0.075f; } // per-frame factor at 60 fps

    public static void apply() {
        ZConfig c = ZConfig.get();
        int level = c.motionBlur;
        class_310 mc = class_310.method_1551();
        long now = System.nanoTime(); // same timebase as lastNanos, for the cost readout
        // Zeroing lastNanos makes the next enabled frame see dt = 1 and reset.
        if (level <= 0 || mc.field_1687 == null || failed || c.performanceMode || mc.field_1724 == null) {
            lastNanos = 0;
            return;
        }
        // failures must never leak into the frame loop: disable for the session
        try {
            class_279 chain = mc.method_62887().method_62941(ID, class_9960.field_53902);
            // Returning here skips the timing readout, so lastMicros keeps its previous value.
            if (chain == null) return;
            // The buffer belongs to one chain instance, so a new chain gets hooked again.
            if (chain != hooked) hook(chain);

            // On the first frame dt is 1 s, which forces a reset below.
            float dt = lastNanos == 0 ? 1f : Math.min(0.25f, (now - lastNanos) / 1_000_000_000f);
            lastNanos = now;

            int w = mc.method_22683().method_4489(), h = mc.method_22683().method_4506();
            boolean screenOpen = mc.field_1755 != null;
            // resize, world change, screen toggle or a long pause drop the accumulated frame
            boolean reset = w != lastW || h != lastH || mc.field_1687 != lastLevel
                || screenOpen != screenWasOpen || dt >= 0.25f;
            lastW = w; lastH = h; lastLevel = mc.field_1687; screenWasOpen = screenOpen;

            // frame-rate-independent feedback strength from the 60 fps factor
            float tau = (-1f / 60f) / (float) Math.log(at60(level));
            float strength = reset ? 0f : (float) Math.exp(-dt / tau);

            float dYaw = class_3532.method_15393(mc.field_1724.method_36454() - lastYaw);
            float dPitch = mc.field_1724.method_36455() - lastPitch;
            lastYaw = mc.field_1724.method_36454();
            lastPitch = mc.field_1724.method_36455();
            // screen-space motion from the camera delta relative to the fov. Negated yaw: turning
            // LEFT must push the scene RIGHT.
            float fov = mc.field_1690.method_41808().method_41753();
            float aspect = h == 0 ? 1.78f : (float) w / h;
            // Motion is a fraction of the view: fov 70, aspect 1.78 and dYaw 5° give sx ≈ -0.040.
            float sx = reset ? 0f : -dYaw / (fov * aspect);
            float sy = reset ? 0f : dPitch / fov;

            float smooth = c.motionBlurSmooth / 10f;
            // clamp the magnitude so a hard camera snap (teleport, respawn) can't smear across the screen
            float len = (float) Math.sqrt(sx * sx + sy * sy);
            // motionBlurSmooth 10 gives smooth 1 and a cap of 0.06.
            float maxLen = 0.06f * smooth;
            // The len > 0 check avoids dividing by zero when maxLen is 0.
            if (len > maxLen && len > 0f) { sx *= maxLen / len; sy *= maxLen / len; len = maxLen; }
            sx *= smooth;
            sy *= smooth;
            // tap count grows with the motion; no taps below a small threshold
            int taps = smooth <= 0 || len * smooth < 0.0015f ? 0
                : len * smooth < 0.01f ? 2 : len * smooth < 0.03f ? 4 : 6;
            write(strength, taps, sx, sy);

            chain.method_1258(mc.method_1522(), POOL);
            POOL.method_61947();
        } catch (Throwable t) {
            // failed is checked at the top, so no further attempts are made this session.
            failed = true;
            System.err.println("[Torlelin] Motion blur disabled after an error: " + t);
        }
        // Also records the time of an attempt that failed.
        lastMicros = (System.nanoTime() - now) / 1000L;
    }

    /** microseconds the most recent blur apply() took; holds its last value while blur is off. */
    public static volatile long lastMicros;

    private static void hook(class_279 chain) {
        // swap our own uniform buffer into the first pass as MotionBlurConfig
        class_283 pass = ((PostChainAccessor) chain).torlelin$passes().get(0);
        PostPassAccessor acc = (PostPassAccessor) pass;
        ubo = RenderSystem.getDevice().createBuffer(() -> "Torlelin motion blur", 136, 16L);
        // The copy is edited and then set back; the previous MotionBlurConfig buffer is closed
        // once replaced.
        Map<String, GpuBuffer> uniforms = new HashMap<>(acc.torlelin$uniforms());
        GpuBuffer old = uniforms.put("MotionBlurConfig", ubo);
        if (old != null) old.close();
        acc.torlelin$setUniforms(uniforms);
        hooked = chain;
    }

    /** MotionBlurConfig std140: float strength, float taps, vec2 motion */
    private static void write(float strength, int taps, float sx, float sy) {
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // Two floats then a vec2 at offset 8, 16 bytes in all; taps is sent as a float.
            ByteBuffer data = Std140Builder.onStack(stack, 16)
                .putFloat(strength).putFloat(taps).putVec2(sx, sy).get();
            RenderSystem.getDevice().createCommandEncoder().writeToBuffer(ubo.slice(), data);
        }
    }

    /** True when another motion blur mod is loaded; avoid stacking post-effects in that case. */
    public static boolean otherBlurMod() {
        FabricLoader loader = FabricLoader.getInstance();
        // Several id spellings are checked.
        return loader.isModLoaded("naturalmotionblur") || loader.isModLoaded("natural-motion-blur")
            || loader.isModLoaded("motionblur") || loader.isModLoaded("motion_blur");
    }
}
