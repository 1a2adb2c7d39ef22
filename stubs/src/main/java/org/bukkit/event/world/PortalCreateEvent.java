// Stand-in for the Paper server API, written from the plugin's calls.
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.block.BlockState;
import org.bukkit.event.Event;

/**
 * Unlike Paper, this stub keeps no world and no creating entity.
 */
public class PortalCreateEvent extends Event {
    public enum CreateReason { FIRE, NETHER_PAIR, END_PLATFORM }

    private final List<BlockState> blocks;
    private final CreateReason reason;

    public PortalCreateEvent(List<BlockState> blocks, CreateReason reason) {
        this.blocks = blocks;
        this.reason = reason;
    }

    public List<BlockState> getBlocks() { return blocks; }
    public CreateReason getReason() { return reason; }
}
