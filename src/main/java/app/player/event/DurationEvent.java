package app.player.event;

/**
 * Posted on the EventBus with the track's position and duration in milliseconds.
 */
public class DurationEvent {
    /**
     * Both values are in milliseconds, so they can be compared or subtracted directly.
     */
    public final long currentProgress;
    public final long totalDuration;

    public DurationEvent(long currentProgress, long totalDuration) {
        this.currentProgress = currentProgress;
        this.totalDuration = totalDuration;
    }
}
