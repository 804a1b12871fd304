// Stand-in for Bukkit's PlayerFishEvent: a fishing rod event in some state, with what was caught.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class PlayerFishEvent extends Event {
    public enum State {
        CAUGHT_FISH
    }

    private final Entity caught;
    private final State state;

    public PlayerFishEvent(Entity caught, State state) {
        this.caught = caught;
        this.state = state;
    }

    public Entity getCaught() {
        return caught;
    }

    public State getState() {
        return state;
    }
}
