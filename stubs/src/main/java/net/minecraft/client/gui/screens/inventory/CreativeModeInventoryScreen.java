// Stand-in for Minecraft's CreativeModeInventoryScreen (stubs/): one page of every item of the stand-in,
// nine slots a row, 18 pixels apart, in a 195x136 panel centred on the screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

public class CreativeModeInventoryScreen extends AbstractContainerScreen {
    public CreativeModeInventoryScreen(Player player, FeatureFlagSet enabledFeatures, boolean hasPermissions) {
        super(Component.m_237115_("container.creative"));
    }

    @Override
    protected void m_7856_() {
        slots.clear();
        int left = (f_96543_ - 195) / 2 + 9;
        int top = (f_96544_ - 136) / 2 + 18;
        for (Item item : ForgeRegistries.ITEMS) {
            if (item == Items.AIR) continue;
            slots.add(new Slot(new ItemStack(item, 1), left + slots.size() % 9 * 18, top + slots.size() / 9 * 18));
        }
    }
}
