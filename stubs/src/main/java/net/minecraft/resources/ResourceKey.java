// Stand-in for Minecraft's ResourceKey (stubs/): the id of a registry entry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public ResourceLocation m_135782_() {
        return location;
    }
}
