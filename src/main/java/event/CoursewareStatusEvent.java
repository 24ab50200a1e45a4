package event;

/**
 * Posted when a courseware reports its study state. {@code source} is the module source that
 * reported it (13 for a courseware). The first subscriber that acts on it calls {@link #consume()}.
 */
public class CoursewareStatusEvent {

    private final boolean completed;
    public final int source;
    private boolean consumed;

    public CoursewareStatusEvent(boolean completed, int source) {
        this.completed = completed;
        this.source = source;
    }

    public boolean isCompleted() {
        return completed;
    }

    /** True while the event reports a completion that no subscriber has consumed yet. */
    public boolean isValid() {
        return completed && !consumed;
    }

    public void consume() {
        consumed = true;
    }
}
