package unnamed;

import com.obvizo.v2.core.common.music.PlayerSound;
import com.obvizo.v2.core.data.models.content.GBSound;

import java.util.List;

/** A sound of a list with the playlist it plays in: the list's sounds, the section and the playlist's id */
public class GBSoundPlaylistData {
    private final GBSound sound;
    private final List<PlayerSound> playlist;
    private final String sectionId, playlistId;

    public GBSoundPlaylistData(GBSound sound, List<PlayerSound> playlist, String sectionId, String playlistId) {
        this.sound = sound;
        this.playlist = playlist;
        this.sectionId = sectionId;
        this.playlistId = playlistId;
    }

    public GBSound getSound() { return sound; }
    public List<PlayerSound> getPlaylist() { return playlist; }
    public String getSectionId() { return sectionId; }
    public String getPlaylistId() { return playlistId; }
}
