/* Stand-in for Forge 47 (not served by any registry here): a channel of numbered message types; a message sent to a player is encoded to bytes,
   and on that player's client decoded, printed as "[Name packet] Type" and handled. */
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.Console;

public class SimpleChannel {
    private record Message<M>(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    private final ResourceLocation name;
    private final Supplier<String> protocolVersion;
    private final Predicate<String> clientAccepts;
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> protocolVersion, Predicate<String> clientAccepts) {
        this.name = name;
        this.protocolVersion = protocolVersion;
        this.clientAccepts = clientAccepts;
    }

    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        messages.removeIf(m -> m.id == id);
        messages.add(new Message<>(id, type, encoder, decoder, handler));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // Forge compares protocol versions once, when a connection is made; this stub tests the
        // client predicate on every send and throws if it refuses.
        if (!clientAccepts.test(protocolVersion.get())) throw new IllegalStateException("Client refuses channel " + name);
        FriendlyByteBuf out = new FriendlyByteBuf();
        Message<M> type = find(message);
        out.writeInt(type.id);
        type.encoder.accept(message, out);
        // No network is involved: the bytes are decoded and handled at once on the calling thread,
        // where Forge would deliver them to the client's connection later.
        receive(target, out.toByteArray());
    }

    @SuppressWarnings("unchecked")
    private <M> Message<M> find(M message) {
        return (Message<M>) messages.stream().filter(m -> m.type == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass()));
    }

    private void receive(PacketDistributor.PacketTarget target, byte[] bytes) {
        FriendlyByteBuf in = new FriendlyByteBuf(bytes);
        int id = in.readInt();
        Message<?> type = messages.stream().filter(m -> m.id == id).findFirst().orElseThrow();
        Minecraft.m_91087_().setPlayer(target.getPlayer().m_36316_().getName());
        handle(type, in);
    }

    private static <M> void handle(Message<M> type, FriendlyByteBuf in) {
        NetworkEvent.Context context = new NetworkEvent.Context();
        M message = type.decoder.apply(in);
        // This printed line comes only from the stub; Forge logs nothing when a packet arrives.
        Console.print("[" + Minecraft.m_91087_().getPlayer() + " packet] " + message.getClass().getSimpleName());
        type.handler.accept(message, () -> context);
    }
}
