/*
 * Writes flat-colored quads into a vertex consumer through a pose matrix, either one at a time or
 * six at a time as an axis-aligned box. Each face's RGB is darkened by a fixed shade factor and
 * its alpha is kept. mix and alpha are packed-ARGB helpers for choosing those colors.
 */
package dev.torlelin.client.cosmetics;

import net.minecraft.class_4588;

import org.joml.Matrix4f;

/** Tiny box builder shared by cosmetic models. Faces are shaded for depth. */
public final class Geo {
	private Geo() {
	}

	/** Filled box from (x0,y0,z0) to (x1,y1,z1). */
	public static void box(class_4588 vc, Matrix4f m, float x0, float y0, float z0, float x1, float y1, float z1,
			int argb) {
		int a = argb >>> 24;
		// Shade per face is 1.0 for y0, 0.55 for y1, 0.85 for the z faces and 0.70 for the x
		// faces, so neighbouring faces differ in brightness.
		face(vc, m, argb, 1.0f, a, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1); // y0
		face(vc, m, argb, 0.55f, a, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0); // y1
		face(vc, m, argb, 0.85f, a, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0); // -z
		face(vc, m, argb, 0.85f, a, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1); // +z
		face(vc, m, argb, 0.70f, a, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0); // -x
		face(vc, m, argb, 0.70f, a, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1); // +x
	}

	/** A single quad (four corners), shaded. */
	public static void quad(class_4588 vc, Matrix4f m, float ax, float ay, float az, float bx, float by, float bz,
			float cx, float cy, float cz, float dx, float dy, float dz, int argb) {
		face(vc, m, argb, 0.90f, argb >>> 24, ax, ay, az, bx, by, bz, cx, cy, cz, dx, dy, dz);
	}

	private static void face(class_4588 vc, Matrix4f m, int argb, float shade, int a, float ax, float ay, float az,
			float bx, float by, float bz, float cx, float cy, float cz, float dx, float dy, float dz) {
		// Each channel is scaled and rounded: 0xFF8040 at 0.55 gives 140, 70, 35. All four corners
		// get that one color, emitted in the order given.
		int r = Math.round(((argb >> 16) & 0xFF) * shade);
		int g = Math.round(((argb >> 8) & 0xFF) * shade);
		int b = Math.round((argb & 0xFF) * shade);
		vc.method_22918(m, ax, ay, az).method_1336(r, g, b, a);
		vc.method_22918(m, bx, by, bz).method_1336(r, g, b, a);
		vc.method_22918(m, cx, cy, cz).method_1336(r, g, b, a);
		vc.method_22918(m, dx, dy, dz).method_1336(r, g, b, a);
	}

	/** Linear blend of two packed ARGB colors. */
	public static int mix(int c0, int c1, float t) {
		// Each channel is interpolated separately: t = 0 gives c0 and t = 1 gives c1.
		// mix(0xFF000000, 0xFFFFFFFF, 0.5f) rounds 127.5 up and returns 0xFF808080.
		int a = Math.round((c0 >>> 24) + ((c1 >>> 24) - (c0 >>> 24)) * t);
		int r = Math.round(((c0 >> 16) & 0xFF) + (((c1 >> 16) & 0xFF) - ((c0 >> 16) & 0xFF)) * t);
		int g = Math.round(((c0 >> 8) & 0xFF) + (((c1 >> 8) & 0xFF) - ((c0 >> 8) & 0xFF)) * t);
		int b = Math.round((c0 & 0xFF) + ((c1 & 0xFF) - (c0 & 0xFF)) * t);
		return a << 24 | r << 16 | g << 8 | b;
	}

	/** Same color with its alpha replaced, clamped to 0..255. */
	public static int alpha(int argb, int a) {
		// The requested alpha is clamped first, so alpha(c, 300) is fully opaque and alpha(c, -5)
		// is fully transparent.
		return Math.max(0, Math.min(255, a)) << 24 | (argb & 0x00FFFFFF);
	}
}
