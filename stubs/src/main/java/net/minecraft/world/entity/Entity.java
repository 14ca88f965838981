// Stand-in for Minecraft's Entity (stubs/): nothing but a type here.
package net.minecraft.world.entity;

public class Entity {
}
