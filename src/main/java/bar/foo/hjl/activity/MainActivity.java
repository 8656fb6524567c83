/*
 * Hosts a launch screen that gives way to a web page when events arrive on the EventBus, and exits
 * only on a second back press that comes soon after the first. A Tag event creates the web
 * fragment hidden behind the launch screen. A Token event then shows the web fragment, creating it
 * if no Tag came first, removes the launch screen, restores the normal system UI and installs the
 * back handler. The EventBus registration lasts from onCreate to onDestroy.
 */
package bar.foo.hjl.activity;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.schedulers.Timed;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import bar.foo.hjl.R;
import bar.foo.hjl.fragment.LaunchFragment;
import bar.foo.hjl.fragment.WebFragment;
import bar.foo.hjl.model.Tag;
import bar.foo.hjl.model.Token;
import bar.foo.hjl.net.ResultObserver;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends WebActivity {
    private LaunchFragment launchFragment;
    /**
     * Receives one item for each back press after the first; the gap between items decides whether
     * to exit.
     */
    private PublishSubject<Integer> exitCounter = PublishSubject.create();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Sticky immersive mode is only added on versions above KitKat; the other flags hide the
        // status and navigation bars and lay out behind them.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            uiFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        uiFlag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        uiFlag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        uiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(uiFlag);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadFragment(String url, String tag, int bgColor, boolean immersiveStatus) {
        // 显示启动页面
        launchFragment = new LaunchFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, launchFragment)
                .show(launchFragment)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Tag tag) {
        // Adding the fragment hidden lets the page load behind the launch screen.
        fragment = WebFragment.newInstance(tag.url, "max_home_", -1, false);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_container, fragment)
                .hide(fragment)
                .commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Token token) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // When no Tag event came first, the page is created here from the token's url.
        if (fragment == null) {
            fragment = WebFragment.newInstance(token.url, "max_home_", -1, false);
            ft.add(R.id.fl_container, fragment);
        }
        ft.show(fragment);
        // 隐藏启动页面
        ft.hide(launchFragment);
        ft.remove(launchFragment);
        ft.commit();
        getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
        // Resetting to layout-stable alone brings the system bars back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setBackHandler(this::handleBackPress);
    }

    private boolean handleBackPress() {
        // The first press subscribes with timeInterval and shows the tip; later presses emit, and
        // the first item is timed from that subscription.
        if (exitCounter.hasObservers()) {
            exitCounter.onNext(0);
        } else {
            exitCounter.timeInterval(TimeUnit.MILLISECONDS).subscribe(new ResultObserver<Timed<Integer>>() {
                @Override
                public void onNext(Timed<Integer> times) {
                    // A 1.9 s gap exits, while a 2.5 s gap only repeats the tip.
                    if (times.time() < 2000) {
                        finish();
                    } else {
                        Toast.makeText(MainActivity.this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            Toast.makeText(this, R.string.exit_tip, Toast.LENGTH_SHORT).show();
        }
        // Always true, so every back press is handled here.
        return true;
    }
}
