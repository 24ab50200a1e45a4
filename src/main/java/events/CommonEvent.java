package events;

/** Posted when the user's own information changed and pages showing it should reload it. */
public class CommonEvent {
}
