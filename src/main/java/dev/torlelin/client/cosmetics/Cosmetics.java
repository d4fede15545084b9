package dev.torlelin.client.cosmetics;

import dev.torlelin.client.config.ZConfig;
import dev.torlelin.client.render.R;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8685;

/**
 * Registry of who has which cosmetics. {@link #provider} maps an entity UUID to
 * a {@link Set}. The default {@link #LOCAL} provider only knows the local player
 * (their choices live in ZConfig), so remote players show no cosmetics.
 */
public final class Cosmetics {
	private Cosmetics() {
	}

	/** Cape ids, indexed by position. */
	public static final String[] CAPES = { "none", "torlelin", "galaxy", "flame", "ice", "void", "emerald", "crimson",
			"sunset", "aurora", "neon", "midnight", "cherry", "ocean", "toxic", "gold", "storm", "rainbow", "lava",
			"royal", "matrix", "nebula", "sakura", "circuit", "honey", "abyss", "prism" };
	/**
	 * Display names pair by position with the id array above, so both arrays must be edited
	 * together. The same holds for every *_NAMES array.
	 */
	public static final String[] CAPE_NAMES = { "None", "Torlelin", "Galaxy", "Flame", "Ice", "Void", "Emerald",
			"Crimson", "Sunset", "Aurora", "Neon grid", "Midnight", "Cherry", "Ocean", "Toxic", "Gold", "Storm",
			"Rainbow", "Lava", "Royal", "Matrix", "Nebula", "Sakura", "Circuit", "Honey", "Abyss", "Prism" };

	public static final String[] WINGS = { "none", "angel", "demon", "dragon", "butterfly", "crystal", "phoenix",
			"mech", "bee", "pixie", "bat_wing", "frost", "bone" };
	public static final String[] WING_NAMES = { "None", "Angel", "Demon", "Dragon", "Butterfly", "Crystal", "Phoenix",
			"Mech", "Bee", "Pixie", "Bat", "Frost", "Skeleton" };
	public static final String[] AURAS = { "none", "sparkle", "flame", "snow", "hearts", "enchant", "soul", "notes",
			"petals", "glow", "electric", "portal", "ash", "sculk", "spores", "fireflies" };
	public static final String[] AURA_NAMES = { "None", "Sparkle", "Flame", "Snow", "Hearts", "Enchant", "Soul fire",
			"Music notes", "Petals", "Glow", "Electric", "Portal", "Ash", "Sculk souls", "Spore blossom", "Fireflies" };
	public static final String[] HATS = { "none", "crown", "tophat", "bandana", "horns", "cat_ears", "party", "wizard",
			"headphones", "flower_crown", "viking", "beanie", "santa", "cowboy", "chef", "pirate", "propeller",
			"bunny_ears", "witch" };
	public static final String[] HAT_NAMES = { "None", "Crown", "Top hat", "Bandana", "Horns", "Cat ears", "Party hat",
			"Wizard hat", "Headphones", "Flower crown", "Viking helmet", "Beanie", "Santa hat", "Cowboy hat",
			"Chef hat", "Pirate hat", "Propeller cap", "Bunny ears", "Witch hat" };
	public static final String[] PETS = { "none", "orb", "bat", "fairy", "ghost", "cube", "duck", "dragon", "bee",
			"star", "cat", "frog", "jellyfish", "ufo" };
	public static final String[] PET_NAMES = { "None", "Orb", "Bat", "Fairy", "Ghost", "Slime cube", "Duck",
			"Baby dragon", "Bee", "Star", "Cat", "Frog", "Jellyfish", "UFO" };

	/** Per-family size of the legacy lists. */
	public static final java.util.Map<String, Integer> LEGACY_SIZE = java.util.Map.of("cape", 17, "wings", 6, "aura", 7,
			"hat", 7, "pet", 6);

	/** Rarity tier of newer cosmetic ids. */
	public static final java.util.Map<String, Integer> NEW_RARITY = java.util.Map.ofEntries(
			java.util.Map.entry("rainbow", 2), java.util.Map.entry("lava", 2),
			java.util.Map.entry("royal", 3), java.util.Map.entry("matrix", 1),
			java.util.Map.entry("phoenix", 3), java.util.Map.entry("mech", 2),
			java.util.Map.entry("bee", 1), java.util.Map.entry("notes", 1),
			java.util.Map.entry("petals", 1), java.util.Map.entry("glow", 0),
			java.util.Map.entry("electric", 2), java.util.Map.entry("wizard", 2),
			java.util.Map.entry("headphones", 1), java.util.Map.entry("flower_crown", 1),
			java.util.Map.entry("viking", 2), java.util.Map.entry("beanie", 0),
			java.util.Map.entry("santa", 1), java.util.Map.entry("duck", 0),
			java.util.Map.entry("dragon", 3), java.util.Map.entry("star", 2),
			java.util.Map.entry("nebula", 3), java.util.Map.entry("sakura", 1),
			java.util.Map.entry("circuit", 2), java.util.Map.entry("honey", 0),
			java.util.Map.entry("abyss", 2), java.util.Map.entry("prism", 3),
			java.util.Map.entry("pixie", 2), java.util.Map.entry("bat_wing", 1),
			java.util.Map.entry("frost", 2), java.util.Map.entry("bone", 1),
			java.util.Map.entry("portal", 1), java.util.Map.entry("ash", 0),
			java.util.Map.entry("sculk", 2), java.util.Map.entry("spores", 1),
			java.util.Map.entry("fireflies", 1), java.util.Map.entry("cowboy", 1),
			java.util.Map.entry("chef", 0), java.util.Map.entry("pirate", 1),
			java.util.Map.entry("propeller", 2), java.util.Map.entry("bunny_ears", 0),
			java.util.Map.entry("witch", 2), java.util.Map.entry("cat", 1),
			java.util.Map.entry("frog", 0), java.util.Map.entry("jellyfish", 2),
			java.util.Map.entry("ufo", 3));

	/** Everything a player is wearing. */
	public record Set(
			String cape,
			boolean halo,
			int haloColor,
			String wings,
			String aura,
			String hat,
			String pet) {

		/**
		 * Three-field form; wings, aura, hat and pet all default to "none".
		 */
		public Set(String cape, boolean halo, int haloColor) {
			this(cape, halo, haloColor, "none", "none", "none", "none");
		}
	}

	public interface Provider {
		Set get(UUID uuid);
	}

	/** Knows only the local player; everyone remote shows nothing. */
	public static final Provider LOCAL = uuid -> {
		var mc = class_310.method_1551();
		// Only the local player's own UUID gets a set; any other UUID returns null.
		if (mc.field_1724 == null || !mc.field_1724.method_5667().equals(uuid))
			return null;
		var c = ZConfig.get();
		// When haloUseAccent is on, the color comes from R.accent() instead of the stored
		// haloColor.
		return new Set(c.cape, c.halo, c.haloUseAccent ? R.accent() : c.haloColor,
				c.wings, c.aura, c.hat, c.pet);
	};

	/** Replaceable lookup used by {@link #of}. */
	public static volatile Provider provider = LOCAL;

	/** Null-safe lookup for every renderer and registry entry point. */
	public static Set of(UUID uuid) {
		try {
			// A null UUID and any exception thrown by a replaced provider both yield null, so
			// callers need only a null check.
			return uuid == null ? null : provider.get(uuid);
		} catch (Exception e) {
			return null;
		}
	}

	// ── Bundled cape textures ───────────────────────────────────────────────

	/** Sprite for a bundled cape id. */
	public static class_2960 capeTexture(String cape) {
		// The id goes into the path unchanged. For example, "galaxy" becomes
		// torlelin:textures/cape/galaxy.png.
		return class_2960.method_60655("torlelin", "textures/cape/" + cape + ".png");
	}

	/** Gallery slot for a cape id, following {@link #CAPES}; 0 for unknown ids. */
	public static int capeIndex(String cape) {
		return index(CAPES, cape);
	}

	/** Family index, or 0 (none) for ids the bundled list doesn't know. */
	public static int index(String[] list, String id) {
		// Linear scan. Unknown and null ids fall to slot 0, which is "none" in every family list.
		for (int i = 0; i < list.length; i++)
			if (list[i].equals(id))
				return i;
		return 0;
	}

	/** Bundled id guaranteed, or the list's first entry for unknown ids. */
	public static String valid(String[] list, String id) {
		// For example, valid(WINGS, "halo") returns "none".
		return list[index(list, id)];
	}

	// ── Online cape textures ────────────────────────────────────────────────

	private record CapeSkin(class_8685 base,
			class_2960 tex,
			class_8685 skin) {
	}

	/**
	 * The map has no locking, so skinWithCape must only be called from one thread at a time.
	 */
	private static final Map<UUID, CapeSkin> CAPE_SKINS = new HashMap<>();

	/** The player's skin with the given cape texture injected, rebuilt only
	 *  when the base skin or texture changes. */
	public static class_8685 skinWithCape(UUID id,
			class_8685 s, class_2960 tex) {
		CapeSkin c = CAPE_SKINS.get(id);
		// The base skin is compared by identity, so a new skin object with equal contents still
		// causes a rebuild.
		if (c == null || c.base() != s || !c.tex().equals(tex)) {
			// The same texture id fills both constructor slots.
			class_12079.class_10726 capeTexture = new class_12079.class_10726(tex, tex);
			c = new CapeSkin(s, tex, new class_8685(
					s.comp_1626(), capeTexture,
					s.comp_1628() != null ? s.comp_1628() : capeTexture,
					s.comp_1629(), s.comp_1630()));
			// Past 256 entries the whole cache is dropped rather than a single entry, so every
			// player's skin is rebuilt on next use.
			if (CAPE_SKINS.size() > 256)
				CAPE_SKINS.clear();
			CAPE_SKINS.put(id, c);
		}
		return c.skin();
	}
}
