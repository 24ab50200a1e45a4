package livemodel;

/** A student's picture shown at the top of a live room. */
public class AvatarItem {

    public final String avatarUrl;

    public AvatarItem(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
