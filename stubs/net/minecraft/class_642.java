// Stand-in for the game's server entry (ServerInfo): only the members the mod uses.
package net.minecraft;

public class class_642 {
    public String field_3752;            // name
    public String field_3761;            // address as typed
    public class_2561 field_3757;        // status line (MOTD)
    public long field_3758;              // ping in ms
    public class_2926.class_2927 field_41861; // player counts from the last status answer
    private final class_8678 type;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    /**
     * One constant; the game's enum has other server kinds too.
     */
    public enum class_8678 { field_45611 }
}
