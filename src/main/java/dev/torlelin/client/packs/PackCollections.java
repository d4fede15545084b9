/*
 * Sorts resource-pack file paths into fixed, pickable collections. Each Coll pairs an id and a
 * display name with icon paths and a regex that must match a pack-relative file path in full. ALL
 * keeps the collections in a fixed order. of() scans that order and returns the first collection
 * that claims a path, while byId() finds one by id. subs() separately lists sample files per id,
 * and PRESETS pairs display names with regexes over pack names. All of this state is static and is
 * built once when the class loads.
 */
package dev.torlelin.client.packs;

import java.util.List;
import java.util.regex.Pattern;

/**
 * What each pickable resource-pack collection covers. A collection is matched by regex
 * over the pack's own file paths.
 */
public final class PackCollections {
    /**
     * Everything here is static, so the constructor is private and nothing ever creates an
     * instance.
     */
    private PackCollections() {}

    /**
     * One collection. match is tested against a path with no namespace, such as
     * "textures/item/mace.png", and the icons are plain paths in that same form.
     */
    public record Coll(String id, String name, String[] icons, Pattern match) {
        /**
         * Strips the 7-character ".mcmeta" suffix, so "textures/block/fire_0.png.mcmeta" is judged
         * as "textures/block/fire_0.png" and lands in the same collection as its image.
         */
        public boolean matches(String path) {
            // judge the real file, not the .mcmeta sitting next to it
            if (path.endsWith(".mcmeta")) path = path.substring(0, path.length() - 7);
            // matches() needs the whole path to fit the pattern, so a path with anything extra
            // before or after is rejected.
            return match.matcher(path).matches();
        }
    }

    /**
     * The names text is spliced into a group unescaped, so it may itself hold regex alternation.
     * The directory and the extension vary independently of each other. For example, item("mace")
     * accepts "textures/item/mace.png", "models/item/mace.json" and "items/mace.json". Because of
     * the "_axe" suffix, "[a-z_]*_axe" rejects "netherite_pickaxe": the letter before "axe" there
     * is "k", not "_".
     */
    private static Pattern item(String names) {
        return Pattern.compile("(textures/item|models/item|items)/(" + names + ")\\.(png|json)");
    }

    /**
     * Used for collections whose files sit outside the item layout, so the whole regex is given as
     * written.
     */
    private static Pattern any(String regex) {
        return Pattern.compile(regex);
    }

    /**
     * Varargs simply hands back its argument array, which keeps the ALL entries short.
     */
    private static String[] icons(String... s) { return s; }

    /** Every collection, with the textures that best represent it. */
    public static final List<Coll> ALL = List.of(
        new Coll("totem", "Totems", icons("textures/item/totem_of_undying.png"), item("totem_of_undying")),
        new Coll("gapple", "Golden apples", icons("textures/item/golden_apple.png", "textures/item/enchanted_golden_apple.png"), item("(enchanted_)?golden_apple")),
        new Coll("pearl", "Ender pearls", icons("textures/item/ender_pearl.png"), item("ender_pearl")),
        new Coll("crystal", "End crystals", icons("textures/item/end_crystal.png", "textures/entity/end_crystal/end_crystal.png"),
            any("((textures/item|models/item|items)/end_crystal\\.(png|json))|textures/entity/end_crystal/.*")),
        new Coll("obsidian", "Obsidian", icons("textures/block/obsidian.png", "textures/block/crying_obsidian.png"),
            any("textures/block/(crying_)?obsidian\\.png")),
        new Coll("anchor", "Respawn anchor", icons("textures/block/respawn_anchor_top.png", "textures/block/respawn_anchor_side0.png"),
            any("textures/block/respawn_anchor.*")),
        new Coll("sword", "Swords", icons("textures/item/netherite_sword.png", "textures/item/diamond_sword.png"),
            item("[a-z_]*_sword")),
        new Coll("axe", "Axes", icons("textures/item/netherite_axe.png", "textures/item/diamond_axe.png"),
            item("[a-z_]*_axe")),
        new Coll("pickaxe", "Pickaxes", icons("textures/item/netherite_pickaxe.png", "textures/item/diamond_pickaxe.png"),
            item("[a-z_]*_pickaxe")),
        new Coll("armor", "Armor", icons("textures/item/netherite_chestplate.png", "textures/item/diamond_chestplate.png", "textures/entity/equipment/humanoid/diamond.png"),
            any("textures/entity/equipment/.*|(textures/item|models/item|items)/[a-z_]*_(helmet|chestplate|leggings|boots)\\.(png|json)")),
        new Coll("shield", "Shields", icons("textures/entity/shield_base_nopattern.png", "textures/entity/shield/base.png"),
            any("textures/entity/shield.*|(textures/item|models/item|items)/shield\\.(png|json)")),
        new Coll("mace", "Mace", icons("textures/item/mace.png"), item("mace")),
        new Coll("bow", "Bows", icons("textures/item/bow.png", "textures/item/crossbow_standby.png"),
            item("(bow|crossbow)[a-z_0-9]*")),
        new Coll("cobweb", "Cobweb", icons("textures/block/cobweb.png"), any("textures/block/cobweb\\.png")),
        new Coll("fire", "Fire", icons("textures/block/fire_0.png", "textures/block/soul_fire_0.png"),
            any("textures/block/(soul_)?fire_[01]\\.png")),
        new Coll("food", "Food", icons("textures/item/cooked_beef.png", "textures/item/golden_carrot.png"),
            item("cooked_[a-z_]+|golden_carrot|bread|steak")),
        new Coll("potion", "Potions", icons("textures/item/potion.png", "textures/item/splash_potion.png"),
            item("(splash_|lingering_)?potion(_overlay)?|glass_bottle")),
        new Coll("sky", "Sky", icons("textures/environment/sun.png", "textures/environment/moon_phases.png", "optifine/sky/world0/sky1.properties"),
            any("textures/environment/.*|optifine/sky/.*|textures/sky/.*")),
        new Coll("particles", "Particles", icons("textures/particle/critical_hit.png", "textures/particle/heart.png"),
            any("textures/particle/.*|particles/.*")),
        new Coll("gui", "GUI + hearts", icons("textures/gui/sprites/hud/heart/full.png", "textures/gui/sprites/hud/hotbar.png"),
            any("textures/gui/.*")),
        new Coll("font", "Font", icons("textures/font/ascii.png"), any("font/.*|textures/font/.*")),
        new Coll("sounds", "Sounds", icons("sounds/random/orb.ogg", "sounds/damage/hit1.ogg", "sounds.json"),
            any("sounds/.*|sounds\\.json"))
    );

    /** Bare item names become item texture paths; anything with a slash is already a path. */
    private static String[] items(String... names) {
        // The output has exactly one entry per input name, in the same order.
        String[] out = new String[names.length];
        // A name containing "/" passes through unchanged. Any other name is treated as an item, so
        // "bow_pulling_2" becomes "textures/item/bow_pulling_2.png".
        for (int k = 0; k < names.length; k++)
            out[k] = names[k].contains("/") ? names[k] : "textures/item/" + names[k] + ".png";
        return out;
    }

    /** The individual files shown for a collection, or none for an unknown id. */
    public static String[] subs(String id) {
        // Each call builds a fresh array. A null id makes the String switch throw
        // NullPointerException rather than reach default.
        return switch (id) {
            case "sword" -> items("wooden_sword", "stone_sword", "iron_sword", "golden_sword", "diamond_sword", "netherite_sword");
            case "axe" -> items("wooden_axe", "stone_axe", "iron_axe", "golden_axe", "diamond_axe", "netherite_axe");
            case "pickaxe" -> items("wooden_pickaxe", "stone_pickaxe", "iron_pickaxe", "golden_pickaxe", "diamond_pickaxe", "netherite_pickaxe");
            case "armor" -> items("diamond_helmet", "diamond_chestplate", "diamond_leggings", "diamond_boots",
                    "netherite_helmet", "netherite_chestplate", "netherite_leggings", "netherite_boots");
            case "gapple" -> items("golden_apple", "enchanted_golden_apple");
            case "potion" -> items("potion", "splash_potion", "lingering_potion", "glass_bottle");
            case "food" -> items("cooked_beef", "golden_carrot", "bread", "cooked_porkchop", "cooked_chicken", "baked_potato");
            case "bow" -> items("bow", "bow_pulling_2", "crossbow_standby", "arrow", "spectral_arrow");
            case "obsidian" -> items("textures/block/obsidian.png", "textures/block/crying_obsidian.png");
            case "anchor" -> items("textures/block/respawn_anchor_top.png", "textures/block/respawn_anchor_side0.png", "textures/block/respawn_anchor_side4.png");
            case "fire" -> items("textures/block/fire_0.png", "textures/block/soul_fire_0.png");
            case "particles" -> items("textures/particle/critical_hit.png", "textures/particle/enchanted_hit.png", "textures/particle/heart.png",
                    "textures/particle/angry.png", "textures/particle/damage.png", "textures/particle/glint.png");
            case "gui" -> items("textures/gui/sprites/hud/heart/full.png", "textures/gui/sprites/hud/heart/half.png", "textures/gui/sprites/hud/food_full.png",
                    "textures/gui/sprites/hud/armor_full.png", "textures/gui/sprites/hud/hotbar_selection.png", "textures/gui/sprites/hud/crosshair.png");
            case "sky" -> items("textures/environment/sun.png", "textures/environment/moon_phases.png");
            // This mixes both input forms. "end_crystal" expands to
            // "textures/item/end_crystal.png", while the entity texture path is kept as given.
            case "crystal" -> items("end_crystal", "textures/entity/end_crystal/end_crystal.png");
            case "totem" -> items("totem_of_undying");
            case "pearl" -> items("ender_pearl", "ender_eye");
            case "mace" -> items("mace", "wind_charge", "breeze_rod");
            // The sound entries are full .ogg paths, so they are written out directly instead of
            // going through items(), which would otherwise only add png item paths.
            case "sounds" -> new String[] {"sounds/random/orb.ogg", "sounds/damage/hit1.ogg", "sounds/entity/player/attack/strong1.ogg",
                    "sounds/entity/player/attack/crit1.ogg", "sounds/random/bow.ogg", "sounds/random/levelup.ogg",
                    "sounds/item/totem/use_totem.ogg", "sounds/random/break.ogg", "sounds/random/pop.ogg", "sounds/random/explode1.ogg"};
            // An unknown id, or a collection such as "cobweb" with no case of its own, yields an
            // empty array rather than null.
            default -> new String[0];
        };
    }

    /**
     * Returns null when no collection has this id.
     */
    public static Coll byId(String id) {
        // A linear scan of ALL; a null argument matches nothing, because the comparison is
        // c.id.equals(id).
        for (Coll c : ALL) if (c.id.equals(id)) return c;
        return null;
    }

    /** The collection a file belongs to, first match. Null for the parts no collection claims. */
    public static Coll of(String path) {
        // ALL order decides ownership, so an earlier collection wins any path two patterns could
        // both accept. A ".mcmeta" file follows the image it describes, because matches() strips
        // that suffix first.
        for (Coll c : ALL) if (c.matches(path)) return c;
        // Paths outside every pattern, such as sound files not under "sounds/", return null here.
        return null;
    }

    /** Display names, each with the regex that recognises the pack by what it is called. */
    public static final String[][] PRESETS = {
        {"Vanilla Enhanced", "vanilla ?enhanced|vanilla ?\\+|vanila|vanilla ?plus|vanilla"},
        {"PigPack", "pig ?_?pack"},
        {"Pig White", "pig ?white"},
        {"Pig Black", "pig ?black"},
        {"Pig Purple", "pig ?purp"},
    };
}
