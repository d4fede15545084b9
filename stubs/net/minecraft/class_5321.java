// Stand-in for the game's resource key (ResourceKey): a registry id and a value id.
package net.minecraft;

public final class class_5321<T> {
    private final class_2960 registry, value;

    public class_5321(class_2960 registry, class_2960 value) { this.registry = registry; this.value = value; }

    public class_2960 method_29177() { return value; }

    @Override public boolean equals(Object o) { return o instanceof class_5321<?> k && k.registry.equals(registry) && k.value.equals(value); }

    @Override public int hashCode() { return 31 * registry.hashCode() + value.hashCode(); }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
