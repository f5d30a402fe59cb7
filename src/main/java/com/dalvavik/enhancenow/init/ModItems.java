package com.dalvavik.enhancenow.init;

import com.dalvavik.enhancenow.data.StoneDefinition;
import com.dalvavik.enhancenow.data.StoneDefinitionLoader;
import com.dalvavik.enhancenow.item.EnhanceStoneItem;
import com.dalvavik.enhancenow.item.EnhancerItem;

import java.util.LinkedHashMap;
import java.util.Map;

import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the {@link EnhancerItem} and one stone item per
 * {@link StoneDefinition} known to the
 * {@link StoneDefinitionLoader} at registration time.
 */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("enhance_now");

    public static final DeferredItem<EnhancerItem> ENHANCER =
            ITEMS.registerItem("enhancer", EnhancerItem::new);

    /** Stone id -> deferred item, for every stone known at registration time. */
    public static final Map<String, DeferredItem<EnhanceStoneItem>> STONES = new LinkedHashMap<>();

    static {
        for (StoneDefinition def : StoneDefinitionLoader.all().values()) {
            STONES.put(def.id(), ITEMS.registerItem(def.id(),
                    props -> new EnhanceStoneItem(props, def)));
        }
    }

    private ModItems() {}
}
