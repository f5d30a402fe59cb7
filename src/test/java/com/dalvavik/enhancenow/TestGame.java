package com.dalvavik.enhancenow;

import com.dalvavik.enhancenow.init.ModItems;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import top.theillusivec4.curios.api.CurioAttributeModifiers;
import top.theillusivec4.curios.api.CuriosDataComponents;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/**
 * Boots the mod once per test JVM through the stand-in loader, from a temporary game dir holding
 * the stones below, a file that fails to parse and one with a blank id; two curio items (test:ring
 * and test:amulet) are registered first. Then drives the game as the host does.
 */
public final class TestGame {
    static final String RUBY = """
            {"name": "Ruby Stone", "id": "ruby", "anvilCost": 3,
             "modifiers": [
               {"attribute": "minecraft:max_health", "amount": 4},
               {"attribute": "minecraft:movement_speed", "amount": 0.5, "operation": "mul_base", "slot": "feet", "trigger": "move"},
               {"attribute": "minecraft:armor", "amount": 2, "trigger": "stand", "conditions": [{"type": "time", "value": "night"}]}],
             "effects": [
               {"type": "lifesteal", "value": 25},
               {"type": "grant_potion", "potion": "minecraft:speed", "amplifier": 1, "trigger": "stand"}]}
            """;
    static final String JADE = """
            {"name": "Jade Stone", "id": "jade", "lifesteal": 10, "killHeal": 3, "curioRef": "test:ring"}
            """;

    public static Path gameDir;
    /** The integrated server's player, an operator, to whom the client's payloads go. */
    public static Player server;
    private static boolean booted;

    private TestGame() {
    }

    public static synchronized void boot() throws Exception {
        if (booted) {
            return;
        }
        booted = true;
        curio("ring");
        curio("amulet");
        gameDir = Files.createTempDirectory("enhance_now");
        Path stones = Files.createDirectories(gameDir.resolve("config/enhance_now/stones"));
        Files.writeString(stones.resolve("ruby.json"), RUBY);
        Files.writeString(stones.resolve("jade.json"), JADE);
        Files.writeString(stones.resolve("bad.json"), "{ broken");
        Files.writeString(stones.resolve("blank.json"), "{\"name\": \"No Id\", \"id\": \" \"}");
        ModLoader.load(gameDir);
        Minecraft mc = Minecraft.getInstance();
        mc.level = new Level(Level.OVERWORLD, true);
        mc.player = new Player(mc.level);
        server = serverPlayer();
        server.setPermissionLevel(4);
        ClientPacketDistributor.setServerPlayer(server);
    }

    /** A curio item worth +1 armor as an item and +2 max health in a ring slot; it fits rings only. */
    private static void curio(String name) {
        Identifier id = Identifier.fromNamespaceAndPath("test", name);
        Identifier modifier = Identifier.fromNamespaceAndPath("test", name + "_bonus");
        Item.Properties props = new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id))
                .component(DataComponents.ATTRIBUTE_MODIFIERS, ItemAttributeModifiers.builder().add(Attributes.ARMOR,
                        new AttributeModifier(modifier, 1, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.ANY).build())
                .component(CuriosDataComponents.CURIO_ATTRIBUTE_MODIFIERS, new CurioAttributeModifiers(List.of(new CurioAttributeModifiers.Entry(
                        Attributes.MAX_HEALTH, new AttributeModifier(modifier, 2, AttributeModifier.Operation.ADD_VALUE), "ring"))));
        BuiltInRegistries.ITEM.register(id, new CurioItem(props, name.substring(0, 1).toUpperCase() + name.substring(1)));
    }

    /** A new player on a new server-side level, so that no other test's handler state reaches it. */
    public static Player serverPlayer() {
        return new Player(new Level(Level.OVERWORLD, false));
    }

    public static ItemStack stone(String id) {
        return new ItemStack(ModItems.STONES.get(id).get());
    }

    /** The anvil's output for the pair, or empty when the mod leaves it to the game. */
    public static AnvilUpdateEvent anvil(ItemStack left, ItemStack right) {
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, "", 0, server));
    }

    public static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    /** One server tick of the player: its tick count and its level's game time advance. */
    public static void tick(Player player, int ticks) {
        for (int i = 0; i < ticks; i++) {
            player.tickCount++;
            player.level().setGameTime(player.level().getGameTime() + 1);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }

    public static void hit(Player attacker, LivingEntity victim, float amount) {
        NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(victim, new DamageSource(attacker), amount));
    }

    public static void kill(Player killer, LivingEntity victim) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer)));
    }

    public static boolean click(double x, double y, boolean doubleClick) {
        return Minecraft.getInstance().screen.mouseClicked(new MouseButtonEvent(x, y, 0), doubleClick);
    }

    public static void key(int key) {
        Minecraft.getInstance().screen.keyPressed(new KeyEvent(key, 0, 0));
    }

    /** Types into the focused box of the text input screen and confirms with Enter. */
    public static void enter(String text) {
        for (char c : text.toCharArray()) {
            Minecraft.getInstance().screen.charTyped(c);
        }
        key(257);
    }

    static final class CurioItem extends Item implements ICurioItem {
        private final String name;

        CurioItem(Item.Properties props, String name) {
            super(props);
            this.name = name;
        }

        @Override
        public Component getName(ItemStack stack) {
            return Component.literal(name);
        }

        @Override
        public boolean canEquip(SlotContext context, ItemStack stack) {
            return "ring".equals(context.identifier());
        }
    }
}
