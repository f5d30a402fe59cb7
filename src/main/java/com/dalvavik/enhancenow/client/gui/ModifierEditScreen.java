/*
 * Edits one attribute modifier of a stone definition and hands the result back through the onSave
 * callback. The constructor copies an existing entry into mutable fields, or keeps the defaults
 * for a new one. init builds dropdowns for the attribute and trigger and cycling buttons for the
 * operation and slot, and each of these writes straight into those fields. The numeric boxes and
 * the condition list are drawn by extractRenderState and hit-tested by mouseClicked at the same
 * fixed coordinates; clicks there open TextInputScreen or ConditionEditScreen, which come back to
 * this screen. Confirm builds a new ModifierEntry and returns to the parent, while cancel and
 * close return without calling onSave.
 */
package com.dalvavik.enhancenow.client.gui;

import com.dalvavik.enhancenow.client.gui.widgets.DropdownWidget;
import com.dalvavik.enhancenow.data.ConditionEntry;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.util.EffectTexts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 属性修饰符的编辑 GUI。条件列表为手写的竖直滚动列表；属性与触发器使用 {@link DropdownWidget}，
 * 数值的内联编辑使用 {@link TextInputScreen}。
 */
@OnlyIn(Dist.CLIENT)
public class ModifierEditScreen extends Screen {
    /**
     * The list order is the order the operation button cycles through, and each name is also the
     * suffix of its translation key. A value not in the list gives indexOf -1, so the first click
     * moves it to "add".
     */
    private static final List<String> OPERATIONS = List.of("add", "mul_base", "mul_total");
    /**
     * The slot button cycles through these ten names in order and wraps from "body" back to "any".
     */
    private static final List<String> SLOTS = List.of(
            "any", "mainhand", "offhand", "hand", "armor", "head", "chest", "legs", "feet", "body");
    /**
     * Row height of the condition list, shared by drawing, click hit-testing and the visible-row
     * count so that all three agree.
     */
    private static final int ROW_H = 22;

    private final Screen parent;
    private final Consumer<StoneDefinition.ModifierEntry> onSave;

    /**
     * Stays null for a new modifier until init fills it with the first attribute in sorted order.
     */
    private String attribute;
    private double amount = 1;
    private String operation = "add";
    private String slot = "any";
    private String trigger = "equip";
    private int delaySeconds = 0;
    private int durationSeconds = 0;
    private final List<ConditionEntry> conditions = new ArrayList<>();

    /**
     * Index of the first condition shown. mouseScrolled keeps it between 0 and the condition count
     * minus the visible rows.
     */
    private int conditionScroll = 0;

    private DropdownWidget attributeDropdown;
    private DropdownWidget triggerDropdown;
    private Button operationButton;
    private Button slotButton;

    /**
     * Static caches, built on the first init and then shared by every instance. Display names are
     * stored as plain strings resolved at build time.
     */
    private static List<String[]> attributeOptions;
    private static List<String[]> triggerOptions;

    public ModifierEditScreen(Screen parent, StoneDefinition.ModifierEntry initial,
                              Consumer<StoneDefinition.ModifierEntry> onSave) {
        super(Component.translatable(initial == null ? "enhance_now.screen.new_modifier" : "enhance_now.screen.edit_modifier"));
        this.parent = parent;
        this.onSave = onSave;
        if (initial != null) {
            this.attribute = initial.attribute();
            this.amount = initial.amount();
            this.operation = initial.operation();
            this.slot = initial.slot();
            this.trigger = initial.trigger();
            this.delaySeconds = initial.delaySeconds();
            this.durationSeconds = initial.durationSeconds();
            this.conditions.addAll(initial.conditions());
        }
    }

    /**
     * Pairs of registry id and translated name, sorted by id so the dropdown order is stable. Ids
     * whose lookup returns null are skipped.
     */
    private static List<String[]> buildAttributeOptions() {
        List<String[]> out = new ArrayList<>();
        for (Identifier id : BuiltInRegistries.ATTRIBUTE.keySet().stream().sorted().toList()) {
            Attribute attr = BuiltInRegistries.ATTRIBUTE.getValue(id);
            if (attr == null) continue;
            out.add(new String[]{id.toString(), Component.translatable(attr.getDescriptionId()).getString()});
        }
        return out;
    }

    /**
     * One pair per entry of EffectEntry.TRIGGERS, in that order, labelled from the key
     * "enhance_now.trigger.<name>".
     */
    private static List<String[]> buildTriggerOptions() {
        List<String[]> out = new ArrayList<>();
        for (String trigger : EffectEntry.TRIGGERS) {
            out.add(new String[]{trigger, Component.translatable("enhance_now.trigger." + trigger).getString()});
        }
        return out;
    }

    @Override
    protected void init() {
        super.init();
        if (attributeOptions == null) attributeOptions = buildAttributeOptions();
        if (triggerOptions == null) triggerOptions = buildTriggerOptions();
        // An empty attribute registry leaves the attribute as an empty string rather than null.
        if (attribute == null) attribute = attributeOptions.isEmpty() ? "" : attributeOptions.get(0)[0];

        // Everything is placed at fixed offsets from the horizontal centre. The drawn value,
        // delay, duration and condition areas use the same numbers as the hit tests in
        // mouseClicked, so both must be changed together.
        int cx = width / 2;

        attributeDropdown = new DropdownWidget(cx - 160, 50, 320,
                Component.translatable("enhance_now.screen.attribute").getString(),
                attributeOptions, attribute, selected -> this.attribute = selected);
        addRenderableWidget(attributeDropdown);

        operationButton = Button.builder(operationLabel(), b -> {
                    // Example: "mul_base" is index 1, so the next is 2, "mul_total"; from index 2,
                    // (2+1)%3 = 0 gives "add". The label is reset so the button shows the new
                    // value.
                    operation = OPERATIONS.get((OPERATIONS.indexOf(operation) + 1) % OPERATIONS.size());
                    operationButton.setMessage(operationLabel());
                }).pos(cx - 160, 110).size(150, 20).build();
        addRenderableWidget(operationButton);
        slotButton = Button.builder(slotLabel(), b -> {
                    slot = SLOTS.get((SLOTS.indexOf(slot) + 1) % SLOTS.size());
                    slotButton.setMessage(slotLabel());
                }).pos(cx + 10, 110).size(150, 20).build();
        addRenderableWidget(slotButton);

        // 触发器下拉选择。
        triggerDropdown = new DropdownWidget(cx - 160, 140, 320,
                Component.translatable("enhance_now.screen.trigger").getString(),
                triggerOptions, trigger, selected -> this.trigger = selected);
        addRenderableWidget(triggerDropdown);

        // 删除/编辑放到每行条件上（见 mouseClicked），这里只保留"添加"。
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.add_condition"),
                b -> minecraft.setScreen(new ConditionEditScreen(this, null, conditions::add)))
                .pos(cx + 170, 200).size(110, 20).build());

        // The confirm and cancel buttons sit 30 pixels above the bottom edge.
        int btnY = height - 30;
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.confirm"), b -> save())
                .pos(cx - 160, btnY).size(150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.cancel"),
                b -> minecraft.setScreen(parent)).pos(cx + 10, btnY).size(150, 20).build());
    }

    private Component operationLabel() {
        return Component.translatable("enhance_now.op." + operation);
    }

    private Component slotLabel() {
        return Component.translatable("enhance_now.slot." + slot);
    }

    /**
     * Whole numbers are shown without a fraction, for example 2.0 becomes "2" and 1.5 stays "1.5".
     * The same text is used for display and to prefill the input box.
     */
    private static String formatAmount(double value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    /**
     * The text is parsed as a double, truncated toward zero and clamped at 0: "2.9" gives 2 and
     * "-3" gives 0. Text the filter lets through but that is not a number, such as "", "-" or ".",
     * throws and gives 0.
     */
    private int parseInt(String s) {
        try { return Math.max(0, (int) Double.parseDouble(s)); }
        catch (NumberFormatException e) { return 0; }
    }

    private int maxConditionRowsVisible() {
        // Rows fit between the list top at 226 and 60 pixels kept at the bottom. For a height of
        // 400, (400-60-226)/22 = 5 rows. At least one row is always allowed.
        return Math.max(1, (height - 60 - 226) / ROW_H);
    }

    /**
     * The entry is built from the current field values and receives this screen's own condition
     * list.
     */
    private void save() {
        onSave.accept(new StoneDefinition.ModifierEntry(
                attribute, amount, operation, slot, trigger, delaySeconds, durationSeconds, conditions));
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float a) {
        // The dimming fill is drawn before super so the widgets appear over it.
        g.fill(0, 0, width, height, 0xDD000000);
        super.extractRenderState(g, mouseX, mouseY, a);
        g.centeredText(font, title, width / 2, 16, 0xFFFFFFFF);

        int cx = width / 2;
        g.text(font, Component.translatable("enhance_now.screen.value"), cx - 160, 85, 0xFFCCCCCC);
        g.text(font, formatAmount(amount), cx - 55, 85, 0xFFFFFFFF);
        // The outline marks the value box at cx-60..cx+60, y 80..96, which is the area
        // mouseClicked uses to open the editor.
        g.outline(cx - 60, 80, 120, 16, 0x60FFFFFF);

        g.text(font, Component.translatable("enhance_now.screen.operation"), cx - 160, 96, 0xFF888888);
        g.text(font, Component.translatable("enhance_now.screen.slot"), cx + 10, 96, 0xFF888888);

        g.text(font, Component.translatable("enhance_now.screen.delay"), cx - 160, 175, 0xFFCCCCCC);
        g.text(font, String.valueOf(delaySeconds), cx - 60, 175, 0xFFFFFFFF);
        // The delay box spans cx-65..cx+5 and the duration box cx+120..cx+190, both at y 170..186,
        // matching the hit tests.
        g.outline(cx - 65, 170, 70, 16, 0x60FFFFFF);

        g.text(font, Component.translatable("enhance_now.screen.duration"), cx + 30, 175, 0xFFCCCCCC);
        g.text(font, String.valueOf(durationSeconds), cx + 125, 175, 0xFFFFFFFF);
        g.outline(cx + 120, 170, 70, 16, 0x60FFFFFF);

        g.text(font, Component.translatable("enhance_now.screen.conditions"), cx - 160, 206, 0xFFCCCCCC);
        int maxRows = maxConditionRowsVisible();
        // Example: with 7 conditions, a scroll of 3 and 5 rows available, 4 rows are drawn for
        // indices 3 to 6.
        int visible = Math.min(maxRows, conditions.size() - conditionScroll);
        for (int i = 0; i < visible; i++) {
            int idx = conditionScroll + i;
            if (idx >= conditions.size()) break;
            int x = cx - 160;
            int y = 226 + i * ROW_H;
            boolean hovered = mouseX >= x && mouseX < x + 325 && mouseY >= y && mouseY < y + ROW_H;
            if (hovered) g.fill(x, y, x + 325, y + ROW_H, 0x30FFFFFF);
            g.text(font, EffectTexts.conditionSummary(conditions.get(idx)),
                    x + 5, y + 6, 0xFFAACCFF);
            // The "x" turns red only while the pointer is within cx+144..cx+162 on a hovered row,
            // which is the same range that deletes in mouseClicked.
            g.text(font, "x", cx + 150, y + 6, mouseX >= cx + 144 && mouseX < cx + 162 && hovered ? 0xFFFF6666 : 0xFFAAAAAA);
        }

        // 展开的下拉覆盖层最后渲染，位于最顶层。
        if (attributeDropdown != null) attributeDropdown.renderExpandedOverlay(g, mouseX, mouseY, a);
        if (triggerDropdown != null) triggerDropdown.renderExpandedOverlay(g, mouseX, mouseY, a);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // The widgets get the click first, and only clicks they leave unhandled reach the
        // hand-drawn areas below.
        if (super.mouseClicked(event, isDoubleClick)) return true;
        double mx = event.x(), my = event.y();
        int cx = width / 2;

        // 点"属性值"行打开文本输入框。
        if (mx >= cx - 60 && mx < cx + 60 && my >= 80 && my < 96) {
            // Opens a numeric input limited to 16 characters with this screen as its parent, so
            // confirming or cancelling comes back here.
            minecraft.setScreen(new TextInputScreen(this,
                    Component.translatable("enhance_now.screen.value").getString(),
                    formatAmount(amount),
                    v -> {
                        // Text that does not parse, such as "-" or ".", leaves the amount
                        // unchanged.
                        try { amount = Double.parseDouble(v); } catch (NumberFormatException ignored) {}
                    }, null, 16, true));
            return true;
        }
        // For delay and duration, parseInt turns negative or partial input into a value of at
        // least 0.
        if (mx >= cx - 65 && mx < cx + 5 && my >= 170 && my < 186) {
            minecraft.setScreen(new TextInputScreen(this,
                    Component.translatable("enhance_now.screen.delay").getString(),
                    String.valueOf(delaySeconds),
                    v -> delaySeconds = parseInt(v), null, 8, true));
            return true;
        }
        if (mx >= cx + 120 && mx < cx + 190 && my >= 170 && my < 186) {
            minecraft.setScreen(new TextInputScreen(this,
                    Component.translatable("enhance_now.screen.duration").getString(),
                    String.valueOf(durationSeconds),
                    v -> durationSeconds = parseInt(v), null, 8, true));
            return true;
        }

        // 条件列表：右侧那个 "x" 是删除，点其他位置打开条件编辑。
        if (my >= 226 && mx >= cx - 160 && mx < cx + 165) {
            // Example: a click at y 250 is in row (250-226)/22 = 1, so it hits the condition at
            // conditionScroll + 1.
            int idx = conditionScroll + (int) ((my - 226) / ROW_H);
            // Besides the bounds check, clicks below the last drawn row are rejected, so a
            // condition that exists but is scrolled out of view cannot be hit.
            if (idx >= 0 && idx < conditions.size() && (my - 226) / ROW_H < maxConditionRowsVisible()) {
                if (mx >= cx + 144 && mx < cx + 162) {
                    conditions.remove(idx);
                    return true;
                }
                ConditionEntry existing = conditions.get(idx);
                // The edit callback replaces the entry at the index captured when the click
                // happened.
                minecraft.setScreen(new ConditionEditScreen(this, existing,
                        updated -> conditions.set(idx, updated)));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double sx, double sy) {
        if (super.mouseScrolled(mx, my, sx, sy)) return true;
        // Scrolling only acts when the pointer is at or below the list top. sy is truncated to an
        // int and then doubled, so a notch upward (sy = 1) moves the list two rows toward the top
        // before clamping.
        if (my >= 226) {
            int maxScroll = Math.max(0, conditions.size() - maxConditionRowsVisible());
            conditionScroll -= (int) sy * 2;
            conditionScroll = Math.max(0, Math.min(conditionScroll, maxScroll));
            return true;
        }
        return false;
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
