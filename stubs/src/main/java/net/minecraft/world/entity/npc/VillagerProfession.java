// Stand-in for Minecraft's VillagerProfession (stubs/): a profession by name.
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
}
