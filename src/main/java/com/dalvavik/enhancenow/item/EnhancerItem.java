package com.dalvavik.enhancenow.item;

import com.dalvavik.enhancenow.client.ClientSetup;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * The enhancer item. Using it opens the {@link com.dalvavik.enhancenow.client.gui.EnhancerScreen},
 * where stones are defined and registered.
 */
public class EnhancerItem extends Item {

    public EnhancerItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The screen is opened through ClientSetup, so a dedicated server never loads screen
        // classes. The server side does nothing more.
        if (level.isClientSide()) {
            ClientSetup.openEnhancerScreen();
        }
        return InteractionResult.SUCCESS;
    }
}
