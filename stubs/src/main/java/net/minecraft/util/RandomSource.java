// Stand-in for Minecraft's RandomSource (stubs/): handed to trade listings; none of the stand-in's draws from it.
package net.minecraft.util;

public class RandomSource {
    public static RandomSource m_216327_() {
        return new RandomSource();
    }
}
