/* Stand-in for Forge 47 (not served by any registry here): a packet's arrival; the work it asks for runs on the receiving side's main thread. */
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        private boolean handled;

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, Runnable::run);
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }
    }
}
