/*
 * Checks, after the shared boot, what loading the mod registered: stone definitions read from the
 * config folder, one item per stone plus the enhancer, three data components, the creative tab,
 * two network payloads, the generated model pack and the curio bridge. The test only reads this
 * global state and changes none of it.
 */
package com.dalvavik.enhancenow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.curios.CurioBridgeHolder;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;
import com.dalvavik.enhancenow.init.ModCreativeTabs;
import com.dalvavik.enhancenow.init.ModItems;

import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StartTest {

    /**
     * TestGame.boot returns at once after its first call, so every test class can call it while
     * the game loads only once per JVM.
     */
    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    @Test
    void loadingRegistersStonesComponentsTabPayloadsPackAndCuriosBridge() {
        // The file that fails to parse and the one with a blank id are skipped.
        assertEquals(Set.of("ruby", "jade"), StoneDefinitionLoader.all().keySet());
        // Only the mod's namespace is kept, so the test curio items under the test namespace drop
        // out. Sorting the paths keeps the check independent of registration order.
        List<String> items = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("enhance_now"))
                .map(Identifier::getPath).sorted().toList();
        // One item per loaded stone plus the enhancer; bad.json and blank.json add none.
        assertEquals(List.of("enhancer", "jade", "ruby"), items);
        for (String component : List.of("advanced_effects", "effect_list", "dynamic_modifiers")) {
            assertNotNull(BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.fromNamespaceAndPath("enhance_now", component)));
        }
        List<String> tab = ModCreativeTabs.MAIN.get().getDisplayItems().stream().map(ItemStack::getItem)
                .map(i -> BuiltInRegistries.ITEM.getKey(i).getPath()).toList();
        // The enhancer leads the tab. The stones after it come in no fixed order, so positions 1
        // and 2 are sorted before the compare.
        assertEquals("enhancer", tab.get(0));
        assertEquals(List.of("jade", "ruby"), tab.subList(1, 3).stream().sorted().toList());
        assertEquals("Enhance Now", ModCreativeTabs.MAIN.get().getDisplayName().getString());
        assertEquals(ModItems.ENHANCER.get(), ModCreativeTabs.MAIN.get().getIconItem().getItem());
        assertTrue(PayloadRegistrar.registered().containsKey(Identifier.fromNamespaceAndPath("enhance_now", "register_stone")));
        assertTrue(PayloadRegistrar.registered().containsKey(Identifier.fromNamespaceAndPath("enhance_now", "delete_stone")));
        // Exactly one pack is added, the generated stone model pack.
        assertEquals(List.of("enhance_now_stone_models"), ModLoader.packs().stream().map(p -> p.getId()).toList());
        assertNotNull(CurioBridgeHolder.get());
    }
}
