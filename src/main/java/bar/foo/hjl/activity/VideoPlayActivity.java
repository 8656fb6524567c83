/*
 * Plays one video, named by the "PATH" extra, with ExoPlayer. Playback starts at the "position"
 * extra in seconds, and the current position is returned in seconds when the screen finishes. The
 * source is first loaded as progressive media; if its format is not recognised, it is prepared
 * again as HLS from the same path. A fullscreen button toggles between landscape and portrait, and
 * back leaves landscape before leaving the screen. Playback follows resume and pause, and the
 * player is released on destroy.
 */
package bar.foo.hjl.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import bar.foo.hjl.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;

public class VideoPlayActivity extends BaseActivity {

  @BindView(R.id.pv_player)
  PlayerView mPlayView;
  private SimpleExoPlayer player;
  /**
   * Start offset in seconds. It is set to -1 once the initial seek has been applied.
   */
  private long seekPosition;
  private String videoPath;
  ImageButton backButton;
  ImageButton fullscreenButton;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_play);
    ButterKnife.bind(this);
    videoPath = getIntent().getStringExtra("PATH");
    seekPosition = getIntent().getLongExtra("position", 0L);
    // Deferred with post, so the controller buttons are looked up after the view has been laid
    // out. Until then fullscreenButton is null, and the size listener checks for that.
    mPlayView.post(this::initControls);
    // With no path, no player is built: nothing plays, and finish returns no position.
    if (!TextUtils.isEmpty(videoPath)) {
      player = new SimpleExoPlayer.Builder(this).build();
      player.addVideoListener(new VideoListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
          if (null != fullscreenButton) {
            // The fullscreen button is shown only for wider-than-tall video. For example,
            // 1920x1080 shows it and 720x1280 hides it.
            fullscreenButton.setVisibility(width > height ? View.VISIBLE : View.GONE);
          }
        }
      });
      player.addListener(new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
          switch (playbackState) {
            case Player.STATE_READY:
              // Seeks only on the first ready state with playback requested. For example, position
              // 12 gives seekTo(12000 ms). Resetting to -1 keeps later ready states, after
              // buffering or user seeks, from jumping back.
              if (playWhenReady && seekPosition != -1) {
                player.seekTo(seekPosition * 1000L);
                seekPosition = -1;
              }
              break;
            default:
              break;
          }
        }
      });
      player.setPlayWhenReady(true);
      mPlayView.setPlayer(player);
      DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter();
      DataSource.Factory dataSourceFactory =
          new DefaultDataSourceFactory(this,
              System.getProperty("http.agent") + " HJL/4.2.20190910",
              defaultBandwidthMeter);
      MediaSource mediaSource =
          new ProgressiveMediaSource.Factory(dataSourceFactory)
              .setExtractorsFactory(
                  new DefaultExtractorsFactory()
                      .setConstantBitrateSeekingEnabled(true))
              .createMediaSource(Uri.parse(videoPath));
      // Load events are delivered on this thread's looper, so the HLS retry below runs on the same
      // thread as the player calls.
      mediaSource.addEventListener(
          new Handler(Looper.myLooper()),
          new MediaSourceEventListener() {
            @Override
            public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                    LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error,
                                    boolean wasCanceled) {
              // 非普通媒体格式时按 HLS 重新加载
              if (error instanceof UnrecognizedInputFormatException) {
                // Retries the same path as an HLS stream. Other load errors are not handled here.
                MediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(videoPath));
                player.prepare(mediaSource);
              }
            }
          });
      player.prepare(mediaSource);
    }
  }

  private void initControls() {
    fullscreenButton = mPlayView.findViewById(R.id.exo_fullscreen);
    if (null != fullscreenButton) {
      fullscreenButton.setOnClickListener(view -> onFullscreenClick(view));
    }
    backButton = mPlayView.findViewById(R.id.ib_back);
    backButton.setOnClickListener(view -> onBackButtonClick(view));

  }

  private void onFullscreenClick(View button) {
    // The selected state follows landscape. Portrait fits the video to the width, and landscape
    // fits it to the height.
    if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
      fullscreenButton.setSelected(false);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      mPlayView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH);
    } else {
      fullscreenButton.setSelected(true);
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      mPlayView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT);
    }
  }

  private void onBackButtonClick(View button) {
    onBackPressed();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mPlayView != null) {
      mPlayView.onResume();
    }
    if (null != player) {
      player.setPlayWhenReady(true);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mPlayView != null) {
      mPlayView.onPause();
    }
    // Playback is only paused here. The player is kept until onDestroy.
    if (null != player) {
      player.setPlayWhenReady(false);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (null != player) {
      player.release();
      player = null;
    }
  }

  @Override
  public void onBackPressed() {
    // In landscape, back first returns to portrait through the fullscreen click handler instead of
    // closing the screen.
    if (fullscreenButton != null) {
      if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        fullscreenButton.performClick();
        return;
      }
    }
    super.onBackPressed();
  }

  @Override
  public void finish() {
    Intent intent = new Intent();
    if (player != null) {
      // Milliseconds are converted to whole seconds, the same unit that onCreate reads from
      // "position". For example, 12345 ms gives 12. When there is no player, the extra is left
      // out.
      intent.putExtra("position", player.getContentPosition() / 1000);
    }
    setResult(RESULT_OK, intent);
    super.finish();
  }
}
