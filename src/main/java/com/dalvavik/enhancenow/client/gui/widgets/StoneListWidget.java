/*
 * Shows every stone definition held by StoneDefinitionLoader as a scrollable column of 22-pixel
 * rows, each with the name, a prefixed id and an "x" delete mark at the right edge. The entries
 * list is a snapshot filled by refresh, which runs at construction and after each delete; other
 * changes to the loader appear only when the holder calls refresh. A click on the delete strip
 * sends a DeleteStonePayload to the server and drops the definition locally, while a double click
 * elsewhere on a row hands its definition to the callback. The scroll offset is shared by drawing,
 * click mapping and wheel handling and is clamped against the current entry count.
 */
package com.dalvavik.enhancenow.client.gui.widgets;

import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;
import com.dalvavik.enhancenow.network.DeleteStonePayload;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * 自定义滚动列表控件，显示已注册的强化石。
 * 双击选中，删除按钮直接发 C2S 包并在本地删除。
 */
@OnlyIn(Dist.CLIENT)
public class StoneListWidget extends AbstractWidget {

    private static final int ENTRY_HEIGHT = 22;
    /**
     * Width of the clickable delete strip, which sits 2 pixels in from the right border.
     */
    private static final int DELETE_WIDTH = 20;

    /**
     * Local snapshot of the loader's values, in the order that values() yields them.
     */
    private final List<StoneDefinition> entries = new ArrayList<>();
    private final Consumer<StoneDefinition> onDoubleClick;
    private int scrollOffset = 0;
    /**
     * Set during each render pass to the index of the row under the cursor, or -1 when there is
     * none.
     */
    private int hoveredIndex = -1;

    public StoneListWidget(int x, int y, int width, int height,
                           Consumer<StoneDefinition> onDoubleClick) {
        super(x, y, width, height, Component.translatable("enhance_now.screen.existing"));
        this.onDoubleClick = onDoubleClick;
        refresh();
    }

    /**
     * Pulls the offset back when the list shrinks: with 4 rows visible, offset 7 and 10 entries
     * left, maxScroll is 6 and the offset becomes 6.
     */
    public void refresh() {
        entries.clear();
        entries.addAll(StoneDefinitionLoader.all().values());
        scrollOffset = Math.min(scrollOffset, maxScroll());
    }

    /**
     * Whole rows that fit, and at least one even for tiny heights; a height of 100 gives 4 rows,
     * leaving 12 pixels unused.
     */
    private int maxVisible() {
        return Math.max(1, getHeight() / ENTRY_HEIGHT);
    }

    private int maxScroll() {
        return Math.max(0, entries.size() - maxVisible());
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Background
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + getHeight(), 0x80000000);
        graphics.outline(getX(), getY(), getWidth(), getHeight(), 0x60FFFFFF);

        if (entries.isEmpty()) {
            // Empty text
            graphics.centeredText(Minecraft.getInstance().font,
                    Component.translatable("enhance_now.screen.no_stones"),
                    getX() + getWidth() / 2, getY() + 20, 0xFF888888);
            return;
        }

        hoveredIndex = -1;
        // On the last page fewer entries may remain than rows fit, so the loop is capped by what
        // is left after the offset.
        int visible = Math.min(maxVisible(), entries.size() - scrollOffset);
        for (int i = 0; i < visible; i++) {
            int idx = scrollOffset + i;
            StoneDefinition definition = entries.get(idx);
            int entryY = getY() + i * ENTRY_HEIGHT;

            // Hover highlight
            boolean isHovered = mouseX >= getX() && mouseX < getX() + getWidth()
                    && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;
            if (isHovered) {
                hoveredIndex = idx;
                graphics.fill(getX() + 1, entryY, getX() + getWidth() - 1, entryY + ENTRY_HEIGHT, 0x40FFFFFF);
            }

            // Item name
            graphics.text(Minecraft.getInstance().font,
                    definition.name(), getX() + 5, entryY + 3, 0xFFFFFFFF);

            // ID below
            graphics.text(Minecraft.getInstance().font,
                    "enhance_now_" + definition.id(), getX() + 5, entryY + 12, 0xFF888888);

            // Delete button area (right side)
            int delX = getX() + getWidth() - DELETE_WIDTH - 2;
            // The "x" turns red only while the cursor is inside this row's delete strip.
            graphics.text(Minecraft.getInstance().font,
                    "x", delX + 6, entryY + 6, isDeleteHovered(mouseX, mouseY, entryY) ? 0xFFFF6666 : 0xFFAAAAAA);
        }

        // Scrollbar
        if (entries.size() > maxVisible()) {
            int sbX = getX() + getWidth() - 6;
            graphics.fill(sbX, getY() + 1, sbX + 4, getY() + getHeight() - 1, 0x40FFFFFF);
            float ratio = (float) maxVisible() / entries.size();
            int thumbH = Math.max(10, (int) ((getHeight() - 2) * ratio));
            // Inside this branch maxScroll() is positive; height 100 and 10 entries give a
            // 39-pixel thumb, and offset 3 of 6 puts it 29 pixels down.
            float scrollRatio = (float) scrollOffset / maxScroll();
            int thumbY = getY() + 1 + (int) ((getHeight() - 2 - thumbH) * scrollRatio);
            graphics.fill(sbX, thumbY, sbX + 4, thumbY + thumbH, 0xA0FFFFFF);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // no-op
    }

    private boolean isDeleteHovered(double mouseX, double mouseY, int entryY) {
        int delX = getX() + getWidth() - DELETE_WIDTH - 2;
        return mouseX >= delX && mouseX < delX + DELETE_WIDTH
                && mouseY >= entryY && mouseY < entryY + ENTRY_HEIGHT;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();

        // Clicks outside the widget, or on an empty list, pass on to other widgets.
        if (!isMouseOver(mouseX, mouseY) || entries.isEmpty()) return false;

        int relativeY = (int) (mouseY - getY());
        // On a partly filled last page, clicks below the last row give an index past the end and
        // are not consumed; nor are clicks in the strip below the last visible row.
        int clickedIndex = scrollOffset + relativeY / ENTRY_HEIGHT;

        if (relativeY / ENTRY_HEIGHT < maxVisible() && clickedIndex >= 0 && clickedIndex < entries.size()) {
            // Check if clicked on delete button
            int entryY = getY() + (clickedIndex - scrollOffset) * ENTRY_HEIGHT;
            if (isDeleteHovered(mouseX, mouseY, entryY)) {
                StoneDefinition definition = entries.get(clickedIndex);
                // Ask the server to delete, then remove it locally
                ClientPacketDistributor.sendToServer(new DeleteStonePayload(definition.id()));
                StoneDefinitionLoader.delete(definition.id());
                // Reloads the snapshot without the deleted stone and clamps the offset, so a
                // shorter list never scrolls past its end.
                refresh();
                return true;
            }

            // Single clicks on a row are consumed but do nothing else.
            if (isDoubleClick) {
                onDoubleClick.accept(entries.get(clickedIndex));
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        // Each whole wheel step moves two rows, and upward steps lower the offset.
        scrollOffset -= (int) scrollY * 2;
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll()));
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // Unlike the dropdown, the hit area is just the widget's fixed rectangle.
        return mouseX >= getX() && mouseX < getX() + getWidth()
                && mouseY >= getY() && mouseY < getY() + getHeight();
    }
}
