// Stand-in for GSYVideoPlayer's ExoPlayer back end (tv.danmaku.ijk.media.exo2.Exo2PlayerManager): only
// named to PlayerFactory; playback here goes through android.media.MediaPlayer.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
