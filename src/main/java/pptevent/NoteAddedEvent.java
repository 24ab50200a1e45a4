package pptevent;

/** A courseware page was added to the user's notes. */
public class NoteAddedEvent {
}
