/*
 * Checks the Curios bridge. A stone whose definition names a curio is exposed as an ICurioItem
 * limited to that curio's slot, and the bridge lists the known curio items. The second test equips
 * a stone and an enhanced item in curio slots. It checks that their lifesteal, kill heal and
 * modifiers count as if worn, except modifiers bound to a specific slot.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.curios.CurioBridge;
import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.data.AdvancedEffects;
import com.dalvavik.enhancenow.data.DynamicModifierList;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.init.ModComponents;
import com.dalvavik.enhancenow.init.ModItems;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

class CuriosBridgeTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    /**
     * Assumes the player has a curios inventory, since the lookup result is used without a null
     * check.
     */
    static IItemHandlerModifiable curios(Player player) {
        return CuriosApi.getCuriosInventoryOrNull(player).getEquippedCurios();
    }

    @Test
    void stoneWithACurioReferenceActsAsThatCurio() {
        ICurioItem jade = CuriosApi.getCurio(ModItems.STONES.get("jade").get()).orElseThrow();
        Player player = TestGame.serverPlayer();
        // The jade stone may go into a ring slot but not a necklace slot, while the ruby has no
        // curio reference and gets no curio behaviour.
        assertTrue(jade.canEquip(new SlotContext("ring", player, 0, false, true), TestGame.stone("jade")));
        assertFalse(jade.canEquip(new SlotContext("necklace", player, 0, false, true), TestGame.stone("jade")));
        assertTrue(CuriosApi.getCurio(ModItems.STONES.get("ruby").get()).isEmpty());
        // The list is compared in order, with the amulet before the ring.
        assertEquals(List.of(new CurioBridge.CurioInfo("test:amulet", "Amulet"), new CurioBridge.CurioInfo("test:ring", "Ring")),
                CurioBridgeHolder.get().listCurioItems());
    }

    @Test
    void effectsAndModifiersOfEquippedCuriosCountInPlay() {
        Player player = TestGame.serverPlayer();
        player.setHealth(10);
        curios(player).setStackInSlot(0, TestGame.stone("jade"));
        ItemStack charm = new ItemStack(Items.DIAMOND_SWORD);
        // Legacy AdvancedEffects with a lifesteal of 20 and nothing else.
        charm.set(ModComponents.ADVANCED_EFFECTS.get(), new AdvancedEffects(20, 0, 0));
        charm.set(ModComponents.DYNAMIC_MODIFIERS.get(), new DynamicModifierList(List.of(
                new StoneDefinition.ModifierEntry("minecraft:attack_damage", 2, "add", "any", "equip", 0, 0, List.of()),
                new StoneDefinition.ModifierEntry("minecraft:armor", 2, "add", "feet", "equip", 0, 0, List.of()))));
        curios(player).setStackInSlot(1, charm);

        TestGame.hit(player, TestGame.serverPlayer(), 10);
        // Jade's 10% plus the charm's 20% makes 30% of the 10 damage, which heals 3 and takes
        // health from 10 to 13.
        assertEquals(13, player.getHealth(), "10% from the jade stone, 20% from the legacy charm");
        TestGame.kill(player, TestGame.serverPlayer());
        assertEquals(16, player.getHealth(), "the jade stone's kill heal");
        // One tick lets the equipped modifiers apply, so base attack damage 1 + 2 = 3. The
        // feet-bound armor entry stays out, leaving armor at 0.
        TestGame.tick(player, 1);
        assertEquals(3, player.getAttributes().getValue(Attributes.ATTACK_DAMAGE));
        assertEquals(0, player.getArmorValue(), "curio entries count for the any slot only");
    }
}
