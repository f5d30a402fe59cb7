/*
 * Shows a single-line text prompt that passes the typed string to onConfirm or runs onCancel, and
 * then reopens the parent screen in both cases. The constructor normalises its inputs: a null
 * initial value becomes "", a null cancel action becomes a no-op, and the length limit is at least
 * 8. init builds the EditBox, with an optional numeric filter, and the two buttons. Enter
 * confirms, while closing the screen goes through cancel.
 */
package com.dalvavik.enhancenow.client.gui;

import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

/**
 * 在 Screen 中弹出的文本输入窗，确认或取消后返回上一级界面。
 */
@OnlyIn(Dist.CLIENT)
public class TextInputScreen extends Screen {
    private final Screen parent;
    private final String label;
    private final String initialValue;
    private final Consumer<String> onConfirm;
    private final Runnable onCancel;
    private final int maxLength;
    private final boolean numericOnly;

    private EditBox inputBox;

    public TextInputScreen(Screen parent, String label, String initialValue,
                           Consumer<String> onConfirm, Runnable onCancel) {
        this(parent, label, initialValue, onConfirm, onCancel, 64, false);
    }

    public TextInputScreen(Screen parent, String label, String initialValue,
                           Consumer<String> onConfirm, Runnable onCancel,
                           int maxLength, boolean numericOnly) {
        super(Component.literal(label));
        this.parent = parent;
        this.label = label;
        this.initialValue = initialValue != null ? initialValue : "";
        this.onConfirm = onConfirm;
        // Replacing null with a no-op lets cancel call run without a check.
        this.onCancel = onCancel != null ? onCancel : () -> {};
        // Example: a limit of 4 becomes 8, and 16 stays 16.
        this.maxLength = Math.max(8, maxLength);
        this.numericOnly = numericOnly;
    }

    @Override
    protected void init() {
        super.init();
        int boxWidth = 200;
        int boxX = (width - boxWidth) / 2;
        int boxY = height / 2 - 20;

        inputBox = new EditBox(font, boxX, boxY, boxWidth, 20, Component.literal(label));
        inputBox.setValue(initialValue);
        inputBox.setMaxLength(maxLength);
        if (numericOnly) {
            // The filter allows an optional leading minus, digits and at most one dot, so "-1.5",
            // "3." and "-" pass, while "1.2.3", "1e3" and "+2" are refused. Callers therefore
            // still receive partial text that is not a number.
            inputBox.setFilter(s -> s.isEmpty() || s.matches("-?\\d*\\.?\\d*"));
        }
        addRenderableWidget(inputBox);
        // Focus starts in the box so typing goes into it at once.
        setInitialFocus(inputBox);

        int btnY = boxY + 30;
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.confirm"), b -> confirm())
                .pos(boxX, btnY).size(95, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.cancel"), b -> cancel())
                .pos(boxX + 105, btnY).size(95, 20).build());
    }

    private void confirm() {
        // The callback runs before the parent is reopened, so the parent's init already sees the
        // updated value.
        onConfirm.accept(inputBox.getValue());
        minecraft.setScreen(parent);
    }

    private void cancel() {
        onCancel.run();
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        g.fill(0, 0, width, height, 0xCC000000);
        super.extractRenderState(g, mouseX, mouseY, a);
        g.centeredText(font, label, width / 2, height / 2 - 40, 0xFFFFFFFF);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Only the main Enter key confirms; the keypad Enter has a separate GLFW code and falls
        // through to the default handling.
        if (event.key() == GLFW.GLFW_KEY_ENTER) {
            confirm();
            return true;
        }
        return super.keyPressed(event);
    }

    /**
     * Closing the screen counts as cancelling, so onCancel runs and the parent is reopened.
     */
    @Override
    public void onClose() { cancel(); }
}
