/*
 * Wires a Forge mod into the game: the constructor registers config, registries, packets and event
 * listeners, and the handlers then reshape play and chat. Chat runs through three ServerChatEvent
 * listeners ordered by priority: staff-channel routing first, the sender's own chat toggle next,
 * and the formatted broadcast last. The listeners share name-keyed and UUID-keyed maps held by
 * ModCommands, ChannelManager, FocusManager and CommandSpyManager. Clipboard right-clicks on
 * entities are cancelled, and on one horse type they are turned into an info command. Track data
 * is loaded when the server starts and saved when it stops.
 */
package org.zentavik.pceutilities;

import com.mojang.logging.LogUtils;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.BuiltinDimensionTypes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.zentavik.pceutilities.block.ModBlocks;
import org.zentavik.pceutilities.block.entity.BlockEntities;
import org.zentavik.pceutilities.clipboard.data.TrackManager;
import org.zentavik.pceutilities.clipboard.event.EventTracker;
import org.zentavik.pceutilities.commands.ChannelManager;
import org.zentavik.pceutilities.commands.CommandSpyManager;
import org.zentavik.pceutilities.commands.FocusManager;
import org.zentavik.pceutilities.commands.ModCommands;
import org.zentavik.pceutilities.entity.ModEntities;
import org.zentavik.pceutilities.item.ModItems;
import org.zentavik.pceutilities.network.HorseInfoPacket;
import org.zentavik.pceutilities.network.ModNetwork;
import org.zentavik.pceutilities.sound.ModSounds;

@Mod("pceutilities")
public class PCEUtilities {

    public static final String MODID = "pceutilities";
    // Directly reference a slf4j logger
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Forge calls this once at mod construction, before any world exists, so everything here only
     * registers listeners, config and registries.
     */
    public PCEUtilities() {
        LogUtils.getLogger().warn("Initializing PCEUtilities...");

        // Registries and lifecycle events such as creative-tab building go on the mod bus;
        // gameplay events such as ticks, chat and interactions go on MinecraftForge.EVENT_BUS.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModLoadingContext context = ModLoadingContext.get();

        // Registered as a method reference rather than through @SubscribeEvent, so it is not
        // picked up by register(this) below.
        modBus.addListener(this::onBuildCreativeModeTabContents);
        MinecraftForge.EVENT_BUS.addListener(this::onLivingTick);


        // === Config Registration ===
        context.registerConfig(ModConfig.Type.COMMON, PCEUtilitiesConfig.COMMON_SPEC);

        // === Registry Registration ===
        ModItems.ITEMS.register(modBus);
        ModSounds.register(modBus);
        ModEntities.register(modBus);
        ModBlocks.register(modBus);
        MinecraftForge.EVENT_BUS.register(ModCommands.class);
        BlockEntities.BLOCK_ENTITIES.register(modBus);


        // Packet registration must happen before any packet is sent, such as the config packet in
        // onPlayerLogin.
        ModNetwork.registerPackets();

        // === Event Listeners ===
        // Register server-side events
        MinecraftForge.EVENT_BUS.register(this); // Register PCEUtilities class itself for events
        // Registers the static handlers of ChatHandler, which decide staff-channel routing and the
        // formatted broadcast.
        MinecraftForge.EVENT_BUS.register(ChatHandler.class);

        // Registered as an instance, so any state EventTracker keeps in fields lives for the whole
        // mod lifetime.
        MinecraftForge.EVENT_BUS.register(new EventTracker());

    }


    /**
     * Logs the JSON string and passes it unchanged to the player's client in a HorseInfoPacket;
     * the client side is expected to parse it.
     */
    public static void openHorseInfo(ServerPlayer player, String statsJson) {
        LOGGER.info("Received horse stats: " + statsJson);
        ModNetwork.sendToClient(player, new HorseInfoPacket(statsJson));
    }

    // This class will not load on dedicated servers. Accessing client side code from here is safe.
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {
        /**
         * Runs only on the physical client and on the mod bus, so the renderer is bound once
         * during client setup.
         */
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            // Draws the star projectile with the stock thrown-item renderer, so the entity needs
            // no renderer class of its own.
            EntityRenderers.m_174036_(ModEntities.STAR_PROJECTILE.get(), ThrownItemRenderer::new);

        }
    }

    /**
     * Pairs with onServerStopping: tracks are read from the server's save when it starts and
     * written back when it stops, so changes made in between are kept only after a clean shutdown.
     */
    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
        TrackManager.loadTracks(event.getServer());
    }

    /**
     * Blocks the normal entity interaction, such as mounting or feeding, whenever a player holds
     * the clipboard, whatever the target is.
     */
    @Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
    public class ClipboardInteractCancelHandler {

        @SubscribeEvent
        public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
            // Only server-side players pass, so this cancel happens on the server and not in the
            // client's copy of the event.
            if (!(event.getEntity() instanceof ServerPlayer player)) return;

            ItemStack held = player.m_21120_(event.getHand());
            // Looks the item up by its registry id pceutilities:clipboard each time, instead of
            // through the ModItems holder that ClipboardUseHandler uses.
            if (held.m_150930_(ForgeRegistries.ITEMS.getValue(new ResourceLocation(MODID, "clipboard")))) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        TrackManager.saveTracks(event.getServer());
    }

    /**
     * Runs at normal priority, after the staff handler at HIGHEST and before the broadcast at LOW.
     * Cancelling here means that, by Forge's default, the LOW handler never sees the message, so a
     * player with chat toggled off can neither send nor receive global chat.
     */
    @SubscribeEvent
    public void onServerChat(ServerChatEvent event) {
        UUID uuid = event.getPlayer().m_20148_();

        if (ModCommands.ChatControl.chatDisabledPlayers.contains(uuid)) {
            event.setCanceled(true); // Block message from other players
            event.getPlayer().m_213846_(Component.m_237113_("§7[Muted Chat] You disabled chat with /togglechat."));
        }
    }

    /**
     * Cancels a right-click on any bed in either of two built-in dimension types and shows a red
     * action-bar note; the true argument sends it to the action bar rather than the chat log.
     */
    @SubscribeEvent
    public void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        Level world = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = world.m_8055_(pos);

        // Check if it's a bed block
        if (state.m_60734_() instanceof BedBlock && world.m_220362_() == BuiltinDimensionTypes.f_223539_) {
            // Cancelling before the block's own use handler runs is what keeps the bed from being
            // used there at all.
            event.setCanceled(true);
            player.m_5661_(
                    Component.m_237113_("You cannot sleep here, but the bed won't explode!").m_130940_(ChatFormatting.RED),
                    true
            );
        }
        // Same check as above for the second dimension type; both branches cancel and send the
        // same message.
        if (state.m_60734_() instanceof BedBlock && world.m_220362_() == BuiltinDimensionTypes.f_223540_) {
            event.setCanceled(true);
            player.m_5661_(
                    Component.m_237113_("You cannot sleep here, but the bed won't explode!").m_130940_(ChatFormatting.RED),
                    true
            );
        }
    }

    /**
     * Hides items from every creative tab as it is built: any vanilla item whose id contains
     * shulker_box, plus each item id listed in the config, matched as an exact string such as
     * modid:item_name.
     */
    private void onBuildCreativeModeTabContents(BuildCreativeModeTabContentsEvent event) {
        List<? extends String> items = PCEUtilitiesConfig.COMMON.pceutilities.get();

        if (items == null) {
            LogUtils.getLogger().error("PCEUtilitiesConfig.COMMON.pceutilities is null. Skipping item processing.");
            return; // Exit early if items is null to avoid NullPointerException
        }

        List<ItemStack> itemStacks = new LinkedList<>();

        // Matches are gathered first and removed afterwards, because removing entries from the
        // collection while forEach walks it would disturb the iteration.
        event.getEntries().forEach(itemStackTabVisibilityEntry -> {
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(itemStackTabVisibilityEntry.getKey().m_41720_());
            // The shulker-box rule ignores the config, so vanilla shulker boxes are hidden even
            // when the list is empty.
            if (id != null && id.toString().startsWith("minecraft:") && id.toString().contains("shulker_box")) {
                itemStacks.add(itemStackTabVisibilityEntry.getKey());
            }
            else if (id != null && items.contains(id.toString())) {
                itemStacks.add(itemStackTabVisibilityEntry.getKey());
            }
        });

        // Remove items from creative mode tab based on config
        for (ItemStack itemStack : itemStacks) {
            // Removal goes by the same ItemStack instance that the entries handed out, so it
            // targets exactly the entry that matched.
            event.getEntries().remove(itemStack);
        }
    }


    /**
     * Holds the two broadcast-stage chat listeners; the staff one runs before everything else and
     * the general one near the end.
     */
    @Mod.EventBusSubscriber
    public class ChatHandler {

        /**
         * HIGHEST priority lets staff messages be taken out before the togglechat check and the
         * public broadcast run.
         */
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public static void onStaffChatFirst(ServerChatEvent event) {
            ServerPlayer player = event.getPlayer();
            UUID senderUuid = player.m_20148_();

            // Only handle staff chat in staff send mode
            if (!ModCommands.isStaff(player)) return;
            // Staff who are not in staff-send mode fall through, and their message goes through
            // normal chat.
            if (!ChannelManager.isStaffSendMode(senderUuid)) return;

            // Cancelling here also stops the LOW-priority broadcast, since by default it does not
            // receive cancelled events.
            event.setCanceled(true); // Don't send to global chat

            String playerName = player.m_7755_().getString();
            // Prefixes and nicknames are keyed by the display name string, not by UUID, so a
            // renamed player loses them until the map is updated.
            Component prefix = ModCommands.playerPrefixes.getOrDefault(playerName, Component.m_237119_());
            String nickname = ModCommands.playerNicknames.getOrDefault(playerName, playerName);
            String raw = event.getMessage().getString();

            // Builds, for example, [Staff] <prefix> Nick: hello, with the tag in red and the
            // message in white through section-sign codes.
            MutableComponent staffMsg = Component.m_237113_("")
                    .m_7220_(Component.m_237113_("§c[Staff] §r")) // Red [Staff] tag
                    .m_7220_(prefix)
                    .m_7220_(Component.m_237113_(" "))
                    .m_7220_(Component.m_237113_(nickname))
                    .m_7220_(Component.m_237113_("§7: §f"))
                    .m_7220_(Component.m_237113_(raw));

            // Send to all staff members who haven't disabled chat
            for (ServerPlayer recipient : player.m_20194_().m_6846_().m_11314_()) {
                // Non-staff players never see staff messages, and staff who turned chat off are
                // skipped as well; the sender receives a copy only if they pass the same checks.
                if (!ModCommands.isStaff(recipient)) continue;
                if (ModCommands.ChatControl.chatDisabledPlayers.contains(recipient.m_20148_())) continue;

                recipient.m_213846_(staffMsg);
            }
        }

        /**
         * Takes over delivery of normal chat: the vanilla broadcast is cancelled and a formatted
         * line is sent to each chosen player.
         */
        @SubscribeEvent(priority = EventPriority.LOW)
        public static void onPlayerChat(ServerChatEvent event) {
            ServerPlayer player = event.getPlayer();
            String playerName = player.m_7755_().getString();
            Component prefix = ModCommands.playerPrefixes.getOrDefault(playerName, Component.m_237119_());
            String nickname = ModCommands.playerNicknames.getOrDefault(playerName, playerName);
            Component suffix = ModCommands.playerSuffixes.getOrDefault(playerName, Component.m_237119_());
            UUID senderUuid = player.m_20148_();

            // Mute is stored as a text tag inside the prefix, so any prefix containing [MUTE]
            // blocks sending.
            if (prefix.getString().contains("[MUTE]")) {
                event.setCanceled(true);
                player.m_213846_(Component.m_237113_("You are muted and cannot send chat messages."));
                return;
            }

            // Rank colour is chosen by the first match in the order Mod or Trial-Mod, Admin,
            // Owner; a prefix holding both [Admin] and [Mod] is therefore gold, and a prefix with
            // none of them stays white.
            ChatFormatting chatColor = ChatFormatting.WHITE;

            // Check for [Mod] or [Trial-Mod] to apply Gold color
            if (prefix.getString().contains("[Mod]") || prefix.getString().contains("[Trial-Mod]")) {
                chatColor = ChatFormatting.GOLD;  // Gold color for [Mod] and [Trial-Mod]
            }
            // Check for [Admin] to apply Yellow color
            else if (prefix.getString().contains("[Admin]")) {
                chatColor = ChatFormatting.YELLOW;  // Yellow color for [Admin]
            }
            // Check for [Owner] to apply Blue color
            else if (prefix.getString().contains("[Owner]")) {
                chatColor = ChatFormatting.BLUE;  // Blue color for [Owner]
            }

            String originalMessage = event.getMessage().getString();
            // Produces prefix, a space, nickname, suffix, then a colon and the message; only the
            // message text gets the rank colour.
            MutableComponent formattedMessage = Component.m_237113_("")
                    .m_7220_(prefix)
                    .m_7220_(Component.m_237113_(" "))
                    .m_7220_(Component.m_237113_(nickname))
                    .m_7220_(Component.m_237113_(""))
                    .m_7220_(suffix)
                    .m_7220_(Component.m_237113_(": "))
                    .m_7220_(Component.m_237113_(originalMessage).m_130940_(chatColor)); // Colored message

            // Cancelled before sending so the vanilla broadcast does not also deliver the message.
            event.setCanceled(true); // So we can manually send to everyone

            for (ServerPlayer recipient : player.m_20194_().m_6846_().m_11314_()) {
                UUID recipientUuid = recipient.m_20148_();

                // The sender always sees their own line, even with chat toggled off or a focus set
                // on someone else.
                if (recipientUuid.equals(senderUuid)) {
                    // ✅ Always send to self
                    recipient.m_213846_(formattedMessage);
                } else {
                    // 🔕 Respect recipient's chat toggle
                    if (ModCommands.ChatControl.chatDisabledPlayers.contains(recipientUuid)) continue;

                    // 🎯 Respect recipient's focus target
                    UUID focusTarget = FocusManager.getTarget(recipientUuid);
                    // A focus limits a recipient to one sender: if A focuses on B, A still gets
                    // B's messages but none from C.
                    if (focusTarget != null && !focusTarget.equals(senderUuid)) continue;

                    // ✅ Send to other players
                    recipient.m_213846_(formattedMessage);
                }
            }
        }

    }



    /**
     * Maps each player's UUID to the scheduler that is currently repeating their action-bar
     * message, so a new call can stop the old one.
     */
    private static final Map<UUID, ScheduledExecutorService> ACTIVE_ACTION_BARS = new ConcurrentHashMap<>();

    /**
     * The action bar fades after a short time, so the message is re-sent every half second for the
     * given number of seconds. For seconds = 3: 60 ticks, 6 repeats at 0, 500 and so on up to 2500
     * ms, with cleanup at 3000 ms.
     */
    private static void showStaffActionBar(ServerPlayer player, Component message, int seconds) {
        UUID uuid = player.m_20148_();

        // Cancel existing action bar
        ScheduledExecutorService old = ACTIVE_ACTION_BARS.remove(uuid);
        // shutdownNow also drops the old scheduler's pending sends, so two messages never
        // alternate on the same bar.
        if (old != null && !old.isShutdown()) {
            old.shutdownNow();
        }

        MinecraftServer server = player.m_20194_();
        if (server == null) return;

        // Each call gets its own thread, which is ended by the cleanup task below or by a later
        // call for the same player.
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        ACTIVE_ACTION_BARS.put(uuid, scheduler);

        int intervalTicks = 10;
        int totalTicks = seconds * 20;
        // Integer division; with seconds of 0 or less no sends are scheduled, and the cleanup runs
        // at or below zero delay.
        int repeats = totalTicks / intervalTicks;

        for (int i = 0; i < repeats; i++) {
            // Converts ticks to milliseconds at 50 ms per tick, so the i-th send fires after i
            // times 500 ms.
            final long delay = i * intervalTicks * 50L;
            scheduler.schedule(() -> {
                // The scheduler thread is not the server thread, so the actual send is queued onto
                // the server with execute.
                server.execute(() -> {
                    if (!player.m_6084_()) return;
                    player.m_5661_(message, true);
                });
            }, delay, TimeUnit.MILLISECONDS);
        }


        // Removes the map entry and shuts the thread down once the last send is due, so an idle
        // scheduler does not stay behind.
        scheduler.schedule(() -> {
            ACTIVE_ACTION_BARS.remove(uuid);
            scheduler.shutdown();
        }, totalTicks * 50L, TimeUnit.MILLISECONDS);
    }

    /**
     * Added directly on the Forge bus in the constructor. On every tick that a creeper is past
     * half its swell it emits a particle and a sound, and it queues its removal.
     */
    private void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (event.getEntity() instanceof Creeper creeper) {
            // Check if the creeper is more than halfway through its swell
            boolean isSwollen = creeper.m_32320_(2.0f) > 0.5;

            // Each offset is uniform in [-1, 1), scattering the particle within a 2-block cube
            // around the creeper, raised by one block.
            if (isSwollen) {
                // Generate random positions for particles around the creeper
                double offsetX = (Math.random() - 0.5) * 2;
                double offsetY = (Math.random() - 0.5) * 2;
                double offsetZ = (Math.random() - 0.5) * 2;


                if (creeper.m_9236_() != null) {
                    // Spawn particles around the creeper
                    creeper.m_9236_().m_7106_(ParticleTypes.f_123795_,
                            creeper.m_20185_() + offsetX, creeper.m_20186_() + offsetY + 1, creeper.m_20189_() + offsetZ,
                            1.0, 1.0, 1.0);

                    // A null player argument makes the sound audible to every nearby player, the
                    // source player included.
                    creeper.m_9236_().m_6263_(null, creeper.m_20185_(), creeper.m_20186_(), creeper.m_20189_(),
                            ModSounds.POP.get(), SoundSource.HOSTILE, 1.0f, 1.0f); // Adjust volume and pitch as you like

                    // Ensure server-side only code runs
                    if (!creeper.m_9236_().f_46443_) {
                        // Create a ScheduledExecutorService to run a task after 0.6 seconds (600 ms)
                        ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
                        // Each tick that passes the check schedules its own removal 600 ms later.
                        // The removed check on the server thread keeps later tasks from acting on
                        // a creeper that is already gone.
                        scheduler.schedule(() -> {
                            // Get the server object to safely interact with the world
                            creeper.m_9236_().m_7654_().execute(() -> {
                                // Remove the creeper on the server thread
                                if (!creeper.m_213877_()) {
                                    // Removing the creeper outright takes it out of the world
                                    // without letting it explode.
                                    creeper.m_142687_(Entity.RemovalReason.KILLED);
                                }
                            });
                        }, 600, TimeUnit.MILLISECONDS);
                        // Let the pending task run, then release the thread
                        scheduler.shutdown();
                    }
                } else {
                    LogUtils.getLogger().warn("Creeper level is null. Cannot add particle or play sound.");
                }
            }
        }
    }

    /**
     * Resets per-session routing state, restores command spy, syncs the hidden-item config to the
     * client, and records first-join data.
     */
    @SubscribeEvent
    public void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        String playerName = event.getEntity().m_7755_().getString();
        // Staff-send mode and focus targets are cleared on every login, so neither carries over
        // from a previous session.
        ChannelManager.clear(event.getEntity().m_20148_());
        FocusManager.clear(event.getEntity().m_20148_());

        ServerPlayer p = (ServerPlayer) event.getEntity();
        // Command spy is stored by name and defaults to off for anyone without an entry.
        boolean enabled = ModCommands.playerCommandSpy.getOrDefault(playerName, false);
        CommandSpyManager.setEnabled(p.m_20148_(), enabled);
        // Sends a copy of the hidden-item list so the client builds its creative tabs from the
        // same server config.
        ModNetwork.sendConfigToClient(p, List.copyOf(PCEUtilitiesConfig.COMMON.pceutilities.get()));


        // A player counts as new when no logout time is stored under their name; writing a logout
        // time here keeps them from counting as new on the next login.
        if (!ModCommands.playerLogoutTimes.containsKey(playerName)) {
            // Never logged in before, set their join date now
            LocalDate today = LocalDate.now();
            // Zero-padded month/day/year, such as 07/04/2024 for July 4.
            String formattedDate = today.format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));

            ModCommands.playerJoinDates.put(playerName, formattedDate);
            ModCommands.playerLogoutTimes.put(playerName, System.currentTimeMillis());
            ModCommands.savePlayerData();
            LogUtils.getLogger().info("New player {} joined — join date set to {}", playerName, formattedDate);
        }
    }

    /**
     * Turns a clipboard click on a SWEM horse into the eqinfo command run as the clicking player.
     */
    @Mod.EventBusSubscriber(modid = MODID)
    public class ClipboardUseHandler {

        /**
         * receiveCanceled lets this run even after ClipboardInteractCancelHandler has cancelled
         * the same event; both run at normal priority, so their order is not fixed, and without
         * this flag the clipboard action could be skipped.
         */
        @SubscribeEvent(receiveCanceled = true)
        public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;

            ItemStack held = player.m_21120_(event.getHand());
            if (!held.m_150930_(ModItems.CLIPBOARD.get())) return;

            Entity target = event.getTarget();
            // Horses are recognised by their entity-type registry id swem:swem_horse; every other
            // entity is ignored.
            ResourceLocation swemHorseId = new ResourceLocation("swem", "swem_horse");

            // Only handle swem horses
            if (!target.m_6095_().m_204041_().m_205785_().m_135782_().equals(swemHorseId)) return;

            event.setCanceled(true);

            // The horse is identified by its UUID, so the command refers to that exact entity.
            String command = "eqinfo " + target.m_20148_();
            MinecraftServer server = player.f_8924_;
            CommandSourceStack source = player.m_20203_();

            // Runs through the command dispatcher with the player's own source, so the player's
            // permissions apply and any replies go to that player.
            try {
                server.m_129892_().m_82094_().execute(command, source);
            } catch (Exception e) {
                // Handle any errors if the horse isn't loaded or the command fails
                player.m_213846_(Component.m_237113_("Failed to get eqinfo for unknown horse"));
            }
        }
    }

}
