package liveevent;

/** The user followed (state 1) or unfollowed (state 0) a teacher elsewhere. */
public class TeacherStateEvent {

    public final int teacherUid;
    public final int state;

    public TeacherStateEvent(int teacherUid, int state) {
        this.teacherUid = teacherUid;
        this.state = state;
    }
}
