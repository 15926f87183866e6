package app.player.event;

import app.player.PlaybackManager;

/**
 * Posted on the EventBus whenever the player's state changes.
 */
public class PlaybackStatusEvent {
    /**
     * Only the new state is carried, not the one it replaced.
     */
    public final PlaybackManager.PlaybackState state;

    public PlaybackStatusEvent(PlaybackManager.PlaybackState state) {
        this.state = state;
    }
}
