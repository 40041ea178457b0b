/*
 * Tests the shared audio player handler. Each test builds a playlist of radio tracks, each track
 * with a low and a high stream, and sets it on the handler. It then reads back the playlist state
 * flow, the current track and the player state. The handler is one shared instance, so the After
 * method puts it on hold after every test, and the next test starts with no playlist.
 */
package com.lantera.amimobilemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lantera.amimobilemodule.tool_audioplayer.handler.AudioPlayerHandler;
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerState;
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Playlist;
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlaylistExtensionsKt;
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality;
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Track;
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Url;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Audio player: the playlist state that the player service follows. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerHandlerTest {
    /**
     * INSTANCE is the single object that every test drives, so its state carries over between
     * tests unless it is reset.
     */
    private static final AudioPlayerHandler HANDLER = AudioPlayerHandler.INSTANCE;

    /**
     * Each track gets the id "id" plus n and the title "Station " plus n, with its low URL listed
     * before its high one; current sets its current flag, and the other constructor arguments are
     * null.
     */
    private static Track track(int n, boolean current) {
        return new Track("id" + n, "Station " + n, null,
                List.of(new Url("http://stream.invalid/" + n + "/low", Quality.LOW),
                        new Url("http://stream.invalid/" + n + "/high", Quality.HIGH)),
                null, current);
    }

    private static Playlist playlist(Track... tracks) {
        // The trailing playlist flags are passed by position and stay the same in every test.
        return new Playlist(List.of(tracks), "radio", "tag", true, false, false, false);
    }

    @After
    public void reset() {
        HANDLER.hold(false);
    }

    @Test
    public void playlistKeepsOneCurrentTrackAndPlays() {
        // Two tracks arrive marked current, and the assertions below show that only the first of
        // them, at index 1, keeps the flag, so the handler leaves a single current track.
        HANDLER.setPlaylist(playlist(track(0, false), track(1, true), track(2, true)));
        HANDLER.play(null);

        Playlist playlist = HANDLER.getPlayListStateFlow().getValue();
        assertEquals(List.of(false, true, false), playlist.getList().stream().map(Track::isCurrent).toList());
        assertEquals(1, PlaylistExtensionsKt.getCurrentIndex(playlist));
        assertEquals(PlayerState.Play.INSTANCE, HANDLER.getCurrentPlayerState());
        // toMediaItems picks the URL of the requested quality: for track 0 with HIGH, that is the
        // second URL in its list.
        assertEquals("http://stream.invalid/0/high",
                PlaylistExtensionsKt.toMediaItems(playlist, Quality.HIGH).get(0).localConfiguration.uri.toString());
    }

    @Test
    public void currentTrackMovesByIndexAndHoldClearsThePlaylist() {
        HANDLER.setPlaylist(playlist(track(0, false), track(1, false)));
        HANDLER.setCurrentTrack(1);
        assertEquals("Station 1", HANDLER.getCurrentPlaylistTrack().getTitle());
        // Index 5 is past the end of a two-track list, and the current index stays at 1, so an
        // out-of-range index leaves the current track unchanged.
        HANDLER.setCurrentTrack(5);
        assertEquals(1, HANDLER.getCurrentPlaylistIndex());

        // Putting the handler on hold clears the playlist to null and sets the player state to
        // Hold, which is why the After method uses the same call.
        HANDLER.hold(false);
        assertNull(HANDLER.getPlayListStateFlow().getValue());
        assertEquals(PlayerState.Hold.INSTANCE, HANDLER.getCurrentPlayerState());
    }
}
