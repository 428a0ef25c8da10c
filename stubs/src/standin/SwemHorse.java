/* Stand-in for the horse mod the server runs beside (not available here): its entity type swem:swem_horse, a
   living entity whose saved data holds the values it was spawned with, and its eqinfo command, which passes the
   horse's name, id and saved values as JSON to PCEUtilities.openHorseInfo. */
package standin;

import com.google.gson.JsonObject;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.zentavik.pceutilities.PCEUtilities;

public class SwemHorse {
    public static final EntityType<LivingEntity> SWEM_HORSE = ForgeRegistries.ENTITY_TYPES.register(
            new ResourceLocation("swem", "swem_horse"), new EntityType<>(LivingEntity::new, 1.4f, 1.6f));

    static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("eqinfo")
                .then(Commands.m_82129_("uuid", StringArgumentType.word())
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            String id = StringArgumentType.getString(ctx, "uuid");
                            Entity horse = find(ctx.getSource(), id);
                            JsonObject stats = new JsonObject();
                            stats.addProperty("name", horse.m_7755_().getString());
                            stats.addProperty("id", id);
                            horse.getSavedData().values().forEach((key, value) -> {
                                if (value instanceof Number number) stats.addProperty(key, number);
                                else stats.addProperty(key, String.valueOf(value));
                            });
                            PCEUtilities.openHorseInfo(player, stats.toString());
                            return 1;
                        })));
    }

    private static Entity find(CommandSourceStack source, String id) throws CommandSyntaxException {
        for (ServerLevel level : source.getServer().getAllLevels()) {
            for (Entity entity : level.getAllEntities()) {
                if (entity.m_6095_() == SWEM_HORSE && entity.m_20148_().toString().equals(id)) return entity;
            }
        }
        throw new CommandSyntaxException("No horse found with id " + id);
    }
}
