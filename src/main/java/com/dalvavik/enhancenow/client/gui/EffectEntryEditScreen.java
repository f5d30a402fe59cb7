/*
 * Client screen for creating or editing one effect entry. It keeps an editable draft, seeded from
 * the given entry or from defaults. Dropdowns handle type, potion and trigger, while the value,
 * delay, duration and condition fields are drawn and hit-tested by hand at fixed coordinates.
 * Clicking a field opens a TextInputScreen or ConditionEditScreen whose callback writes back into
 * the draft. Confirm passes draft() to onSave and returns to the parent. Changing the type reopens
 * a fresh instance seeded from the draft, and the option tables are built once and cached
 * statically.
 */
package com.dalvavik.enhancenow.client.gui;

import com.dalvavik.enhancenow.client.gui.widgets.DropdownWidget;
import com.dalvavik.enhancenow.data.ConditionEntry;
import com.dalvavik.enhancenow.data.EffectEntry;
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
import net.minecraft.world.effect.MobEffect;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * 效果条目编辑屏幕。半透明黑色底色。
 */
@OnlyIn(Dist.CLIENT)
public class EffectEntryEditScreen extends Screen {

	/**
	 * Row height shared by condition drawing, click-to-row mapping and the visible-row and scroll
	 * limits, so all three stay aligned.
	 */
	private static final int ROW_H = 22;

	/** 翻译型选项表，[id, 显示名称]，供下拉选择。 */
	private static List<String[]> typeOptions;
	private static List<String[]> triggerOptions;
	/**
	 * Cached like the other tables: filled on the first init and reused by every later instance of
	 * this screen.
	 */
	private static List<String[]> potionOptions;

	/**
	 * Each entry pairs the raw id with its name from "enhance_now.etype.<id>", resolved when
	 * built, so cached names keep the language active at that moment.
	 */
	private static List<String[]> buildTypeOptions() {
		var list = new ArrayList<String[]>();
		for (var type : EffectEntry.TYPES) {
			list.add(new String[] {type, Component.translatable("enhance_now.etype." + type).getString()});
		}
		return list;
	}

	private static List<String[]> buildTriggerOptions() {
		var list = new ArrayList<String[]>();
		for (var trigger : EffectEntry.TRIGGERS) {
			list.add(new String[] {trigger, Component.translatable("enhance_now.trigger." + trigger).getString()});
		}
		return list;
	}

	/** 按 id 排序列出 {@link BuiltInRegistries#MOB_EFFECT} 中的全部状态效果。 */
	private static List<String[]> buildPotionOptions() {
		var list = new ArrayList<String[]>();
		// Sorting by Identifier's natural order makes the dropdown order independent of registry
		// iteration order.
		for (Identifier id : BuiltInRegistries.MOB_EFFECT.keySet().stream().sorted().toList()) {
			MobEffect effect = BuiltInRegistries.MOB_EFFECT.getValue(id);
			if (effect == null) {
				continue;
			}
			list.add(new String[] {id.toString(), Component.translatable(effect.getDescriptionId()).getString()});
		}
		return list;
	}

	private final Screen parent;
	private final Consumer<EffectEntry> onSave;

	/**
	 * Editable draft state; nothing reaches the caller until draft() packs these fields into an
	 * EffectEntry.
	 */
	private String type;
	private double value;
	private String potion;
	private int amplifier;
	private String trigger;
	private int delaySeconds;
	private int durationSeconds;
	private final List<ConditionEntry> conditions;
	/**
	 * Index of the first condition row drawn; mouseScrolled clamps it to 0 through size minus
	 * visible rows.
	 */
	private int conditionScroll = 0;

	private DropdownWidget typeDropdown;
	private DropdownWidget potionDropdown;
	private DropdownWidget triggerDropdown;

	/**
	 * A null initial means a new entry: the title key changes and defaults apply (lifesteal, 10.0,
	 * trigger equip, zero delay and duration, empty potion).
	 */
	public EffectEntryEditScreen(Screen parent, EffectEntry initial, Consumer<EffectEntry> onSave) {
		super(Component.translatable(initial == null ? "enhance_now.screen.new_effect" : "enhance_now.screen.edit_effect"));
		this.parent = parent;
		this.onSave = onSave;
		if (initial != null) {
			this.type = initial.type();
			this.value = initial.value();
			this.potion = initial.potion();
			this.amplifier = initial.amplifier();
			this.trigger = initial.trigger();
			this.delaySeconds = initial.delaySeconds();
			this.durationSeconds = initial.durationSeconds();
			this.conditions = new ArrayList<>(initial.conditions());
		} else {
			this.type = "lifesteal";
			this.value = 10.0;
			this.potion = "";
			this.amplifier = 0;
			this.trigger = "equip";
			this.delaySeconds = 0;
			this.durationSeconds = 0;
			this.conditions = new ArrayList<>();
		}
	}

	/**
	 * Only these two types use the potion dropdown and show a level instead of the plain value.
	 */
	private boolean needsPotion() {
		return type.equals("grant_potion") || type.equals("immune_potion");
	}

	/**
	 * Potion is nulled for other types, so a potion picked earlier is not saved with a non-potion
	 * type.
	 */
	private EffectEntry draft() {
		return new EffectEntry(type, value, needsPotion() ? potion : null, amplifier,
				trigger, delaySeconds, durationSeconds, conditions);
	}

	/** 切换类型后重建（label 与表单需按新值刷新）：用草稿携带全部已填字段重开。 */
	private void rebuild() {
		// A new instance is used because init only adds the potion dropdown when needsPotion
		// holds. Passing parent and onSave keeps Confirm and Cancel returning to the original
		// screen, though condition scrolling restarts at 0.
		minecraft.setScreen(new EffectEntryEditScreen(parent, draft(), onSave));
	}

	@Override
	protected void init() {
		super.init();
		if (typeOptions == null) {
			typeOptions = buildTypeOptions();
		}
		if (triggerOptions == null) {
			triggerOptions = buildTriggerOptions();
		}
		if (potionOptions == null) {
			potionOptions = buildPotionOptions();
		}
		// Switching to a potion type with no potion picks the first sorted option, so the dropdown
		// and the saved entry have a real id rather than an empty string.
		if (needsPotion() && (potion == null || potion.isEmpty()) && !potionOptions.isEmpty()) {
			potion = potionOptions.get(0)[0];
		}

		int cx = this.width / 2;

		// 第一行：效果类型
		typeDropdown = new DropdownWidget(cx - 160, 50, 320, Component.translatable("enhance_now.screen.etype").getString(),
				typeOptions, type, (v) -> {
					// The type label and the field set depend on type, so each selection reopens
					// the screen.
					type = v;
					rebuild();
				});
		addRenderableWidget(typeDropdown);

		// 药水下拉（仅 grant_potion / immune_potion）
		if (needsPotion()) {
			potionDropdown = new DropdownWidget(cx - 160, 110, 320, Component.translatable("enhance_now.screen.potion").getString(),
					potionOptions, potion, (v) -> potion = v);
			addRenderableWidget(potionDropdown);
		}

		// 触发器下拉
		triggerDropdown = new DropdownWidget(cx - 160, 140, 320, Component.translatable("enhance_now.screen.trigger").getString(),
				triggerOptions, trigger, (v) -> trigger = v);
		addRenderableWidget(triggerDropdown);

		// 条件添加按钮（列表上方）
		addRenderableWidget(Button.builder(
				Component.translatable("enhance_now.screen.add_condition"),
				b -> minecraft.setScreen(new ConditionEditScreen(this, null,
						conditions::add)))
				.pos(cx + 170, 200).size(110, 20).build());

		// 底部按钮
		int btnY = this.height - 30;
		// Confirm hands the draft to onSave and then returns to the parent.
		addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.confirm"),
				b -> save()).pos(cx - 160, btnY).size(150, 20).build());
		// Cancel returns without calling onSave, discarding every edit.
		addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.cancel"),
				b -> minecraft.setScreen(parent)).pos(cx + 10, btnY).size(150, 20).build());
	}

	private void save() {
		onSave.accept(draft());
		minecraft.setScreen(parent);
	}

	/**
	 * The list starts at y=226 and stops 60 above the bottom. Height 480 gives (420-226)/22 = 8
	 * rows; height 300 gives 0, raised to 1.
	 */
	private int maxConditionRowsVisible() {
		// 条件 header y=206，列表起始 226；按钮底部 height-30
		int listTop = 226;
		int listBottom = this.height - 60; // 留安全间距
		return Math.max(1, (listBottom - listTop) / ROW_H);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
	                               float partialTick) {
		// 半透明黑色底色
		graphics.fill(0, 0, this.width, this.height, 0xDD000000);

		// The background is filled before widgets render; dropdown overlays are drawn last so they
		// cover the hand-drawn fields.
		super.extractRenderState(graphics, mouseX, mouseY, partialTick);

		// 标题
		graphics.centeredText(font, this.title, this.width / 2, 16, 0xFFFFFFFF);

		int cx = this.width / 2;

		// 数值字段
		// 药水类型显示等级（amplifier + 1），否则显示通用值。
		String valueLabelKey = needsPotion() ? "enhance_now.screen.amplifier" : valueLabelKey();
		graphics.text(font, Component.translatable(valueLabelKey), cx - 160, 85, 0xFFCCCCCC);
		// Amplifier 0 is shown as level 1; fmt prints 10.0 as "10".
		String valueText = needsPotion() ? String.valueOf(amplifier + 1) : fmt(value);
		graphics.text(font, valueText, cx - 55, 85, 0xFFFFFFFF);
		// 数值/等级输入框边框
		graphics.outline(cx - 60, 80, 120, 16, 0x60FFFFFF);

		// 延迟 / 持续 —— 固定位置（y=175）
		graphics.text(font, Component.translatable("enhance_now.screen.delay"), cx - 160, 175, 0xFFCCCCCC);
		graphics.text(font, String.valueOf(delaySeconds), cx - 60, 175, 0xFFFFFFFF);
		// These box rectangles match the click areas in mouseClicked; moving one without the other
		// breaks editing.
		graphics.outline(cx - 65, 170, 70, 16, 0x60FFFFFF);
		graphics.text(font, Component.translatable("enhance_now.screen.duration"), cx + 30, 175, 0xFFCCCCCC);
		graphics.text(font, String.valueOf(durationSeconds), cx + 125, 175, 0xFFFFFFFF);
		graphics.outline(cx + 120, 170, 70, 16, 0x60FFFFFF);

		// 条件列表（动态，从 y=206+ 开始向下延伸；按钮固定在 height-30）
		graphics.text(font, Component.translatable("enhance_now.screen.conditions"), cx - 160, 206, 0xFFCCCCCC);
		int maxVisible = maxConditionRowsVisible();
		// When conditionScroll is at or past the list size this is zero or negative and no rows
		// draw.
		int visible = Math.min(maxVisible, conditions.size() - conditionScroll);
		for (int i = 0; i < visible; i++) {
			int idx = conditionScroll + i;
			if (idx >= conditions.size()) break;
			int y = 226 + i * ROW_H;
			boolean hovered = mouseX >= cx - 160 && mouseX < cx + 165
					&& mouseY >= y && mouseY < y + ROW_H;
			if (hovered) {
				graphics.fill(cx - 160, y, cx + 165, y + ROW_H, 0x30FFFFFF);
			}
			graphics.text(font, EffectTexts.conditionSummary(conditions.get(idx)),
					cx - 155, y + 6, 0xFFAACCFF);
			// 删除按钮
			graphics.text(font, "x", cx + 150, y + 6,
					mouseX >= cx + 144 && mouseX < cx + 162 && hovered
							? 0xFFFF6666 : 0xFFAAAAAA);
		}

		// 下拉框展开覆盖层（后绘制以覆盖其他内容）
		for (var dd : new DropdownWidget[]{typeDropdown, potionDropdown, triggerDropdown}){
			// potionDropdown stays null for non-potion types, hence the check.
			if (dd != null){
				dd.renderExpandedOverlay(graphics, mouseX, mouseY, partialTick);
			}
		}
	}

	/** 数值字段标识：按类型给出面向玩家的语义命名。 */
	private String valueLabelKey() {
		// Unlisted types, and any new ones, fall back to the generic value label.
		return switch (type) {
			case "lifesteal" -> "enhance_now.screen.value_lifesteal";
			case "breath_heal" -> "enhance_now.screen.value_breath";
			case "kill_heal" -> "enhance_now.screen.value_kill";
			default -> "enhance_now.screen.value";
		};
	}

	private static String fmt(double value) {
		// Whole values print without a fraction: 10.0 gives "10", 2.5 gives "2.5".
		return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
		// Widgets get the click first, so the manual hit areas below only see clicks no button or
		// dropdown consumed.
		if (super.mouseClicked(event, isDoubleClick))
			return true;

		double mx = event.x(), my = event.y();
		int cx = this.width / 2;

		// 数值输入框：点击弹出 TextInputScreen 编辑
		if (mx >= cx - 60 && mx < cx + 60 && my >= 80 && my < 96) {
			// 药水类型编辑等级（1-255），提交时映射 amplifier = 等级 - 1；否则编辑通用数值。
			String labelKey = needsPotion() ? "enhance_now.screen.amplifier" : valueLabelKey();
			String initial = needsPotion() ? String.valueOf(amplifier + 1) : fmt(value);
			minecraft.setScreen(new TextInputScreen(this,
					Component.translatable(labelKey).getString(), initial,
					(val) -> {
						try {
							if (needsPotion()) {
								// Entered level maps to amplifier = level - 1, truncated and
								// clamped to 0..254. "5" gives 4, "2.7" gives 1, "0" or negatives
								// give 0, "300" gives 254. Unparsable text leaves both fields
								// unchanged.
								amplifier = Math.max(0, Math.min(254, (int) Double.parseDouble(val) - 1));
							} else {
								value = Double.parseDouble(val);
							}
						} catch (NumberFormatException ignored) {
						}
					}, null, 16, true));
			return true;
		}
		// 延迟 —— 弹出文本输入
		if (mx >= cx - 65 && mx < cx + 5 && my >= 170 && my < 186) {
			minecraft.setScreen(new TextInputScreen(this,
					Component.translatable("enhance_now.screen.delay").getString(),
					String.valueOf(delaySeconds),
					(val) -> delaySeconds = parseInt(val), null, 8, true));
			return true;
		}
		// 持续 —— 弹出文本输入
		if (mx >= cx + 120 && mx < cx + 190 && my >= 170 && my < 186) {
			minecraft.setScreen(new TextInputScreen(this,
					Component.translatable("enhance_now.screen.duration").getString(),
					String.valueOf(durationSeconds),
					(val) -> durationSeconds = parseInt(val), null, 8, true));
			return true;
		}

		// 条件列表
		if (my >= 226 && mx >= cx - 160 && mx < cx + 165) {
			// Each row is ROW_H tall, so y=260 gives (260-226)/22 = 1, the second visible row.
			int rowIdx = (int) ((my - 226) / ROW_H);
			int idx = conditionScroll + rowIdx;
			if (idx >= 0 && idx < conditions.size() && rowIdx < maxConditionRowsVisible()) {
				// The delete zone is checked before the edit action, and it matches the x
				// highlighted in rendering.
				if (mx >= cx + 144 && mx < cx + 162) {
					conditions.remove(idx);
					return true;
				}
				var cond = conditions.get(idx);
				minecraft.setScreen(new ConditionEditScreen(this, cond,
						(updated) -> conditions.set(idx, updated)));
				return true;
			}
		}

		return false;
	}

	/**
	 * Truncates decimals and floors at 0, so "12.9" gives 12 and "-5" gives 0. Unparsable text
	 * resets to 0, unlike the value field, which keeps its old value.
	 */
	private int parseInt(String s) {
		try {
			return Math.max(0, (int) Double.parseDouble(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// 先交给控件处理滚动，否则滚动条件列表
		if (super.mouseScrolled(mouseX, mouseY, scrollX, scrollY))
			return true;
		// Scrolling only applies at or below the list top.
		if (mouseY >= 226) {
			int maxScroll = Math.max(0, conditions.size() - maxConditionRowsVisible());
			// The cast binds before the multiply, so each whole wheel step moves two rows, upward
			// steps reduce the index, and fractional deltas like 0.5 move nothing. With 10
			// conditions and 4 visible rows the limit is 6.
			conditionScroll -= (int) scrollY * 2;
			conditionScroll = Math.max(0, Math.min(conditionScroll, maxScroll));
			return true;
		}
		return false;
	}

	/**
	 * Escape behaves like Cancel: back to the parent without saving.
	 */
	@Override
	public void onClose() {
		minecraft.setScreen(parent);
	}
}
