/*
 * Sets up the mod at load time: the constructor adds a common-setup listener on the mod event bus
 * and registers VillagerTradeInjector's static handlers on the Forge event bus, and common setup
 * then reads the saved trade data through DataManager.
 */
package com.calledex.treasureenchant;

import com.mojang.logging.LogUtils;
import com.calledex.treasureenchant.data.DataManager;
import com.calledex.treasureenchant.event.VillagerTradeInjector;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod("treasureenchant")
public class TreasureEnchantMod {

    public static final String MOD_ID = "treasureenchant";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TreasureEnchantMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        modEventBus.addListener(this::commonSetup);
        MinecraftForge.EVENT_BUS.register(VillagerTradeInjector.class);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the load to the main thread, after the parallel setup phase.
        event.enqueueWork(DataManager::load);
    }
}
