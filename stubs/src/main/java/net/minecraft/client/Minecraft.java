// Stand-in for the game (net.minecraft): written from the mod's callers, not the game's source.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The client: its player and level (set by the host), its font and the screen shown. The GUI is
 * 960x540, a 1920x1080 window at GUI scale 2, unless the host sets another size.
 */
public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public Player player;
    public Level level;
    public Screen screen;
    private int guiWidth = 960;
    private int guiHeight = 540;

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setGuiSize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
    }

    /** Shows a screen, built for the GUI size, or closes the current one with null. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
        }
    }
}
