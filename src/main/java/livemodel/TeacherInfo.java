package livemodel;

/** The teacher shown at the top of a live room. */
public class TeacherInfo {
    public String avatarUrl;
    public String name;
    public int attentionCount;
}
