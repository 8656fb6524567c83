/*
 * Plays a generated six-second WAV in the player opened by a page call. It checks the start
 * position, the fullscreen control and the position returned to the page. With nothing here to
 * report a video size, sizeVideo reports sizes itself through the player's listeners, so the rule
 * that shows fullscreen only for landscape frames can be tested.
 */
package bar.foo.hjl.activity;

import static bar.foo.hjl.TestPage.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /** No video decoder here: hands the size to the player's video listeners as the player would. */
    @SuppressWarnings("unchecked")
    private static void sizeVideo(Player player, int width, int height) throws Exception {
        // videoListeners is a private field of SimpleExoPlayer, so the Player passed in must be a
        // SimpleExoPlayer.
        Field field = SimpleExoPlayer.class.getDeclaredField("videoListeners");
        field.setAccessible(true);
        for (VideoListener listener : (Set<VideoListener>) field.get(player)) {
            // Rotation 0 and pixel ratio 1, so width and height alone decide whether the frame is
            // landscape.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }

    @Test
    public void playsFromStartFullscreenForLandscapeAndPageGetsPosition() throws Exception {
        // six seconds of mu-law WAV: no renderer takes it here, so the player's own clock plays it
        ByteBuffer wav = ByteBuffer.allocate(48044).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes()).putInt(48036)
                .put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 7).putShort((short) 1).putInt(8000)
                .putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(48000);
        // The buffer written here has a 44-byte header and 48000 data bytes. One 8-bit channel at
        // 8000 samples a second is 8000 bytes a second, six seconds in all. The RIFF size 48036 is
        // the file's 48044 bytes less 8.
        File file = File.createTempFile("play", ".wav");
        Files.write(file.toPath(), wav.array());
        TestPage page = TestPage.open("http://127.0.0.1/", "m");
        // startPosition is given in seconds, here 3.
        page.call("APPPlayVideo", "{\"path\":\"" + file + "\",\"startPosition\":3,\"callBackfunName\":\"pv\"}");
        Intent play = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        Player player = ((PlayerView) activity.findViewById(R.id.pv_player)).getPlayer();
        until(() -> player.getPlaybackState() == Player.STATE_READY && player.isPlaying());
        // Integer division accepts any position from 3000 to 3999 ms.
        assertEquals(3, player.getContentPosition() / 1000);

        View fullscreen = activity.findViewById(R.id.exo_fullscreen);
        sizeVideo(player, 360, 640);
        // A portrait frame, 360 wide by 640 tall, hides the fullscreen button; the landscape
        // 640x360 frame shows it.
        assertEquals(View.GONE, fullscreen.getVisibility());
        sizeVideo(player, 640, 360);
        assertEquals(View.VISIBLE, fullscreen.getVisibility());
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.ib_back).performClick();
        // In landscape, back returns to portrait and keeps the activity open.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());

        // leaving: Robolectric's back skips the activity's finish(), which a device's back calls
        activity.finish();
        shadowOf(page.activity).receiveResult(play, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
        // The page receives the position in whole seconds, 3 here.
        assertEquals("javascript:pv(3)", page.lastLoaded());
    }
}
