// Stand-in for the game's resource type (ResourceType): which folder of a pack is read.
package net.minecraft;

public enum class_3264 {
    /**
     * Only the assets type; the game also has a data type.
     */
    field_14188("assets");

    private final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }

    public String method_14413() {
        return directory;
    }
}
