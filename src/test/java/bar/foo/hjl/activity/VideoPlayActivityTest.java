package bar.foo.hjl.activity;

import static bar.foo.hjl.activity.VideoPickActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /** Six seconds of mu-law WAV: no renderer takes it here, so the player's own clock plays it. */
    private static String media() throws Exception {
        ByteBuffer b = ByteBuffer.allocate(48044).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(48036).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 7)
                .putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(48000);
        File file = File.createTempFile("play", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file.getPath();
    }

    private static VideoPlayActivity open(Intent intent) {
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }

    private static Player player(Activity activity) {
        return ((PlayerView) activity.findViewById(R.id.pv_player)).getPlayer();
    }

    @Test
    public void playsFromStartPositionAndPageGetsPositionOnLeaving() throws Exception {
        TestPage page = TestPage.open("http://127.0.0.1/", "m");
        page.call("APPPlayVideo", "{\"path\":\"" + media() + "\",\"startPosition\":3,\"callBackfunName\":\"pv\"}");
        Intent play = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        VideoPlayActivity activity = open(play);
        Player player = player(activity);
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY && player.isPlaying());
        assertEquals(3, player.getContentPosition() / 1000);
        // Robolectric's onBackPressed skips the activity's finish(), which a device's back calls
        activity.finish();
        shadowOf(page.activity).receiveResult(play, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        assertEquals("javascript:pv(3)", page.lastLoaded());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fullscreenOnlyForLandscapeVideoAndBackLeavesLandscapeFirst() throws Exception {
        VideoPlayActivity activity = open(new Intent().putExtra("PATH", media()));
        TestPage.idle();
        // no video decoder here: the sizes are handed to the player's video listeners as it would
        Field field = SimpleExoPlayer.class.getDeclaredField("videoListeners");
        field.setAccessible(true);
        Set<VideoListener> listeners = (Set<VideoListener>) field.get(player(activity));
        View fullscreen = activity.findViewById(R.id.exo_fullscreen);
        for (VideoListener listener : listeners) {
            listener.onVideoSizeChanged(360, 640, 0, 1f);
        }
        assertEquals(View.GONE, fullscreen.getVisibility());
        for (VideoListener listener : listeners) {
            listener.onVideoSizeChanged(640, 360, 0, 1f);
        }
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.ib_back).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.ib_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
