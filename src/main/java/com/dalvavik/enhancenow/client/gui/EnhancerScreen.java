/*
 * A client-side form for building a stone definition from a name, ID, anvil cost, optional curio,
 * attribute modifiers and effects, then sending it to the server as a RegisterStonePayload. The
 * form's state lives in fields that persist while child screens (text input, modifier and effect
 * editors, confirm dialog) are open, and the child screens write back through callbacks. Every
 * vertical position comes from one chain of helpers starting at the field rows, so drawing, click
 * hit-testing and scrolling agree on where each band lies. Choosing an entry in the
 * registered-stone list asks for confirmation, then copies that definition into the fields and
 * runs init again.
 */
package com.dalvavik.enhancenow.client.gui;

import com.dalvavik.enhancenow.client.gui.widgets.DropdownWidget;
import com.dalvavik.enhancenow.client.gui.widgets.StoneListWidget;
import com.dalvavik.enhancenow.curios.CurioBridge;
import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.network.RegisterStonePayload;
import com.dalvavik.enhancenow.util.EffectTexts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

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
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

/**
 * 锻造台界面。
 *
 * <p>左侧为信息编辑：名称（必填）/ ID / 铁砧费用 / 附加 Curio / 属性修饰符 / 效果；右侧为已注册石头列表。</p>
 *
 * <p>效果使用列表：点「添加效果」后弹出 {@link EffectEntryEditScreen}，为每条效果单独设置。</p>
 *
 * <p>编辑弹窗均为以本界面为父的子 Screen。编辑状态保存在字段中，
 * {@link #init()} 时据此重建控件。点「注册」即发送包。</p>
 */
@OnlyIn(Dist.CLIENT)
public class EnhancerScreen extends Screen {

    // 表单布局（固定常量）
    private static final int FORM_X = 20;
    private static final int FORM_START_Y = 40;
    private static final int ROW_H = 22;
    private static final int VALUE_X = 180;
    private static final int VALUE_W = 140;
    private static final int RESET_X = 328;
    /**
     * Shared width for drawing, hovering and hit-testing modifier and effect rows; the delete "x"
     * zone is its last 26 to 8 pixels, so x from 454 to 472.
     */
    private static final int LIST_W = 460; // 属性/效果列表可用宽度

    /**
     * Fixed height of the modifier band; the effect band is placed after exactly this many rows,
     * however many modifiers exist.
     */
    private static final int MAX_MODIFIER_ROWS = 4;

    // 当前编辑状态（在各子 Screen 间流转）
    private String name = "";
    private String id = "";
    private int anvilCost = 1;
    private String curioRef = "";
    private final List<StoneDefinition.ModifierEntry> modifiers = new ArrayList<>();
    private final List<EffectEntry> effects = new ArrayList<>();

    /**
     * Index of the first visible entry in each list; both are clamped in mouseScrolled and set to
     * 0 when a definition is loaded.
     */
    private int modifierScroll = 0;
    private int effectScroll = 0;

    private StoneListWidget stoneList;

    private DropdownWidget curioDropdown;

    /**
     * Built once on the first init and kept, because curioY and every band below it depend on its
     * size.
     */
    private List<FieldRow> fieldRows;

    /**
     * numeric is passed on to the text input screen, and reset restores the field's default value.
     */
    private record FieldRow(String labelKey, Supplier<String> getter, Consumer<String> setter, boolean numeric, Runnable reset) {}

    public EnhancerScreen() {
        super(Component.translatable("enhance_now.screen.title"));
    }

    private List<FieldRow> buildFieldRows() {
        List<FieldRow> rows = new ArrayList<>();
        rows.add(new FieldRow("enhance_now.screen.name", () -> name, v -> name = v, false, () -> name = ""));
        rows.add(new FieldRow("enhance_now.screen.id", () -> id, v -> id = v, false, () -> id = ""));
        // The setter sends the typed text through parseInt and then raises it to at least 1, so
        // "2.9" stores 2, while "0", "-3" and "abc" all store 1.
        rows.add(new FieldRow("enhance_now.screen.cost", () -> String.valueOf(anvilCost), v -> anvilCost = Math.max(1, parseInt(v, 1)), true, () -> anvilCost = 1));
        return rows;
    }

    private static int parseInt(String s, int fallback) {
        try {
            // Parsing as a double lets decimal input through, and the cast truncates toward zero;
            // values beyond the int range saturate at Integer.MAX_VALUE or MIN_VALUE.
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String fmt(double value) {
        // Whole numbers print without a fraction: 2.0 gives "2" and 2.5 gives "2.5".
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private int curioY() {
        // With three field rows this gives 40 + 66 + 10 = 116, so the modifier header is at 148
        // and the first modifier row at 174.
        return FORM_START_Y + fieldRows.size() * ROW_H + 10;
    }

    private int modifierHeaderY() {
        return curioY() + 32;
    }

    private int modifierStartY() {
        return modifierHeaderY() + 26;
    }

    // 属性列表最多 4 行
    private int effectHeaderY() {
        // With the numbers above this gives 174 + 88 + 8 = 270, so the first effect row is at 296.
        return modifierStartY() + MAX_MODIFIER_ROWS * ROW_H + 8;
    }

    private int effectStartY() {
        return effectHeaderY() + 26;
    }

    // 效果列表可见行数，底部预留给注册/关闭按钮
    private int maxEffectRowsVisible() {
        // With a height of 480 this gives (480 − 40 − 296) / 22 = 6 rows. On a short screen the
        // quotient can go negative, and the max keeps at least one row.
        return Math.max(1, (height - FORM_START_Y - effectStartY()) / ROW_H);
    }

    @Override
    protected void init() {
        super.init();
        // The row lambdas capture this instance, so building the rows once keeps them bound to the
        // live fields across repeated init calls.
        if (fieldRows == null) fieldRows = buildFieldRows();

        // 已注册石头列表（右侧）
        stoneList = new StoneListWidget(width - 250, FORM_START_Y, 240, height - FORM_START_Y - 50, this::confirmLoad);
        addRenderableWidget(stoneList);

        // 附加 Curio 下拉
        List<String[]> curioOptions = new ArrayList<>();
        // Each option is an {id, label} pair, and the first has an empty id meaning no curio,
        // which matches the empty curioRef that register sends as null.
        curioOptions.add(new String[]{"", Component.translatable("enhance_now.screen.curio_none").getString()});
        CurioBridge bridge = CurioBridgeHolder.get();
        if (bridge != null) {
            for (CurioBridge.CurioInfo info : bridge.listCurioItems()) {
                curioOptions.add(new String[]{info.id(), info.name()});
            }
        }
        curioDropdown = new DropdownWidget(FORM_X, curioY(), 320,
                Component.translatable("enhance_now.screen.curio").getString(), curioOptions, curioRef, selected -> curioRef = selected);
        // Without a bridge the dropdown holds only the "none" option and is inactive, so curioRef
        // stays as it is.
        if (bridge == null) curioDropdown.active = false;
        addRenderableWidget(curioDropdown);

        // 添加属性修饰符 → 弹子 Screen 编辑
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.add_attr"), b -> minecraft.setScreen(new ModifierEditScreen(this, null, modifiers::add)))
                .pos(FORM_X, modifierHeaderY()).size(120, 20).build());
        // 添加效果 → 弹效果编辑
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.add_effect"), b -> minecraft.setScreen(new EffectEntryEditScreen(this, null, effects::add)))
                .pos(FORM_X, effectHeaderY()).size(120, 20).build());

        // 注册 / 关闭
        int btnY = height - 30;
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.register"), b -> register())
                .pos(FORM_X, btnY).size(140, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.close"), b -> onClose())
                .pos(FORM_X + 150, btnY).size(90, 20).build());
    }

    private void register() {
        // A blank name stops the send; the player only gets a message if one exists.
        if (name.isBlank()) {
            if (minecraft.player != null) {
                minecraft.player.sendSystemMessage(Component.translatable("enhance_now.msg.no_name"));
            }
            return;
        }
        // The name is trimmed but the id is sent as typed, and List.copyOf gives the payload its
        // own immutable snapshot of both lists.
        RegisterStonePayload payload = new RegisterStonePayload(
                name.trim(), id, List.copyOf(modifiers), List.copyOf(effects),
                curioRef.isEmpty() ? null : curioRef, anvilCost);
        ClientPacketDistributor.sendToServer(payload);
    }

    private void confirmLoad(StoneDefinition definition) {
        // Loading replaces all the current edits, so it runs only from the confirm callback.
        minecraft.setScreen(new ConfirmScreen(this,
                Component.translatable("enhance_now.screen.load_confirm", definition.name()),
                () -> loadDefinition(definition)));
    }

    private void loadDefinition(StoneDefinition definition) {
        this.name = definition.name();
        this.id = definition.id();
        this.anvilCost = definition.anvilCost();
        // A null curioRef becomes "" so the dropdown's "none" option and register's isEmpty check
        // both still apply.
        this.curioRef = definition.curioRef() == null ? "" : definition.curioRef();
        this.modifiers.clear();
        this.modifiers.addAll(definition.modifiers());
        this.effects.clear();
        this.effects.addAll(definition.activeEntries());
        // Scroll positions go back to 0 because the old offsets may point past the end of the new
        // lists.
        this.modifierScroll = 0;
        this.effectScroll = 0;
        init();
    }

    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xDD000000);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // super draws the widgets first, so the text and outlines below are drawn over them.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 12, 0xFFFFFFFF);

        // 基础字段（label + 值框，值框可点击编辑）
        for (int i = 0; i < fieldRows.size(); i++) {
            FieldRow row = fieldRows.get(i);
            int y = FORM_START_Y + i * ROW_H;
            graphics.text(font, Component.translatable(row.labelKey()), FORM_X, y + 5, 0xFFCCCCCC);
            String value = row.getter().get();
            graphics.text(font, value.isEmpty() ? "-" : value, VALUE_X, y + 5, value.isEmpty() ? 0xFF888888 : 0xFFFFFFFF);
            // The outline spans x from 176 to 324, the same range mouseClicked accepts for opening
            // the editor.
            graphics.outline(VALUE_X - 4, y + 1, VALUE_W + 8, 16, 0x60FFFFFF);
            graphics.text(font, Component.translatable("enhance_now.screen.reset"), RESET_X, y + 5, 0xFFAAAAFF);
        }

        // 属性修饰符列表（可滚动）
        graphics.text(font, Component.translatable("enhance_now.screen.attrs"), FORM_X + 130, modifierHeaderY() + 6, 0xFFCCCCCC);
        drawModifierRows(graphics, mouseX, mouseY);

        // 效果列表（可滚动）
        graphics.text(font, Component.translatable("enhance_now.screen.effects"), FORM_X + 130, effectHeaderY() + 6, 0xFFCCCCCC);
        drawEffectRows(graphics, mouseX, mouseY);

        // 下拉框展开层由 renderExpandedOverlay 单独渲染（顶层覆盖所有内容）
        if (curioDropdown != null) {
            // The open dropdown list is drawn last so it sits above the modifier and effect rows
            // it overlaps.
            curioDropdown.renderExpandedOverlay(graphics, mouseX, mouseY, partialTick);
        }
    }

    private void drawModifierRows(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // If the scroll offset is past the end, this is negative and nothing is drawn.
        int visible = Math.min(MAX_MODIFIER_ROWS, modifiers.size() - modifierScroll);
        for (int i = 0; i < visible; i++) {
            int idx = modifierScroll + i;
            if (idx >= modifiers.size()) break;
            StoneDefinition.ModifierEntry entry = modifiers.get(idx);
            int y = modifierStartY() + i * ROW_H;
            boolean hovered = mouseX >= FORM_X && mouseX < FORM_X + LIST_W && mouseY >= y && mouseY < y + ROW_H;
            if (hovered) graphics.fill(FORM_X, y, FORM_X + LIST_W, y + ROW_H, 0x30FFFFFF);
            graphics.text(font, attributeDisplay(entry.attribute()), FORM_X, y + 6, 0xFFFFFFFF);
            graphics.text(font, fmt(entry.amount()), FORM_X + 180, y + 6, 0xFFFFFF80);
            graphics.text(font, Component.translatable("enhance_now.op." + entry.operation()), FORM_X + 250, y + 6, 0xFF88CCFF);
            graphics.text(font, Component.translatable("enhance_now.slot." + entry.slot()), FORM_X + 330, y + 6, 0xFF88CCFF);
            // Only dynamic entries show a trigger column; static ones leave that space empty.
            if (entry.isDynamic()) {
                // 动态属性标记：显示触发条件
                graphics.text(font, Component.translatable("enhance_now.trigger." + entry.trigger()), FORM_X + 390, y + 6, 0xFFFFCC88);
            }
            graphics.text(font, "x", FORM_X + LIST_W - 20, y + 6, (mouseX >= FORM_X + LIST_W - 26 && mouseX < FORM_X + LIST_W - 8 && hovered) ? 0xFFFF6666 : 0xFFAAAAAA);
        }
        // The position counter appears only when the list overflows its four rows, and it shows
        // the 1-based index of the first visible entry.
        if (modifiers.size() > MAX_MODIFIER_ROWS) {
            graphics.text(font, (modifierScroll + 1) + "/" + modifiers.size(), FORM_X + LIST_W + 6, modifierStartY() + 6, 0xFF888888);
        }
    }

    private void drawEffectRows(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        int maxVisible = maxEffectRowsVisible();
        int visible = Math.min(maxVisible, effects.size() - effectScroll);
        for (int i = 0; i < visible; i++) {
            int idx = effectScroll + i;
            if (idx >= effects.size()) break;
            EffectEntry entry = effects.get(idx);
            int y = effectStartY() + i * ROW_H;
            boolean hovered = mouseX >= FORM_X && mouseX < FORM_X + LIST_W && mouseY >= y && mouseY < y + ROW_H;
            if (hovered) graphics.fill(FORM_X, y, FORM_X + LIST_W, y + ROW_H, 0x30FFFFFF);
            graphics.text(font, EffectTexts.entryLine(entry), FORM_X, y + 6, 0xFFFFFFFF);
            graphics.text(font, "x", FORM_X + LIST_W - 20, y + 6, (mouseX >= FORM_X + LIST_W - 26 && mouseX < FORM_X + LIST_W - 8 && hovered) ? 0xFFFF6666 : 0xFFAAAAAA);
        }
        // An empty list shows a placeholder instead of the counter, and the counter appears only
        // when entries exceed the visible rows.
        if (effects.isEmpty()) {
            graphics.text(font, Component.translatable("enhance_now.screen.no_effects"), FORM_X, effectStartY() + 6, 0xFF666666);
        } else if (effects.size() > maxVisible) {
            graphics.text(font, (effectScroll + 1) + "/" + effects.size(), FORM_X + LIST_W + 6, effectStartY() + 6, 0xFF888888);
        }
    }

    /** 属性修饰符列表中的属性显示本地化名称；无法解析或未注册时回退到原始 ID。 */
    private static String attributeDisplay(String attributeId) {
        Identifier parsed = Identifier.tryParse(attributeId);
        if (parsed != null) {
            Attribute attribute = BuiltInRegistries.ATTRIBUTE.getValue(parsed);
            if (attribute != null) {
                return Component.translatable(attribute.getDescriptionId()).getString();
            }
        }
        return attributeId;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // 控件（含下拉框）优先处理
        if (super.mouseClicked(event, isDoubleClick)) return true;
        double mouseX = event.x();
        double mouseY = event.y();

        // 基础字段：值框点按编辑，RESET 列点按复位（点 label 区域不响应）
        for (int i = 0; i < fieldRows.size(); i++) {
            int y = FORM_START_Y + i * ROW_H;
            // Hits count only in the first 18 of each 22-pixel row, so the 4-pixel gap between
            // rows does nothing.
            if (mouseY < y || mouseY >= y + 18) continue;
            FieldRow row = fieldRows.get(i);
            if (mouseX >= VALUE_X - 4 && mouseX < VALUE_X + VALUE_W + 4) {
                minecraft.setScreen(new TextInputScreen(this, Component.translatable(row.labelKey()).getString(),
                        row.getter().get(), row.setter(), null, 64, row.numeric()));
                return true;
            }
            if (mouseX >= RESET_X && mouseX < RESET_X + 40) {
                // A reset returns without opening anything; the next frame draws the default
                // value.
                row.reset().run();
                return true;
            }
        }

        // 属性修饰符列表：点击 x 删除；点击行 → 弹编辑项（预填旧值，确认覆盖写回原行）
        if (mouseY >= modifierStartY() && mouseY < effectHeaderY()) {
            // Example: with no scroll, a click at y = 200 gives (200 − 174) / 22 = 1, which is the
            // second modifier.
            int rowIdx = (int) ((mouseY - modifierStartY()) / ROW_H);
            int idx = modifierScroll + rowIdx;
            // The strip below the last of the four rows belongs to no row.
            if (rowIdx < MAX_MODIFIER_ROWS && idx >= 0 && idx < modifiers.size() && mouseX >= FORM_X && mouseX < FORM_X + LIST_W) {
                if (mouseX >= FORM_X + LIST_W - 26 && mouseX < FORM_X + LIST_W - 8) {
                    modifiers.remove(idx);
                    return true;
                }
                StoneDefinition.ModifierEntry entry = modifiers.get(idx);
                // idx is captured, so a confirmed edit replaces the same position rather than
                // appending.
                minecraft.setScreen(new ModifierEditScreen(this, entry, updated -> modifiers.set(idx, updated)));
                return true;
            }
        }

        // 效果列表：点击 x 删除；点击行 → 弹编辑项（预填旧值，确认后覆盖写回原行）
        if (mouseY >= effectStartY() && mouseY < height - FORM_START_Y) {
            int rowIdx = (int) ((mouseY - effectStartY()) / ROW_H);
            int idx = effectScroll + rowIdx;
            // The check against the visible row count rejects clicks below the drawn rows that
            // would otherwise map to hidden entries.
            if (rowIdx < maxEffectRowsVisible() && idx >= 0 && idx < effects.size() && mouseX >= FORM_X && mouseX < FORM_X + LIST_W) {
                if (mouseX >= FORM_X + LIST_W - 26 && mouseX < FORM_X + LIST_W - 8) {
                    effects.remove(idx);
                    return true;
                }
                EffectEntry entry = effects.get(idx);
                minecraft.setScreen(new EffectEntryEditScreen(this, entry, updated -> effects.set(idx, updated)));
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        if (mouseX >= width - 260) return false; // 位于已注册列表上，不处理

        if (mouseY >= modifierStartY() && mouseY < effectHeaderY()) {
            int maxScroll = Math.max(0, modifiers.size() - MAX_MODIFIER_ROWS);
            // Each wheel notch moves two rows, with wheel up moving toward the top; the int cast
            // drops deltas smaller than one notch.
            modifierScroll -= (int) scrollY * 2;
            // Example: seven modifiers give a maxScroll of 3; scrolling down one notch from 2
            // gives 4, which is clamped to 3.
            modifierScroll = Math.max(0, Math.min(modifierScroll, maxScroll));
            return true;
        }
        // Every point below the first effect row belongs to the effect list, including the button
        // strip. The header gap between the two bands is not handled.
        if (mouseY >= effectStartY()) {
            int maxScroll = Math.max(0, effects.size() - maxEffectRowsVisible());
            effectScroll -= (int) scrollY * 2;
            effectScroll = Math.max(0, Math.min(effectScroll, maxScroll));
            return true;
        }
        return false;
    }
}
