package event;

/** A comment the user typed in a live room, to be sent to the room's group. */
public class GroupTextEvent {

    public final String text;

    public GroupTextEvent(String text) {
        this.text = text;
    }
}
