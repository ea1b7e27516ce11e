/*
 * Drives the player SDK the way a player screen would. setUp starts ContentServer, installs
 * PlayerDevice, builds an Activity holding a TVK_PlayerVideoView and creates the player. It then
 * records each callback of the listeners it sets as a short string in events. Each test opens a
 * video, waits on the main looper until an expected event appears, and compares the whole event
 * list, so callback order matters. One test plays, pauses, seeks and stops a catalogue video; the
 * other opens an unknown vid and expects only an error.
 */
package com.tencent.qqlive.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_MediaPlayerFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.view.TVK_PlayerVideoView;
import com.tencent.qqlivehd.PlayerDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ContentServer;

/** The player SDK as the player screen drives it, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerManagerTest {
    /**
     * The listeners append to this in the order the player calls them, and the assertions compare
     * its toString, e.g. "[preparing, prepared]".
     */
    private final List<String> events = new ArrayList<>();
    private TVK_PlayerVideoView view;
    private TVK_IMediaPlayer player;

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        PlayerDevice.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new TVK_PlayerVideoView(activity);
        activity.setContentView(view);
        player = TVK_MediaPlayerFactory.CreateMediaPlayer(activity, view, "", "", false);
        player.setOnVideoPreparingListener(mp -> events.add("preparing"));
        player.setOnVideoPreparedListener(mp -> events.add("prepared"));
        player.setOnSeekCompleteListener(mp -> events.add("seekComplete"));
        player.setOnInfoListener((mp, what, extra) -> events.add("info " + what));
        player.setOnErrorListener((mp, model, what, extra, detail) -> events.add("error " + model + " " + what));
        // Records the current definition, then every offered one, e.g. "definition hd: sd hd shd
        // fhd" when hd is current among four.
        player.setOnVideoDefinitionListener((mp, cur, list) -> {
            StringBuilder names = new StringBuilder("definition " + cur.getName() + ":");
            for (TVK_IMediaPlayer.VideoDefinition d : list) {
                names.append(" ").append(d.getName());
            }
            events.add(names.toString());
        });
    }

    @Test
    public void catalogueVideoPlaysPausesSeeksAndStops() throws Exception {
        player.OpenMediaPlayer(video("m00001e01"), "hd", 0, false, false);
        // Surfaces are reported only after OpenMediaPlayer, and prepared is awaited only after
        // both steps.
        PlayerDevice.surfacesCreated(view);
        waitFor(() -> events.contains("prepared"));
        // The definition list comes first, before preparing, and any reordered or extra callback
        // fails this exact comparison.
        assertEquals("[definition hd: sd hd shd fhd, preparing, info 80, prepared]", events.toString());
        // 108 minutes in milliseconds: 108 * 60 * 1000 = 6,480,000.
        assertEquals(108 * 60 * 1000L, player.GetDuration());

        player.Start();
        assertTrue(player.isPlaying());
        player.Pause();
        assertTrue(player.isPauseing());
        // The seek is made while paused, and its completion is awaited before the position is
        // read, which must then be exactly 60000 ms.
        player.SeekTo(60000);
        waitFor(() -> events.contains("seekComplete"));
        assertEquals(60000L, player.GetCurrentPostion());

        // After Stop(false) the player is expected to be stopped with its position reset to 0.
        player.Stop(false);
        assertFalse(player.isPlaying());
        assertEquals(0L, player.GetCurrentPostion());
    }

    @Test
    public void unknownVideoEndsInOnErrorWithTheCgiCode() throws Exception {
        player.OpenMediaPlayer(video("nosuchvid"), "hd", 0, false, false);
        // Only an error is awaited here; no surface is reported for this video.
        waitFor(() -> events.stream().anyMatch(e -> e.startsWith("error")));
        // The list must hold just the error, model 101 followed by what 62, with no definition,
        // preparing or prepared event before it.
        assertEquals("[error 101 62]", events.toString());
    }

    /**
     * Builds the info passed to OpenMediaPlayer from a vid and play type 2.
     */
    private static TVK_PlayerVideoInfo video(String vid) {
        TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo();
        info.setVid(vid);
        info.setPlayType(2);
        return info;
    }

    /**
     * Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, so about 10
     * seconds at most; the final assertTrue fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
