/*
 * Each call spawns at most one aura particle per nearby player whose cosmetic set names a known
 * aura. The aura id picks the particle type, spawn chance, position and velocity. The chance comes
 * from the shared Cosmetics lookup and ZConfig, scaled by FxBudget, and every roll uses one shared
 * Random.
 */
package dev.torlelin.client.cosmetics;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.fx.FxBudget;

import java.util.Random;

import net.minecraft.class_1657;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_5498;

/** Spawns ambient "auras" — a few particles drifting around a player wearing
 *  cosmetics with a matching aura. */
public final class CosmeticFx {
	private CosmeticFx() {
	}

	private static final Random RNG = new Random();

	public static void tick(class_310 mc) {
		if (mc.field_1687 == null || mc.field_1724 == null || mc.method_1493())
			return;
		class_243 cam = mc.field_1724.method_73189();
		for (class_1657 p : mc.field_1687.method_18456()) {
			// The 48 * 48 bound (2304) is compared against method_5707, which gives a 48-block
			// radius when read as a squared distance.
			if (p.method_5767() || p.method_5707(cam) > 48 * 48)
				continue;
			Cosmetics.Set set = Cosmetics.of(p.method_5667());
			if (set == null || "none".equals(set.aura()))
				continue;
			boolean self = (p == mc.field_1724);
			if (self && mc.field_1690.method_31044() == class_5498.field_26664
					&& !ZConfig.get().cosmeticParticlesFirstPerson)
				continue;
			class_2394 type = switch (set.aura()) {
				case "sparkle" -> class_2398.field_11207;
				case "flame" -> class_2398.field_27783;
				case "snow" -> class_2398.field_28013;
				case "hearts" -> class_2398.field_11201;
				case "enchant" -> class_2398.field_11215;
				case "soul" -> class_2398.field_22246;
				case "notes" -> class_2398.field_11224;
				case "petals" -> class_2398.field_43379;
				case "glow" -> class_2398.field_28479;
				case "electric" -> class_2398.field_29644;
				case "portal" -> class_2398.field_11214;
				case "ash" -> class_2398.field_23956;
				case "sculk" -> class_2398.field_38002;
				case "spores" -> class_2398.field_28803;
				case "fireflies" -> class_2398.field_56509;
				default -> null;
			};
			if (type == null)
				continue;
			boolean moving = p.method_18798().method_37268() > 0.003;
			// Example: a moving sparkle wearer at budget scale 1.0 gets 0.45 * 1.6 = 0.72 per
			// call, while a standing hearts wearer gets 0.12.
			float chance = (set.aura().equals("hearts") ? 0.12f : set.aura().equals("notes") ? 0.30f
					: set.aura().equals("petals") ? 0.20f : 0.45f) * (moving ? 1.6f : 1.0f) * FxBudget.scale();
			if (RNG.nextFloat() > chance)
				continue;
			// The spawn point sits 0.45 to 0.70 out from the player at a random angle. Its height
			// runs from the base up to 0.6 when moving or 1.9 when still, while notes and petals
			// start 1.4 to 2.1 up instead.
			double ang = RNG.nextDouble() * Math.PI * 2, r = 0.45 + RNG.nextDouble() * 0.25;
			double y = p.method_23318() + RNG.nextDouble() * (moving ? 0.6 : 1.9);
			double vy = switch (set.aura()) {
				case "snow" -> -0.02;
				case "enchant" -> 0.6;
				default -> 0.015;
			};
			// Notes pass an x value of k/24 for a random k in 0..24, and every other aura passes
			// 0.
			double vx = set.aura().equals("notes") ? RNG.nextInt(25) / 24.0 : 0.0;
			if (set.aura().equals("notes") || set.aura().equals("petals"))
				y = p.method_23318() + 1.4 + RNG.nextDouble() * 0.7;
			mc.field_1687.method_8466(type, true, false, p.method_23317() + Math.cos(ang) * r, y,
					p.method_23321() + Math.sin(ang) * r, vx, vy, 0);
		}
	}
}
