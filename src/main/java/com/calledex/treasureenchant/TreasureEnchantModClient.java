/*
 * Registers a client-side command tree under the literal vvte with two subcommands: reload calls
 * DataManager.load and then sends a feedback message, and gui schedules a new SalFishGuiScreen to
 * be opened.
 */
package com.calledex.treasureenchant;

import com.calledex.treasureenchant.data.DataManager;
import com.calledex.treasureenchant.gui.SalFishGuiScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

/**
 * 客户端初始化：注册 /vvte reload 指令（触发客户端重载）和 /vvte gui 指令（打开界面）。
 */
public class TreasureEnchantModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // The lambda runs when the client command registration event fires and builds the whole
        // tree in one register call, so both subcommands share the vvte prefix.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            dispatcher.register(
                ClientCommandManager.<FabricClientCommandSource>literal("vvte")
                    .then(ClientCommandManager.<FabricClientCommandSource>literal("reload")
                        .executes(ctx -> {
                            // The load runs on the command's own thread before feedback is sent,
                            // so an exception from load skips the success message.
                            DataManager.load();
                            ctx.getSource().sendFeedback(
                                Component.m_237115_("treasureenchant.reload.success"));
                            // Returning 1 reports a single success to the command dispatcher; the
                            // gui branch does the same.
                            return 1;
                        }))
                    .then(ClientCommandManager.<FabricClientCommandSource>literal("gui")
                        .executes(ctx -> {
                            // 在客户端主线程上打开界面
                            Minecraft.m_91087_().execute(() -> {
                                // Each invocation builds a new screen instance, so nothing carries
                                // over from an earlier opening.
                                Minecraft.m_91087_().m_91152_(new SalFishGuiScreen());
                            });
                            return 1;
                        })));
        });
    }
}
