/*
 * Carries a list of hidden item strings to a client. The buffer constructor reads the list in the
 * same element order that encode writes it, and the wire format depends on the two staying
 * matched. handle defers the update of PCEUtilitiesConfig.Client to the main thread through
 * enqueueWork and marks the packet handled straight away.
 */
package org.zentavik.pceutilities.network;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.slf4j.Logger;
import org.zentavik.pceutilities.PCEUtilitiesConfig;

public class ConfigSyncPacket {
    public static final Logger LOGGER = LogUtils.getLogger();
    private final List<String> hiddenItems;

    public ConfigSyncPacket(List<String> hiddenItems) {
        this.hiddenItems = hiddenItems;
    }

    public ConfigSyncPacket(FriendlyByteBuf buffer) {
        this.hiddenItems = buffer.m_236845_(FriendlyByteBuf::m_130277_);
    }

    public void encode(FriendlyByteBuf buffer) {
        buffer.m_236828_(this.hiddenItems, FriendlyByteBuf::m_130070_);
    }

    public void handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            PCEUtilitiesConfig.Client.updateHiddenItems(hiddenItems);
        });
        context.setPacketHandled(true);
    }
}
