/*
 * A client-side dropdown that draws an 18-pixel bar with its label, the current choice and an
 * arrow, and tracks an expanded flag for the option list below it. The bar's own render never
 * draws the list, so the holder has to call renderExpandedOverlay separately; getExpandedHeight
 * and isMouseOver let it reach the list's area. A click on the bar opens the list, and a click on
 * a row stores that option's id and label, collapses the list and passes the id to the callback.
 * Scroll position is shared by overlay drawing, click mapping and wheel handling.
 */
package com.dalvavik.enhancenow.client.gui.widgets;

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

/**
 * 自定义下拉列表控件。
 */
@OnlyIn(Dist.CLIENT)
public class DropdownWidget extends AbstractWidget {

    /**
     * Each option is a two-element array, with the id at index 0 and the display label at index 1.
     */
    private final List<String[]> options; // [id, label]
    private String selectedId;
    private String selectedLabel;
    private boolean expanded = false;
    private final int optionHeight = 16;
    /**
     * Cap on rows shown at once; with more options the list scrolls and a scrollbar is drawn.
     */
    private int maxVisibleOptions = 8;
    /**
     * Index of the option in the first visible row; kept between 0 and options.size() -
     * maxVisibleOptions by mouseScrolled.
     */
    private int scrollOffset = 0;
    private final Consumer<String> onSelect;
    private final String labelText;

    public DropdownWidget(int x, int y, int width, String labelText,
                          List<String[]> options, String initialId,
                          Consumer<String> onSelect) {
        // The bar height is fixed at 18, the same constant used by every hit test and by the
        // list's top edge.
        super(x, y, width, 18, Component.literal(labelText));
        this.labelText = labelText;
        this.options = options;
        this.selectedId = initialId;
        this.selectedLabel = findLabel(initialId);
        this.onSelect = onSelect;
    }

    /**
     * Falls back to the id itself when no option matches, so an unknown initial id still shows as
     * text.
     */
    private String findLabel(String id) {
        for (String[] opt : options) {
            if (opt[0].equals(id)) return opt[1];
        }
        return id;
    }

    public String getSelectedId() {
        return selectedId;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Also resets scrolling, but mouseClicked changes expanded directly, so opening by click keeps
     * the previous scroll position.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        this.scrollOffset = 0;
    }

    /**
     * Zero when collapsed; for 12 options, min(8, 12) = 8 rows give 8 * 16 + 4 = 132 pixels, the 4
     * being 2 pixels of padding above and below.
     */
    public int getExpandedHeight() {
        if (!expanded) return 0;
        int visible = Math.min(maxVisibleOptions, options.size());
        return visible * optionHeight + 4;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Main bar background
        graphics.fill(getX(), getY(), getX() + getWidth(), getY() + 18, 0xCC303030);
        graphics.outline(getX(), getY(), getWidth(), 18, 0x80FFFFFF);

        // Selected text
        String displayText = labelText + ": " + selectedLabel;
        graphics.text(Minecraft.getInstance().font,
                displayText, getX() + 4, getY() + 5, 0xFFFFFFFF);

        // Dropdown arrow
        String arrow = expanded ? "▲" : "▼";
        graphics.text(Minecraft.getInstance().font,
                arrow, getX() + getWidth() - 12, getY() + 5, 0xFFAAAAAA);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narrationElementOutput) {
        // no-op
    }

    /**
     * The widget never calls this itself, so the open list appears only where its holder draws it.
     */
    public void renderExpandedOverlay(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!expanded) return;

        int listY = getY() + 18;
        int visible = Math.min(maxVisibleOptions, options.size());
        int listHeight = visible * optionHeight + 4;

        // Options background
        graphics.fill(getX(), listY, getX() + getWidth(), listY + listHeight, 0xEE202020);
        graphics.outline(getX(), listY, getWidth(), listHeight, 0x80FFFFFF);

        for (int i = 0; i < visible; i++) {
            int idx = scrollOffset + i;
            if (idx >= options.size()) break;
            String[] opt = options.get(idx);
            // Rows start 2 pixels below the list's top edge, past the top padding.
            int optY = listY + 2 + i * optionHeight;

            boolean isHovered = mouseX >= getX() && mouseX < getX() + getWidth()
                    && mouseY >= optY && mouseY < optY + optionHeight;
            boolean isSelected = opt[0].equals(selectedId);

            // The selected row's blue tint takes priority over the hover tint.
            if (isSelected) {
                graphics.fill(getX() + 1, optY, getX() + getWidth() - 1, optY + optionHeight, 0x604080FF);
            } else if (isHovered) {
                graphics.fill(getX() + 1, optY, getX() + getWidth() - 1, optY + optionHeight, 0x40FFFFFF);
            }

            int textColor = isSelected ? 0xFFFFFF80 : (isHovered ? 0xFFFFFFFF : 0xFFCCCCCC);

            graphics.text(Minecraft.getInstance().font,
                    opt[1], getX() + 4, optY + 4, textColor);
        }

        // Scrollbar if needed
        if (options.size() > maxVisibleOptions) {
            int sbX = getX() + getWidth() - 5;
            graphics.fill(sbX, listY + 2, sbX + 3, listY + listHeight - 2, 0x40FFFFFF);
            float ratio = (float) maxVisibleOptions / options.size();
            int thumbH = Math.max(6, (int) ((listHeight - 4) * ratio));
            // This branch runs only with more than 8 options, so the divisor is positive; with 20
            // options and offset 6, ratio 0.4 gives a 51-pixel thumb on the 128-pixel track, and 6
            // / 12 = 0.5 puts it 38 pixels down.
            float scrollRatio = (float) scrollOffset / (options.size() - maxVisibleOptions);
            int thumbY = listY + 2 + (int) ((listHeight - 4 - thumbH) * scrollRatio);
            graphics.fill(sbX, thumbY, sbX + 3, thumbY + thumbH, 0xA0FFFFFF);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();

        // While open, every click is consumed, even far from the widget, so a stray click only
        // closes the list.
        if (expanded) {
            int listY = getY() + 18;
            int visible = Math.min(maxVisibleOptions, options.size());
            int listHeight = visible * optionHeight + 4;

            if (mouseX >= getX() && mouseX < getX() + getWidth()
                    && mouseY >= listY && mouseY < listY + listHeight) {
                // Integer division truncates toward zero, so a click in the 2-pixel top padding
                // picks the first visible row; the bottom padding picks none.
                int relativeY = (int) (mouseY - listY - 2);
                // Example: list top at 100 and a click at y 135 give relativeY 33 and row 33 / 16
                // = 2, which with scrollOffset 3 picks option 5.
                int clickedIndex = scrollOffset + relativeY / optionHeight;
                if (relativeY / optionHeight < visible && clickedIndex >= 0 && clickedIndex < options.size()) {
                    String[] opt = options.get(clickedIndex);
                    selectedId = opt[0];
                    selectedLabel = opt[1];
                    // Collapsing before the callback means the callback already sees the widget
                    // closed.
                    expanded = false;
                    onSelect.accept(selectedId);
                    return true;
                }
            }
            // Click outside: close dropdown without selecting
            expanded = false;
            return true;
        } else {
            // While collapsed only the bar opens the list; other clicks return false and stay free
            // for other widgets.
            if (mouseX >= getX() && mouseX < getX() + getWidth()
                    && mouseY >= getY() && mouseY < getY() + 18) {
                expanded = true;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (expanded && isMouseOver(mouseX, mouseY)) {
            int maxScroll = Math.max(0, options.size() - maxVisibleOptions);
            // The cast binds to scrollY before doubling, so each whole wheel step moves two rows,
            // upward steps lower the offset, and a delta of 0.5 moves nothing.
            scrollOffset -= (int) scrollY * 2;
            // With 20 options and 8 visible rows, the offset is held to 0 through 12.
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            return true;
        }
        return false;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        // The hit area grows with the open list, so wheel events over the list reach
        // mouseScrolled.
        if (mouseX >= getX() && mouseX < getX() + getWidth()) {
            if (mouseY >= getY() && mouseY < getY() + 18) return true;
            if (expanded && mouseY >= getY() + 18 && mouseY < getY() + 18 + getExpandedHeight()) return true;
        }
        return false;
    }
}
