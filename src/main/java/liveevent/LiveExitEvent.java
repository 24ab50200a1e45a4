package liveevent;

/** Posted when a live room closes. */
public class LiveExitEvent {
}
