// Stand-in for Minecraft's FeatureFlagSet (stubs/): the enabled feature flags; every item of the stand-in is enabled.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}
