// Stand-in for the game's direction (Direction): the horizontal directions the mod reads.
package net.minecraft;

public enum class_2350 {
    /**
     * Horizontal directions only; the game's enum begins with down and up, so ordinals and
     * values() differ from the game.
     */
    field_11035("south"), field_11039("west"), field_11043("north"), field_11034("east");

    private final String name;

    class_2350(String name) { this.name = name; }

    public String method_10151() { return name; }

    /** The horizontal direction a yaw (degrees) faces, as the game picks it. */
    static class_2350 fromYaw(double yaw) { return values()[(int) Math.floor(yaw / 90.0 + 0.5) & 3]; }
}
