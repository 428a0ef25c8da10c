/* Stand-in for Forge 47 (not served by any registry here): posted on the mod bus when the client sets up. */
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
