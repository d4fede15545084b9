// Stand-in for the game's mace item (MaceItem): only the members the mod calls.
package net.minecraft;

public class class_9362 extends class_1792 {
    public class_9362(class_2960 id, int maxDamage) { super(id, maxDamage); }

    /** A smash attack: the attacker has fallen more than 1.5 blocks and is not gliding. */
    public static boolean method_58659(class_1309 attacker) {
        return attacker.field_6017 > 1.5 && !attacker.method_6128();
    }
}
