// Stand-in for Minecraft's Player (stubs/): nothing but a type here.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public class Player extends Entity {
}
