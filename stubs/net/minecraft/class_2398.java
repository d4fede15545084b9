// Stand-in for the game's particle types (ParticleTypes): only the types the mod uses.
package net.minecraft;

public final class class_2398 {
    private class_2398() {}

    /**
     * Each type is a bare object with no id, codec or always-show flag, so types are told apart
     * only by identity, unlike the game's registered types.
     */
    public static final class_2396<class_2388> field_11217 = new class_2396<>() {};
    public static final class_2396<class_2390> field_11212 = new class_2396<>() {};
    public static final class_2396<class_5743> field_28079 = new class_2396<>() {};
    public static final class_2396<class_9381> field_11226 = new class_2396<>() {};
    public static final class_2396<class_9381> field_17909 = new class_2396<>() {};
    public static final class_2396<class_11978> field_11216 = new class_2396<>() {};
    public static final class_2400 field_11201 = new class_2400();
    public static final class_2400 field_11202 = new class_2400();
    public static final class_2400 field_11203 = new class_2400();
    public static final class_2400 field_11204 = new class_2400();
    public static final class_2400 field_11205 = new class_2400();
    public static final class_2400 field_11207 = new class_2400();
    public static final class_2400 field_11209 = new class_2400();
    public static final class_2400 field_11214 = new class_2400();
    public static final class_2400 field_11215 = new class_2400();
    public static final class_2400 field_11220 = new class_2400();
    public static final class_2400 field_11221 = new class_2400();
    public static final class_2400 field_11224 = new class_2400();
    public static final class_2400 field_11233 = new class_2400();
    public static final class_2400 field_11236 = new class_2400();
    public static final class_2400 field_11237 = new class_2400();
    public static final class_2400 field_11238 = new class_2400();
    public static final class_2400 field_11239 = new class_2400();
    public static final class_2400 field_11240 = new class_2400();
    public static final class_2400 field_11241 = new class_2400();
    public static final class_2400 field_11248 = new class_2400();
    public static final class_2400 field_11251 = new class_2400();
    public static final class_2400 field_17430 = new class_2400();
    public static final class_2400 field_22246 = new class_2400();
    public static final class_2400 field_23114 = new class_2400();
    public static final class_2400 field_23190 = new class_2400();
    public static final class_2400 field_23956 = new class_2400();
    public static final class_2400 field_27783 = new class_2400();
    public static final class_2400 field_28013 = new class_2400();
    public static final class_2400 field_28479 = new class_2400();
    public static final class_2400 field_28803 = new class_2400();
    public static final class_2400 field_29642 = new class_2400();
    public static final class_2400 field_29644 = new class_2400();
    public static final class_2400 field_38002 = new class_2400();
    public static final class_2400 field_38004 = new class_2400();
    public static final class_2400 field_43379 = new class_2400();
    public static final class_2400 field_46911 = new class_2400();
    public static final class_2400 field_56509 = new class_2400();
}
