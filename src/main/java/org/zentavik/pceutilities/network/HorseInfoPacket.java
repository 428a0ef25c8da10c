/*
 * Sends a single stats string to a client and opens HorseInfoScreen with it. encode and decode
 * each handle exactly one string, so any field added to one must be added to the other in the same
 * order. handle queues the screen opening through enqueueWork rather than running it on the
 * network thread, and then flags the packet handled.
 */
package org.zentavik.pceutilities.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.zentavik.pceutilities.client.HorseInfoScreen;

public class HorseInfoPacket {
    private final String statsJson;

    public HorseInfoPacket(String statsJson) {
        this.statsJson = statsJson;
    }

    // Encode: Schreibt den String in den Buffer
    public static void encode(HorseInfoPacket packet, FriendlyByteBuf buf) {
        buf.m_130070_(packet.statsJson);
    }

    // Decode: Liest den String aus dem Buffer
    public static HorseInfoPacket decode(FriendlyByteBuf buf) {
        return new HorseInfoPacket(buf.m_130277_());
    }

    // Handle: Führt die Aktion auf dem Client aus
    public static void handle(HorseInfoPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            // Ruft die statische open Methode auf dem Client-Thread auf
            HorseInfoScreen.open(packet.statsJson);
        });
        ctx.get().setPacketHandled(true);
    }
}
