// Stand-in for tv.danmaku.ijk.media.player.IjkLibLoader (ijkplayer, not served by a registry):
// how the player would load its native libraries; the stand-in player has none.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
