/*
 * Drives the enhancer screens end to end with clicks at fixed screen positions, key presses and
 * typed text through TestGame, then checks the stone saved on the server. It also checks several
 * other rules: a blank name is refused on the client, a non-operator's register and delete
 * payloads change nothing, and clicks below a list's last shown row select nothing. The remaining
 * tests check that edit screens render no untranslated keys and that using the enhancer on the
 * server side opens no screen. StoneDefinitionLoader keeps stones between tests, so each test that
 * saves stones deletes them in a finally block.
 */
package com.dalvavik.enhancenow;

import static com.dalvavik.enhancenow.TestGame.click;
import static com.dalvavik.enhancenow.TestGame.enter;
import static com.dalvavik.enhancenow.TestGame.key;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalvavik.enhancenow.client.gui.ConditionEditScreen;
import com.dalvavik.enhancenow.client.gui.EffectEntryEditScreen;
import com.dalvavik.enhancenow.client.gui.EnhancerScreen;
import com.dalvavik.enhancenow.client.gui.ModifierEditScreen;
import com.dalvavik.enhancenow.client.gui.TextInputScreen;
import com.dalvavik.enhancenow.client.gui.widgets.DropdownWidget;
import com.dalvavik.enhancenow.client.gui.widgets.StoneListWidget;
import com.dalvavik.enhancenow.data.ConditionEntry;
import com.dalvavik.enhancenow.data.EffectEntry;
import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;
import com.dalvavik.enhancenow.init.ModItems;
import com.dalvavik.enhancenow.network.DeleteStonePayload;
import com.dalvavik.enhancenow.network.RegisterStonePayload;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EnhancerScreenTest {

    @BeforeAll
    static void boot() throws Exception {
        TestGame.boot();
    }

    /**
     * Uses the enhancer item with the client level and player, which must return SUCCESS and leave
     * an EnhancerScreen open.
     */
    static void openEnhancer() {
        Minecraft mc = Minecraft.getInstance();
        assertEquals(InteractionResult.SUCCESS, ModItems.ENHANCER.get().use(mc.level, mc.player, InteractionHand.MAIN_HAND));
        assertInstanceOf(EnhancerScreen.class, mc.screen);
    }

    /**
     * Returns the text of the latest system message that TestGame.server, the server-side player,
     * received, or null when there is none.
     */
    static String lastMessage() {
        List<Component> messages = TestGame.server.getSystemMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getString();
    }

    @Test
    void formFilledInTheScreenIsRegisteredOnTheServer() throws Exception {
        openEnhancer();
        // A click on a text field opens a TextInputScreen, and enter types the value into it.
        click(200, 45, false);
        assertInstanceOf(TextInputScreen.class, Minecraft.getInstance().screen);
        enter("Amber Stone");
        click(200, 67, false);
        // The id "Amber #1" is later saved as amber1, since sanitizing lowercases it and drops the
        // space and the #.
        enter("Amber #1");
        click(200, 89, false);
        // In prefilled fields the same key press comes before each typed number. The saved values
        // below are the typed ones: 4 here, 5 for the amount, and 2 stored as amplifier 1.
        key(259);
        enter("4");
        click(30, 120, false);
        // This pick from the list is what ends up saved as test:ring.
        click(30, 172, false); // the curio list: none, Amulet, Ring

        click(30, 152, false); // add a modifier: armor, add 1, any slot, equip
        click(480, 88, false);
        key(259);
        enter("3");
        click(330, 115, false); // operation: mul_base
        click(330, 145, false);
        click(330, 245, false); // trigger: kill
        // Saves the modifier. The edit below replaces amount 3 with 5 instead of adding a second
        // modifier.
        click(330, 515, false);
        click(30, 180, false); // edit it
        click(480, 88, false);
        key(259);
        enter("5");
        click(330, 515, false);

        for (int i = 0; i < 2; i++) {
            click(30, 275, false); // add an effect: lifesteal 10, equip
            click(330, 515, false);
        }
        // Of the two default lifesteal entries, deleting the second row leaves only the first.
        click(460, 323, false); // delete the second one
        click(30, 300, false); // edit the first
        click(330, 55, false);
        click(330, 122, false); // type: grant_potion, potion: the first, poison
        click(480, 88, false);
        key(259);
        enter("2");
        click(650, 205, false); // add a condition: time is day
        click(330, 515, false);
        // These two saves close the nested editors, first the condition and then the effect.
        click(330, 515, false);

        click(30, 515, false); // register
        StoneDefinition saved = StoneDefinitionLoader.all().get("amber1");
        try {
            assertTrue(Files.exists(TestGame.gameDir.resolve("config/enhance_now/stones/amber1.json")));
            assertEquals("Registered stone Amber Stone.", lastMessage());
            // The effect keeps its default value of 10, the value typed as 2 is stored as
            // amplifier 1, and the three legacy numbers stay 0.
            assertEquals(new StoneDefinition("Amber Stone", "amber1",
                    List.of(new StoneDefinition.ModifierEntry("minecraft:armor", 5, "mul_base", "any", "kill", 0, 0, List.of())),
                    0, 0, 0, List.of(new EffectEntry("grant_potion", 10, "minecraft:poison", 1, "equip", 0, 0,
                    List.of(new ConditionEntry("time", false, "day")))), "test:ring", 4), saved);
        } finally {
            // Deletes the stone so that later tests do not see it.
            StoneDefinitionLoader.delete("amber1");
        }
    }

    @Test
    void blankNameIsRefusedWithAMessage() {
        openEnhancer();
        int before = TestGame.server.getSystemMessages().size();
        // Presses register with the name left blank.
        click(30, 515, false);
        List<Component> client = Minecraft.getInstance().player.getSystemMessages();
        assertEquals("A stone needs a name.", client.get(client.size() - 1).getString());
        // The refusal happens on the client, so the server-side player receives no message at all.
        assertEquals(before, TestGame.server.getSystemMessages().size(), "nothing was sent");
    }

    @Test
    void onlyAnOperatorRegistersOrDeletesStones() {
        // Saves a stone directly, so the guest has something to try to delete.
        StoneDefinitionLoader.save(new StoneDefinition("Temp", "temp", null, 0, 0, 0, null, null, 1));
        Player guest = TestGame.serverPlayer();
        // Payloads sent from the client now arrive as coming from the guest, whom the test expects
        // to lack operator rights.
        ClientPacketDistributor.setServerPlayer(guest);
        try {
            ClientPacketDistributor.sendToServer(new RegisterStonePayload("Guest", "guest", List.of(), List.of(), "", 1));
            ClientPacketDistributor.sendToServer(new DeleteStonePayload("temp"));
            assertFalse(StoneDefinitionLoader.all().containsKey("guest"));
            assertTrue(StoneDefinitionLoader.all().containsKey("temp"));
            // Both requests are dropped without any message to the guest.
            assertTrue(guest.getSystemMessages().isEmpty());
        } finally {
            // Restores the usual sender before cleanup, so later tests send as TestGame.server
            // again.
            ClientPacketDistributor.setServerPlayer(TestGame.server);
            StoneDefinitionLoader.delete("guest");
            StoneDefinitionLoader.delete("temp");
        }
    }

    @Test
    void clicksBelowTheLastShownRowPickNothing() {
        openEnhancer();
        for (int i = 0; i < 5; i++) {
            click(30, 152, false); // add a modifier
            // Five modifiers and ten effects are more than the four modifier rows and nine effect
            // rows shown.
            click(330, 515, false);
        }
        for (int i = 0; i < 10; i++) {
            click(30, 275, false); // add an effect
            click(330, 515, false);
        }
        click(30, 264, false); // the strip under the fourth of four modifier rows
        click(30, 496, false); // the strip under the ninth of nine effect rows
        // Neither click opened an edit screen, so the enhancer is still showing.
        assertInstanceOf(EnhancerScreen.class, Minecraft.getInstance().screen);

        StoneDefinitionLoader.save(new StoneDefinition("Temp", "temp", null, 0, 0, 0, null, null, 1));
        List<StoneDefinition> opened = new ArrayList<>();
        try {
            // A list 50 high shows two rows; y 46 falls in the strip below them, so the callback
            // must not fire.
            new StoneListWidget(0, 0, 240, 50, opened::add).mouseClicked(new MouseButtonEvent(10, 46, 0), true); // two rows shown
            assertTrue(opened.isEmpty());
        } finally {
            StoneDefinitionLoader.delete("temp");
        }
    }

    @Test
    void editScreensShowNoRawKeys() {
        // The modifier screen gets a null entry, and one effect screen is built for each effect
        // type and one condition screen for each of five condition types.
        List<Screen> screens = new ArrayList<>(List.of(new ModifierEditScreen(null, null, m -> { })));
        for (String type : EffectEntry.TYPES) {
            screens.add(new EffectEntryEditScreen(null, new EffectEntry(type, 1, null, 0, "kill", 0, 0, List.of()), e -> { }));
        }
        for (String type : List.of("time", "dimension", "health", "armor", "effect")) {
            screens.add(new ConditionEditScreen(null, new ConditionEntry(type, true, "1"), c -> { }));
        }
        for (Screen screen : screens) {
            Minecraft.getInstance().setScreen(screen);
            // Dropdowns are expanded so that their option labels are rendered and checked too.
            for (AbstractWidget widget : screen.children()) {
                if (widget instanceof DropdownWidget dropdown) {
                    dropdown.setExpanded(true);
                }
            }
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
            screen.extractRenderState(graphics, 0, 0, 0);
            // Any rendered text that still holds the enhance_now. prefix would be a translation
            // key shown raw, and the failure message lists all the texts.
            assertTrue(graphics.texts().stream().noneMatch(t -> t.contains("enhance_now.")), graphics.texts().toString());
        }
    }

    @Test
    void onTheServerTheEnhancerOpensNothing() {
        // Clearing the screen first lets the check below catch any screen this call opens.
        Minecraft.getInstance().setScreen(null);
        // The level passed here is not client side, and use still reports SUCCESS.
        assertEquals(InteractionResult.SUCCESS, ModItems.ENHANCER.get().use(new Level(Level.OVERWORLD, false),
                TestGame.server, InteractionHand.MAIN_HAND));
        assertNull(Minecraft.getInstance().screen);
    }
}
