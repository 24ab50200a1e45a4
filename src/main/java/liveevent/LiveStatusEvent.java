package liveevent;

/** The user followed (status 1) or unfollowed (status 0) a teacher elsewhere. */
public class LiveStatusEvent {

    public final int teacherUid;
    public final int status;

    public LiveStatusEvent(int teacherUid, int status) {
        this.teacherUid = teacherUid;
        this.status = status;
    }
}
