/*
 * Registers the mod's sound events through a deferred register in the pceutilities namespace:
 * the creeper's pop and the race's starting bell.
 */
package org.zentavik.pceutilities.sound;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "pceutilities");

    /**
     * Each id is pceutilities:<name>, in the same namespace as the register, and the game reports
     * these as pceutilities:pop and pceutilities:starting_bell.
     */
    public static final RegistryObject<SoundEvent> POP = registerSoundEvent("pop");
    public static final RegistryObject<SoundEvent> STARTING_BELL = registerSoundEvent("starting_bell");

    /**
     * The supplier runs only when the deferred register fires, so each SoundEvent is built during
     * registration rather than when this class loads.
     */
    private static RegistryObject<SoundEvent> registerSoundEvent(String name) {
        return SOUND_EVENTS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("pceutilities", name)));
    }

    /**
     * Neither RegistryObject resolves until the register has been attached to the mod event bus
     * here.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
