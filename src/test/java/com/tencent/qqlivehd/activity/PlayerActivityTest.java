package com.tencent.qqlivehd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlivehd.PlayerDevice;
import com.tencent.qqlivehd.R;
import com.tencent.qqlivetv.model.persistence.HistoryContract;
import com.tencent.qqlivetv.model.videoplayer.QQLiveVideoView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ContentServer;

/** The player screen against the content stand-in; Robolectric's MediaPlayer is the device. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    @Before
    public void setUp() throws Exception {
        ContentServer.start();
        // starts resolve through the manifest, as on a device
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        PlayerDevice.install();
    }

    private static PlayerActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), PlayerActivity.class);
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        PlayerDevice.surfacesCreated(activity.findViewById(R.id.surface_video_view));
        return activity;
    }

    /** Runs the main looper, letting the SDK's CGI threads answer, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The third episode of a catalogue series from its detail: title, playing, history, the next episode, the detail's result. */
    @Test
    public void episodeFromTheDetailPlaysSavesHistoryAndReturnsItsPosition() throws Exception {
        // the detail's episode panel starts the player with the detail's list
        DetailActivity detail = DetailActivityTest.open("t00001");
        ((android.view.ViewGroup) detail.findViewById(R.id.detail_single_chooser)).getChildAt(2)
                .findViewById(R.id.detail_episode_textview).performClick();
        Intent play = shadowOf(detail).getNextStartedActivityForResult().intent;
        final PlayerActivity activity = start(play);
        QQLiveVideoView video = (QQLiveVideoView) activity.findViewById(R.id.animation_video_view);
        assertEquals("山城往事 第3集", video.getTitle());
        assertEquals(activity.getString(R.string.video_player_loading_title, "山城往事 第3集"),
                ((TextView) activity.findViewById(R.id.video_prepare_title_text)).getText().toString());

        final View prepare = activity.findViewById(R.id.video_prepare_layout);
        waitFor(() -> prepare.getVisibility() == View.INVISIBLE);
        // the length the device read from the episode's file: the catalogue's 45 minutes
        assertEquals(45 * 60 * 1000L, video.getDuration());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(video.getCurrentPosition() >= 5000);
        Cursor row = activity.getContentResolver().query(HistoryContract.PLAY_HISTORY_URI,
                HistoryContract.PLAY_HISTORY_COLUMNS, "vid=?", new String[] {"t00001e03"}, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getLong(row.getColumnIndex("play_pos")) >= 1500);
        assertEquals("山城往事 第3集", row.getString(row.getColumnIndex("videotitle")));
        assertEquals(server.Catalogue.pic("t00001", 498, 280), row.getString(row.getColumnIndex("horizonimageurl")));
        row.close();

        // RIGHT seeks 10 s ahead when the key comes up.
        final long before = video.getCurrentPosition();
        video.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        video.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        waitFor(() -> video.getCurrentPosition() >= before + 10000);

        // MENU opens the definition menu, DOWN picks the next one, ENTER switches to it.
        String definition = video.getDefinition();
        video.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        video.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        video.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> prepare.getVisibility() == View.INVISIBLE && !definition.equals(video.getDefinition()));

        // at the episode's end the next one plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        waitFor(() -> "山城往事 第4集".equals(video.getTitle()) && prepare.getVisibility() == View.INVISIBLE);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(3, result.getIntExtra(PlayerActivity.INTENT_EXTRA_CURRENT_POSTION, -1));
        assertEquals("t00001e04", result.getStringExtra(PlayerActivity.INTENT_EXTRA_VIDEO_ID));
        // the detail's episode panel moves to the episode the player came back at
        shadowOf(detail).receiveResult(play, Activity.RESULT_OK, result);
        assertEquals(3, detail.currentPosition);
        assertTrue(((android.view.ViewGroup) detail.findViewById(R.id.detail_single_chooser)).getChildAt(3)
                .findViewById(R.id.detail_episode_textview).isSelected());
    }

    /** A video id the catalogue doesn't hold: the CGI's error shows as text and the player closes. */
    @Test
    public void unknownVideoShowsTheErrorText() throws Exception {
        final PlayerActivity activity = start(new Intent().putExtra(PlayerActivity.INTENT_EXTRA_VIDEO_ID, "nosuchvid"));
        waitFor(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.video_player_error_server), ShadowToast.getTextOfLatestToast());
    }
}
