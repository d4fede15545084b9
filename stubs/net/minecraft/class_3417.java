// Stand-in for the game's sound event constants (SoundEvents): the ones the mod plays.
// The stand-in has no sound registry, so each event is named after its field.
package net.minecraft;

/**
 * The four holder-typed constants wrap their events as direct holders, while the game's are
 * references into the sound registry, so code that asks them for a registry key finds none here.
 */
public final class class_3417 {
    public static final class_3414 field_14610 = of("field_14610");
    public static final class_3414 field_14669 = of("field_14669");
    public static final class_3414 field_14671 = of("field_14671");
    public static final class_3414 field_14702 = of("field_14702");
    public static final class_3414 field_14703 = of("field_14703");
    public static final class_3414 field_14709 = of("field_14709");
    public static final class_3414 field_14800 = of("field_14800");
    public static final class_3414 field_14833 = of("field_14833");
    public static final class_3414 field_14865 = of("field_14865");
    public static final class_3414 field_14879 = of("field_14879");
    public static final class_3414 field_14882 = of("field_14882");
    public static final class_3414 field_14931 = of("field_14931");
    public static final class_3414 field_14967 = of("field_14967");
    public static final class_3414 field_14970 = of("field_14970");
    public static final class_3414 field_14981 = of("field_14981");
    public static final class_3414 field_15013 = of("field_15013");
    public static final class_3414 field_15074 = of("field_15074");
    public static final class_3414 field_15081 = of("field_15081");
    public static final class_3414 field_15102 = of("field_15102");
    public static final class_3414 field_15121 = of("field_15121");
    public static final class_3414 field_15194 = of("field_15194");
    public static final class_3414 field_19195 = of("field_19195");
    public static final class_3414 field_26942 = of("field_26942");
    public static final class_3414 field_26980 = of("field_26980");
    public static final class_3414 field_27848 = of("field_27848");
    public static final class_3414 field_27853 = of("field_27853");
    public static final class_3414 field_37364 = of("field_37364");
    public static final class_3414 field_38060 = of("field_38060");
    public static final class_3414 field_38367 = of("field_38367");
    public static final class_3414 field_38831 = of("field_38831");
    public static final class_3414 field_42556 = of("field_42556");
    public static final class_3414 field_43154 = of("field_43154");
    public static final class_3414 field_49785 = of("field_49785");
    public static final class_3414 field_49924 = of("field_49924");
    public static final class_6880<class_3414> field_14725 = class_6880.method_40223(of("field_14725"));
    public static final class_6880<class_3414> field_15152 = class_6880.method_40223(of("field_15152"));
    public static final class_6880<class_3414> field_23060 = class_6880.method_40223(of("field_23060"));
    public static final class_6880<class_3414> field_49049 = class_6880.method_40223(of("field_49049"));

    private static class_3414 of(String name) {
        return new class_3414(class_2960.method_60656(name));
    }
}
