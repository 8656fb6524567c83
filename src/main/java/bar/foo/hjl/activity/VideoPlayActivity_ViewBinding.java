/*
 * Binds the player screen's PlayerView from the root view into the activity's mPlayView field.
 * unbind clears that field again and drops the target.
 */
package bar.foo.hjl.activity;

import android.support.annotation.UiThread;
import android.view.View;

import bar.foo.hjl.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayActivity_ViewBinding implements Unbinder {

  private VideoPlayActivity target;

  @UiThread
  public VideoPlayActivity_ViewBinding(VideoPlayActivity target, View rootSourceView) {
    this.target = target;

    target.mPlayView = Utils.findRequiredViewAsType(rootSourceView, R.id.pv_player, "field 'mPlayView'", PlayerView.class);
  }

  @Override
  public void unbind() {
    VideoPlayActivity target = this.target;
    // A second unbind call throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayView = null;
  }
}
