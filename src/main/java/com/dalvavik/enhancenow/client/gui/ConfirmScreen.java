package com.dalvavik.enhancenow.client.gui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 确认窗：显示提示信息，确认后执行动作并返回上一级界面，取消则直接返回。
 */
@OnlyIn(Dist.CLIENT)
public class ConfirmScreen extends Screen {
    private final Screen parent;
    private final Runnable onConfirm;

    public ConfirmScreen(Screen parent, Component message, Runnable onConfirm) {
        super(message);
        this.parent = parent;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        super.init();
        int x = (width - 200) / 2;
        int btnY = height / 2;
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.confirm"), b -> confirm())
                .pos(x, btnY).size(95, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.cancel"), b -> onClose())
                .pos(x + 105, btnY).size(95, 20).build());
    }

    private void confirm() {
        // The action runs before the parent is shown again: it may rebuild the parent's state,
        // and setScreen then builds the parent's widgets afresh from it.
        onConfirm.run();
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        g.fill(0, 0, width, height, 0xCC000000);
        super.extractRenderState(g, mouseX, mouseY, a);
        g.centeredText(font, title, width / 2, height / 2 - 30, 0xFFFFFFFF);
    }

    /** Cancel and Escape return to the parent without running the action. */
    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
