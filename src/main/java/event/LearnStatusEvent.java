package event;

/** Posted when a study module starts (status 1) or finishes (status 2). */
public class LearnStatusEvent {

    public final int status;

    public LearnStatusEvent(int status) {
        this.status = status;
    }
}
