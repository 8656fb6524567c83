/*
 * Shows a WebFragment in the fl_container layout. It is configured by the url, mark, progress bar
 * color and controller flag that start puts into the intent. The status bar is tinted before the
 * fragment loads. Back presses go first to the fragment, then to an optional BackHandler, and only
 * then to the default handling.
 */
package bar.foo.hjl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import bar.foo.hjl.R;
import bar.foo.hjl.fragment.WebFragment;

import com.githang.statusbar.StatusBarCompat;

public class WebActivity extends BaseActivity {

  protected WebFragment fragment;

  public static void start(Context context, String url, String mark, int progressColor,
      int statusColor,
      boolean showController) {
    Intent intent = new Intent(context, WebActivity.class);
    intent.putExtra("url", url);
    if (!TextUtils.isEmpty(mark)) {
      intent.putExtra("mark", mark);
    }
    // -1 means leave the extra out, so onCreate falls back to the black color resource.
    if (progressColor != -1) {
      intent.putExtra("progressBarColor", progressColor);
    }
    if (statusColor != -1) {
      intent.putExtra("statusBarColor", statusColor);
    }
    intent.putExtra("showController", showController);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_web);
    String url = getIntent().getStringExtra("url");
    String mark = getIntent().getStringExtra("mark");
    // The black color resource is the default when start left this extra out, and the same applies
    // to the status bar color below.
    int progressBarColor = getIntent()
        .getIntExtra("progressBarColor", ContextCompat.getColor(this, R.color.black));
    int statusBarColor = getIntent()
        .getIntExtra("statusBarColor", ContextCompat.getColor(this, R.color.black));
    boolean needController = getIntent().getBooleanExtra("showController", false);
    StatusBarCompat.setStatusBarColor(this, statusBarColor);
    loadFragment(url, mark, progressBarColor, needController);
  }

  @Override
  public void onBackPressed() {
    // The fragment is asked first. If it reports the back press as handled, nothing else sees it.
    if (null != fragment && fragment.onBackPressed()) {
      return;
    }
    if (null != backHandler) {
      if (backHandler.onBackPressed()) {
        return;
      }
    }
    super.onBackPressed();
  }

  protected void loadFragment(String url, String mark, int progressBarColor, boolean needController) {
    // The fragment is added only once per activity instance, so repeated calls keep the first one.
    if (fragment == null) {
      fragment = WebFragment.newInstance(url, mark, progressBarColor, needController);
      getSupportFragmentManager().beginTransaction()
          .add(R.id.fl_container, fragment)
          .show(fragment)
          .commit();
    }
  }

  /*
   *   后退处理
   */
  public interface BackHandler {

    /**
     * Returns true when the back press was consumed and the activity should not close.
     */
    boolean onBackPressed();
  }

  /**
   * Only one handler is held, so each setBackHandler call replaces the previous one.
   */
  private BackHandler backHandler;

  public void setBackHandler(BackHandler handler) {
    this.backHandler = handler;
  }
}
