/*
 * Relays commands that players run to online staff who have command spy enabled. For each command
 * event it strips one leading slash and drops blank or blocked commands. It then shows the command
 * text in grey italics to every spying staff member except the sender. Whisper-type commands reach
 * only staff whose prefix contains [Admin] or [Owner]. Commands from sources that are not players
 * are ignored.
 */
package org.zentavik.pceutilities.commands;

import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.CommandEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "pceutilities")
public class CommandSpyListener {

    private static final Pattern LEADING_SLASH = Pattern.compile("^/");

    private static final String[] BLOCKED_PREFIXES = {
            "tellraw",
            "execute",
            "particle",
            "playsound",
            "setnick"
    };

    /**
     * Reads the chat prefix stored in ModCommands.playerPrefixes under the player's name string. A
     * player with no entry gets an empty component and so counts as neither Admin nor Owner.
     */
    private static boolean isAdminOrOwner(ServerPlayer player) {
        String name = player.m_7755_().getString();
        Component prefix = ModCommands.playerPrefixes.getOrDefault(name, Component.m_237119_());
        String p = prefix.getString();
        return p.contains("[Admin]") || p.contains("[Owner]");
    }

    private static boolean isSensitiveCommand(String rawCmd) {
        // Only the first space-separated word is compared, and it is lowercased, so "MSG Bob hi"
        // matches "msg".
        String base = rawCmd.split(" ")[0].toLowerCase();
        return base.equals("msg") || base.equals("tell") || base.equals("w") || base.equals("whisper");
    }

    private static boolean isBlocked(String rawCmd) {
        String base = rawCmd.split(" ")[0].toLowerCase();
        // The whole first word must equal an entry; "executefoo" is not blocked.
        for (String b : BLOCKED_PREFIXES) {
            if (base.equals(b)) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onCommand(CommandEvent ev) {
        CommandSourceStack source = ev.getParseResults().getContext().getSource();
        if (!(source.m_81373_() instanceof ServerPlayer sender)) return;

        String raw = ev.getParseResults().getReader().getString();
        // Removes only one slash, so "//foo" becomes "/foo".
        raw = LEADING_SLASH.matcher(raw).replaceFirst("");
        if (raw.isBlank()) return;

        // Returning early here means no staff member ever sees a blocked command.
        if (isBlocked(raw)) return;

        String senderName = sender.m_7755_().getString();
        UUID   senderUuid = sender.m_20148_();

        // Each online player passes, in order, the ModCommands.isStaff check, the
        // CommandSpyManager.isEnabled check, the Admin/Owner check for sensitive commands and the
        // not-the-sender check.
        for (ServerPlayer staff : sender.m_20194_().m_6846_().m_11314_()) {
            if (!ModCommands.isStaff(staff)) continue;

            boolean spyEnabled = CommandSpyManager.isEnabled(staff.m_20148_());
            boolean sensitive  = isSensitiveCommand(raw);

            if (!spyEnabled)                            continue;
            // Private Nachrichten sehen nur Admins und Owner
            if (sensitive && !isAdminOrOwner(staff))    continue;
            if (staff.m_20148_().equals(senderUuid))    continue;

            // The slash removed earlier is added back for display.
            staff.m_213846_(
                    Component.m_237113_("§7§o" + senderName + ": §7§o/" + raw)
                            .m_130938_(style -> style));
        }
    }
}
