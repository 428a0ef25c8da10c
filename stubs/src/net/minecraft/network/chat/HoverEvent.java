/* Stand-in for Minecraft 1.20.1 (not served by any registry here): what hovering over a text shows. */
package net.minecraft.network.chat;

public class HoverEvent {
    private final Action action;
    private final Object value;

    public HoverEvent(Action action, Object value) {
        this.action = action;
        this.value = value;
    }

    public static class Action {
        public static final Action f_130831_ = new Action();
    }
}
