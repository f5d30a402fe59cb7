/*
 * Client screen for creating or editing one condition made of a type, a negate flag and a string
 * value, which is handed to onSave on confirm. Picking a type resets value to a per-type default
 * and reopens a fresh instance through rebuild, because the parameter widget differs by type.
 * Time, dimension and effect use a second dropdown, while health and armor show a clickable box
 * that opens a text input and keeps only numeric entries. Option lists are built once and cached
 * in static fields shared by every instance; confirm, cancel and close all return to the parent
 * screen.
 */
package com.dalvavik.enhancenow.client.gui;

import com.dalvavik.enhancenow.client.gui.widgets.DropdownWidget;
import com.dalvavik.enhancenow.data.ConditionEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.level.MoonPhase;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/** 新建/编辑单个限制条件。 */
@OnlyIn(Dist.CLIENT)
public class ConditionEditScreen extends Screen {

    /**
     * The order here is the order of the type dropdown, and each entry also forms the translation
     * key enhance_now.ctype.<type>.
     */
    private static final List<String> TYPES = List.of("time", "dimension", "health", "armor", "effect");

    /**
     * Each option is a pair of stored value and display label; the lists are filled on the first
     * init and then reused, so labels keep the language active then and dimensions reflect the
     * level loaded at that moment.
     */
    private static List<String[]> typeOptions;
    private static List<String[]> timeOptions;
    private static List<String[]> dimensionOptions;
    private static List<String[]> potionOptions;

    private final Screen parent;
    private final Consumer<ConditionEntry> onSave;

    /**
     * Working copy of the condition; the initial entry is only read, and edits leave the screen
     * solely through onSave.
     */
    private String type;
    private boolean negate;
    private String value;

    private DropdownWidget typeDropdown;
    private DropdownWidget paramDropdown;
    private Button negateButton;

    public ConditionEditScreen(Screen parent, ConditionEntry initial, Consumer<ConditionEntry> onSave) {
        super(Component.translatable(initial == null
                ? "enhance_now.screen.new_condition" : "enhance_now.screen.edit_condition"));
        this.parent = parent;
        this.onSave = onSave;
        if (initial != null) {
            this.type = initial.type();
            this.negate = initial.negate();
            this.value = initial.value();
        } else {
            // These defaults match what the type dropdown sets when time is chosen.
            this.type = "time";
            this.negate = false;
            this.value = "day";
        }
    }

    private static List<String[]> buildTypeOptions() {
        List<String[]> out = new ArrayList<>();
        for (String t : TYPES) {
            out.add(new String[] {t, Component.translatable("enhance_now.ctype." + t).getString()});
        }
        return out;
    }

    private static List<String[]> buildTimeOptions() {
        List<String[]> out = new ArrayList<>();
        out.add(new String[] {"day", Component.translatable("enhance_now.time.day").getString()});
        out.add(new String[] {"night", Component.translatable("enhance_now.time.night").getString()});
        // Moon phases are stored as moon_ plus the phase index, so index 0 becomes moon_0 with the
        // label key enhance_now.moon.0.
        for (MoonPhase mp : MoonPhase.values()) {
            out.add(new String[] {"moon_" + mp.index(),
                    Component.translatable("enhance_now.moon." + mp.index()).getString()});
        }
        return out;
    }

    /** 收集所有已注册维度（客户端世界可用时），加上原版三个常见维度兜底。 */
    private static List<String[]> buildDimensionOptions() {
        List<String[]> out = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        // Without a client level only the three fallbacks are listed.
        if (mc.level != null) {
            mc.level.registryAccess().lookup(Registries.DIMENSION).ifPresent(reg ->
                    reg.listElements().forEach(holder -> {
                        String id = holder.key().identifier().toString();
                        out.add(new String[] {id, id});
                    }));
        }
        // A fallback is added only when the registry lookup has not already supplied it, so no id
        // appears twice; sorting by id then yields minecraft:overworld, minecraft:the_end,
        // minecraft:the_nether in that order.
        for (String fallback : List.of("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end")) {
            if (out.stream().noneMatch(o -> o[0].equals(fallback))) {
                out.add(new String[] {fallback, fallback});
            }
        }
        out.sort((a, b) -> a[0].compareTo(b[0]));
        return out;
    }

    /** 列出所有药水效果（无关当前是否拥有）。 */
    private static List<String[]> buildPotionOptions() {
        List<String[]> out = new ArrayList<>();
        // Keys are sorted first so the list order is stable by id; a key whose lookup returns null
        // is skipped.
        for (Identifier key : BuiltInRegistries.MOB_EFFECT.keySet().stream().sorted().toList()) {
            MobEffect e = BuiltInRegistries.MOB_EFFECT.getValue(key);
            if (e == null) {
                continue;
            }
            out.add(new String[] {key.toString(), Component.translatable(e.getDescriptionId()).getString()});
        }
        return out;
    }

    private ConditionEntry draft() {
        return new ConditionEntry(type, negate, value);
    }

    /**
     * Replaces this screen with a new one built from the draft so init runs again for the new
     * type; parent and onSave carry over, so cancel and save still reach the original caller.
     */
    private void rebuild() {
        minecraft.setScreen(new ConditionEditScreen(parent, draft(), onSave));
    }

    private boolean usesDropdownParam() {
        return type.equals("time") || type.equals("dimension") || type.equals("effect");
    }

    @Override
    protected void init() {
        super.init();
        if (typeOptions == null) {
            typeOptions = buildTypeOptions();
        }
        if (timeOptions == null) {
            timeOptions = buildTimeOptions();
        }
        if (dimensionOptions == null) {
            dimensionOptions = buildDimensionOptions();
        }
        if (potionOptions == null) {
            potionOptions = buildPotionOptions();
        }
        int cx = width / 2;

        typeDropdown = new DropdownWidget(cx - 160, 50, 320,
                Component.translatable("enhance_now.screen.ctype").getString(),
                typeOptions, type, sel -> {
                    type = sel;
                    // A new type discards the old value, since a value from one type does not fit
                    // another; effect takes the first sorted potion id, or an empty string if none
                    // exist, and the default branch keeps the value for any other type.
                    value = switch (sel) {
                        case "time" -> "day";
                        case "dimension" -> "minecraft:overworld";
                        case "health" -> "50";
                        case "armor" -> "10";
                        case "effect" -> potionOptions.isEmpty() ? "" : potionOptions.get(0)[0];
                        default -> value;
                    };
                    rebuild();
                });
        addRenderableWidget(typeDropdown);

        negateButton = Button.builder(negateLabel(), b -> {
            // The toggle updates the label in place instead of rebuilding, so the other widgets
            // keep their state.
            negate = !negate;
            negateButton.setMessage(negateLabel());
        }).pos(cx - 160, 80).size(150, 20).build();
        addRenderableWidget(negateButton);

        if (usesDropdownParam()) {
            // Only time, dimension or effect reach this point, so the default branch means effect.
            List<String[]> opts = switch (type) {
                case "time" -> timeOptions;
                case "dimension" -> dimensionOptions;
                default -> potionOptions;
            };
            // The selection is written straight into value without a rebuild.
            paramDropdown = new DropdownWidget(cx - 160, 110, 320, Component.translatable(paramLabelKey()).getString(), opts, value,
                    sel -> value = sel);
            addRenderableWidget(paramDropdown);
        }

        int btnY = height - 30;
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.confirm"), b -> save())
                .pos(cx - 160, btnY).size(150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("enhance_now.screen.cancel"),
                b -> minecraft.setScreen(parent)).pos(cx + 10, btnY).size(150, 20).build());
    }

    private Component negateLabel() {
        return Component.translatable(negate ? "enhance_now.screen.cond_not" : "enhance_now.screen.cond_is");
    }

    private String paramLabelKey() {
        return switch (type) {
            case "time" -> "enhance_now.screen.time_param";
            case "dimension" -> "enhance_now.screen.dimension_param";
            default -> "enhance_now.screen.effect_param";
        };
    }

    private void save() {
        onSave.accept(draft());
        minecraft.setScreen(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen before widgets are drawn over it.
        graphics.fill(0, 0, width, height, 0xDD000000);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 16, 0xFFFFFFFF);
        int cx = width / 2;

        graphics.text(font, Component.translatable("enhance_now.screen.cond_hint"),
                cx + 5, 86, 0xFF888888);

        // For health and armor the value is drawn as plain text in an outlined box spanning x
        // cx-35 to cx+85 and y 110 to 126; editing happens through mouseClicked.
        if (!usesDropdownParam()) {
            String key = type.equals("health")
                    ? "enhance_now.screen.health_param" : "enhance_now.screen.armor_param";
            graphics.text(font, Component.translatable(key), cx - 160,
                    115, 0xFFCCCCCC);
            graphics.text(font, value, cx - 30, 115, 0xFFFFFFFF);
            graphics.outline(cx - 35, 110, 120, 16, 0x60FFFFFF);
        }

        // Expanded dropdown lists are drawn last so they cover the widgets below them;
        // paramDropdown stays null for health and armor because each type change builds a new
        // screen.
        for (DropdownWidget dd : new DropdownWidget[] {typeDropdown, paramDropdown}) {
            if (dd != null) {
                dd.renderExpandedOverlay(graphics, mouseX, mouseY, partialTick);
            }
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean isDoubleClick) {
        // Widgets get the click first; the value box is checked only if none of them consumed it.
        if (super.mouseClicked(event, isDoubleClick)) {
            return true;
        }
        double mx = event.x();
        double my = event.y();
        int cx = width / 2;
        if (!usesDropdownParam()) {
            // The hit area matches the outline drawn in extractRenderState.
            if (mx >= cx - 35 && mx < cx + 85 && my >= 110 && my < 126) {
                String key = type.equals("health")
                        ? "enhance_now.screen.health_param" : "enhance_now.screen.armor_param";
                minecraft.setScreen(new TextInputScreen(this,
                        Component.translatable(key).getString(), value,
                        newVal -> {
                            // Input that fails to parse is ignored and value stays as it was:
                            // typing abc keeps 50, while 75.5 replaces it.
                            try {
                                Double.parseDouble(newVal);
                                value = newVal;
                            } catch (NumberFormatException ignored) {
                            }
                        }, null, 16, true));
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClose() {
        // Closing goes back to the parent without calling onSave, so the draft is discarded.
        minecraft.setScreen(parent);
    }
}
