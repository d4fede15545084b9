// Stand-in for the game's item (Item): an id and a maximum damage.
package net.minecraft;

public class class_1792 {
    final class_2960 id;
    final int maxDamage;

    public class_1792(class_2960 id, int maxDamage) { this.id = id; this.maxDamage = maxDamage; }

    @Override public String toString() { return id.toString(); }
}
