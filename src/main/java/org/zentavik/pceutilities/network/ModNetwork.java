/*
 * Owns the mod's single network channel and its packet registrations. Client and server accept
 * each other only when both report protocol version "1", because both checks compare against the
 * same string. registerPackets must run before any send, and it assigns discriminator 0 to
 * ConfigSyncPacket and 1 to HorseInfoPacket in the order of the calls. Inserting or reordering a
 * registration shifts those ids, so both sides must match. sendToClient and sendConfigToClient
 * both address a single player through PacketDistributor.PLAYER.
 */
package org.zentavik.pceutilities.network;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;

public class ModNetwork {
    private static final String PROTOCOL_VERSION = "1";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("pceutilities", "network"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    public static void sendToClient(ServerPlayer player, Object packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void registerPackets() {
        LOGGER.warn("Registering network packets...");
        int id = 0;
        CHANNEL.registerMessage(
                id++,
                ConfigSyncPacket.class,
                ConfigSyncPacket::encode,
                ConfigSyncPacket::new,
                ConfigSyncPacket::handle
        );
        CHANNEL.registerMessage(
                id++,
                HorseInfoPacket.class,
                HorseInfoPacket::encode,
                HorseInfoPacket::decode,
                HorseInfoPacket::handle
        );
        LOGGER.warn("Packets registered successfully.");
    }

    // Sendet die Konfigurationsdaten an einen spezifischen Spieler
    public static void sendConfigToClient(ServerPlayer player, List<String> hiddenItems) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ConfigSyncPacket(hiddenItems));
    }
}
