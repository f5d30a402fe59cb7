/*
 * Drives the enhancer screen with simulated clicks and reads back the text it would draw, to check
 * the stone list on the right. A double click on a row opens a confirmation before that stone is
 * loaded into the edit form. The delete cross sends a payload that removes the stone's file and
 * loader entry. Row positions come from the loader's key order, so the clicks rely on the list
 * showing stones in that order.
 */
package com.dalvavik.enhancenow;

import static com.dalvavik.enhancenow.TestGame.click;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.client.gui.ConfirmScreen;
import com.dalvavik.enhancenow.client.gui.EnhancerScreen;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;
import com.dalvavik.enhancenow.network.DeleteStonePayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class StoneListTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    /**
     * Renders the current screen into a fresh extractor and returns every text it drew.
     */
    static List<String> shown() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        Minecraft.getInstance().screen.extractRenderState(graphics, 0, 0, 0);
        return graphics.texts();
    }

    /** The y of a stone's row in the list on the right. */
    static int row(String id) {
        // Rows start at y 45, 22 apart, so the second id in key order sits at 45 + 22 = 67. An id
        // the loader lacks gives index -1 and thus y 23.
        return 45 + 22 * List.copyOf(StoneDefinitionLoader.all().keySet()).indexOf(id);
    }

    @Test
    void doubleClickAndConfirmLoadsTheStoneIntoTheForm() {
        Minecraft.getInstance().setScreen(new EnhancerScreen());
        assertTrue(shown().containsAll(List.of("Ruby Stone", "enhance_now_ruby", "Jade Stone", "enhance_now_jade")));
        // A double click at x 720, inside the list column, opens the confirmation rather than
        // loading at once.
        click(720, row("ruby"), true);
        assertInstanceOf(ConfirmScreen.class, Minecraft.getInstance().screen);
        assertTrue(shown().contains("Load Ruby Stone into the form? Current edits are lost."));
        // Clicking 390, 275 confirms and returns to the enhancer screen.
        click(390, 275, false);
        assertInstanceOf(EnhancerScreen.class, Minecraft.getInstance().screen);
        // The form now holds ruby's id, its anvil cost of 3, its rows with their operation, slot
        // and trigger names, and its effects.
        assertTrue(shown().containsAll(List.of("ruby", "3", "Curio: None", "Max Health", "Speed", "0.5", "Multiply Base", "Feet",
                "Moving", "Lifesteal: 25% of damage dealt [Equipped]", "Grants Speed 2 [Standing Still]")));
        assertEquals(1, Collections.frequency(shown(), "Register"), "the form's widgets are built once");

        click(720, row("jade"), true);
        click(490, 275, false); // cancel
        assertTrue(shown().contains("ruby"));
        // After the cancel the form still holds ruby.
        assertFalse(shown().contains("jade"));
    }

    @Test
    void deleteCrossRemovesTheStoneFileAndUnknownIdsAreIgnored() {
        // Saving writes temp.json into the stones folder and adds temp to the loader, so the list
        // gains a row for it.
        StoneDefinitionLoader.save(new StoneDefinition("Temp", "temp", null, 0, 0, 0, null, null, 1));
        Path file = TestGame.gameDir.resolve("config/enhance_now/stones/temp.json");
        assertTrue(Files.exists(file));
        Minecraft.getInstance().setScreen(new EnhancerScreen());
        // x 935 hits the delete cross at the right end of temp's row.
        click(935, row("temp"), false);
        assertFalse(Files.exists(file));
        assertFalse(StoneDefinitionLoader.all().containsKey("temp"));
        // The last system message the server player received reports the delete.
        int messages = TestGame.server.getSystemMessages().size();
        assertEquals("Deleted stone temp.", TestGame.server.getSystemMessages().get(messages - 1).getString());
        // A delete for an id with no stone adds no message, so the count stays the same.
        ClientPacketDistributor.sendToServer(new DeleteStonePayload("nope"));
        assertEquals(messages, TestGame.server.getSystemMessages().size());
    }
}
