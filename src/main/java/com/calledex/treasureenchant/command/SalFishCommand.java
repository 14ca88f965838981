/*
 * Registers the client-side /vvte command tree with two subcommands. The reload subcommand rereads
 * the custom trades and the blacklist from disk through DataManager.load. The gui subcommand opens
 * SalFishGuiScreen. Both are registered through the client command event, so reload refreshes only
 * the data held by this client's process.
 */
package com.calledex.treasureenchant.command;

import com.mojang.brigadier.CommandDispatcher;
import com.calledex.treasureenchant.data.DataManager;
import com.calledex.treasureenchant.gui.SalFishGuiScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * 注册 /vvte 命令
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT)
public class SalFishCommand {

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        dispatcher.register(
                Commands.m_82127_("vvte")
                        .then(Commands.m_82127_("reload")
                                .executes(ctx -> {
                                    // DataManager.load logs its failures instead of throwing, so a
                                    // bad file still leads to the success message below; only the
                                    // log shows what was kept.
                                    DataManager.load();
                                    ctx.getSource().m_288197_(
                                            () -> Component.m_237115_("treasureenchant.reload.success"),
                                            true
                                    );
                                    // Returning 1 reports one successful execution to Brigadier.
                                    return 1;
                                })
                        )
                        .then(Commands.m_82127_("gui")
                                .executes(ctx -> {
                                    // Queued for the next frame: the chat screen closes itself
                                    // after the command, and would close a screen set now.
                                    Minecraft.m_91087_().m_6937_(() -> Minecraft.m_91087_().m_91152_(new SalFishGuiScreen()));
                                    // The command returns before the screen opens, since opening
                                    // is deferred.
                                    return 1;
                                })
                        )
        );
    }
}
