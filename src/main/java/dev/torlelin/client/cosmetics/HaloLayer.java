/*
 * Draws a halo for each rendered player state whose entity has the halo on in Cosmetics.of. It
 * resolves the entity from the state's id, takes the halo color from that set, and submits three
 * concentric translucent rings to the collector. The rings sit in the parent model's field_3398
 * space and bob slowly. Every submission is timed under ZProf.HALO.
 */
package dev.torlelin.client.cosmetics;

import dev.torlelin.client.fx.ZProf;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_3883;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_591;

import org.joml.Matrix4f;

/** Angel-halo cosmetic — rendered from Cosmetics.of() so it works for any player
 *  whose cosmetics have the halo on. */
public class HaloLayer extends class_3887<class_10055, class_591> {
	public HaloLayer(class_3883<class_10055, class_591> parent) {
		super(parent);
	}

	@Override
	public void method_4199(class_4587 poseStack, class_11659 collector, int light,
			class_10055 state, float yRot, float xRot) {
		// The timing ends in finally, so it is recorded even when submission throws.
		long start = ZProf.begin();
		try {
		submitHalo(poseStack, collector, state);
		} finally { ZProf.end(ZProf.HALO, start); }
	}

	private void submitHalo(class_4587 poseStack, class_11659 collector,
			class_10055 state) {
		if (state.field_53333)
			return;
		class_310 mc = class_310.method_1551();
		if (mc.field_1687 == null)
			return;
		class_1297 e = mc.field_1687.method_8469(state.field_53528);
		if (e == null)
			return;

		Cosmetics.Set set = Cosmetics.of(e.method_5667());
		if (set == null || !set.halo())
			return;

		// Alpha is dropped here because each ring vertex sets its own.
		int rgb = set.haloColor() & 0x00FFFFFF;
		// The bob swings ±0.025 with a period of 2π·600 ms, about 3.8 seconds.
		float bob = (float) Math.sin(System.currentTimeMillis() / 600.0) * 0.025f;

		// The push and pop around this block keep the offset from reaching later layers.
		poseStack.method_22903();
		method_17165().field_3398.method_22703(poseStack);
		poseStack.method_46416(0.0f, -0.72f + bob, 0.0f);

		// bright core band, then outer and inner bands fading out
		collector.method_73483(poseStack, class_12249.method_76023(),
				(pose, vc) -> {
					Matrix4f m = pose.method_23761();
					// The core band from 0.24 to 0.30 is solid at 0xEB. The outer band fades from
					// 0xA0 to 0 at 0.38, and the inner band fades from 0xA0 to 0 at 0.17, so both
					// edges blur.
					ring(vc, m, 0.24f, 0.30f, rgb, 0xEB, 0xEB);
					ring(vc, m, 0.30f, 0.38f, rgb, 0xA0, 0x00);
					ring(vc, m, 0.17f, 0.24f, rgb, 0x00, 0xA0);
				});
		poseStack.method_22909();
	}

	/** One translucent ring band between radii r0..r1, in the XZ plane at y=0. */
	private static void ring(class_4588 vc, Matrix4f m, float r0, float r1, int rgb, int a0, int a1) {
		int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
		// The ring is drawn as 40 segments of 9 degrees each. Every segment is one quad with its
		// inner corners at alpha a0 and its outer corners at a1.
		final int s = 40;
		for (int i = 0; i < s; i++) {
			double t0 = 2 * Math.PI * i / s, t1 = 2 * Math.PI * (i + 1) / s;
			float c0 = (float) Math.cos(t0), s0 = (float) Math.sin(t0);
			float c1 = (float) Math.cos(t1), s1 = (float) Math.sin(t1);
			vc.method_22918(m, c0 * r0, 0, s0 * r0).method_1336(r, g, b, a0);
			vc.method_22918(m, c0 * r1, 0, s0 * r1).method_1336(r, g, b, a1);
			vc.method_22918(m, c1 * r1, 0, s1 * r1).method_1336(r, g, b, a1);
			vc.method_22918(m, c1 * r0, 0, s1 * r0).method_1336(r, g, b, a0);
		}
	}
}
