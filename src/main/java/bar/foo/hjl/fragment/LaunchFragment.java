/*
 * Drives the launch screen. On view creation it signs a request with a fixed app id, user type and
 * timestamp, then fetches launch info. If the info has a picture, it announces the home URL and
 * shows the picture and a countdown; otherwise, or on error, it asks to open home with no URL.
 * Every exit (countdown end, skip, picture click or failure) goes through openHome, which cancels
 * the countdown and posts a Token event. The countdown's Disposable is shared through the dispose
 * field, so an early exit stops the timer before it can call openHome a second time.
 */
package bar.foo.hjl.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.ImageLoader;
import bar.foo.hjl.R;
import bar.foo.hjl.activity.WebActivity;
import bar.foo.hjl.bean.LaunchInfo;
import bar.foo.hjl.model.Tag;
import bar.foo.hjl.model.Token;
import bar.foo.hjl.net.ApiService;
import bar.foo.hjl.net.ResultObserver;
import bar.foo.hjl.util.SignUtil;
import bar.foo.hjl.util.TimestampUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LaunchFragment extends BaseFragment {

    @BindView(R.id.tv_countdown)
    TextView mCountdownView;
    @BindView(R.id.iv_image)
    ImageView mImageView;

    /**
     * Set when the countdown subscribes; it stays null when no countdown starts, and openHome
     * allows for that.
     */
    private Disposable dispose;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_launch, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lowercased type goes both into the signed map and into the request, so the two
        // values match.
        String userType = "HJL".toLowerCase();
        String time = TimestampUtils.currentTimestamp();

        Map<String, String> signMap = new HashMap<>();
        signMap.put("appid", "mAPPAndroid01");
        signMap.put("type", userType);
        signMap.put("time", time);
        // The signature is computed over exactly the three values passed to getLaunchInfo
        // alongside it.
        String signature = SignUtil.sign(signMap);

        ApiService.GsonSingleton.get(getContext())
                .getLaunchInfo("mAPPAndroid01", userType, time, signature)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new ResultObserver<LaunchInfo>() {
                    @Override
                    public void onNext(LaunchInfo launchInfo) {
                        // A missing picture URL skips the ad entirely and goes straight home.
                        if (launchInfo != null && !TextUtils.isEmpty(launchInfo.getPicUrl())) {
                            Tag tag = new Tag();
                            tag.url = launchInfo.getBrowserHomeURL();
                            // The home URL is posted as a Tag right away, before the countdown
                            // ends.
                            EventBus.getDefault().post(tag);

                            ImageLoader.with(LaunchFragment.this).load(launchInfo.getPicUrl()).into(mImageView);
                            if (!TextUtils.isEmpty(launchInfo.getLinkUrl())) {
                                mImageView.setOnClickListener(v -> onLinkClick(launchInfo, v));
                            }
                            mCountdownView.setOnClickListener(v -> onSkipClick(launchInfo, v));

                            //倒计时不大于0时使用默认值5
                            final int count = launchInfo.getCountDown() > 0 ? launchInfo.getCountDown() : 5;
                            // Ticks start at once and repeat every second. take(count + 1) gives
                            // values 0 to count, so with count 3 the view shows 3, 2, 1, 0 and the
                            // timer completes at the last tick, about three seconds in. Binding to
                            // STOP ends the timer when the fragment stops.
                            Observable.interval(0L, 1000L, TimeUnit.MILLISECONDS)
                                    .take(count + 1)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(bindUntilEvent(FragmentEvent.STOP))
                                    .subscribe(new ResultObserver<Long>() {
                                        @Override
                                        public void onNext(Long i) {
                                            final int countdown = (int) (count - i);
                                            mCountdownView.setText(String.format(Locale.getDefault()
                                                    , getResources().getString(R.string.launch_countdown)
                                                    , countdown));
                                            mCountdownView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onSubscribe(Disposable disposable) {
                                            // Kept so openHome can cancel the timer; once it is
                                            // disposed, onComplete no longer runs.
                                            dispose = disposable;
                                        }

                                        @Override
                                        public void onComplete() {
                                            openHome(launchInfo.getBrowserHomeURL());
                                        }
                                    });
                        } else {
                            openHome(null);
                        }
                    }

                    private void onLinkClick(LaunchInfo info, View v) {
                        // Home is opened before the ad page is started.
                        openHome(info.getBrowserHomeURL());

                        openAdLink(info.getLinkUrl());
                    }

                    private void onSkipClick(LaunchInfo launchInfo, View v) {
                        openHome(launchInfo.getBrowserHomeURL());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        openHome(null);
                    }
                });
    }

    private void openHome(String homeUrl) {
        // Disposing first stops a running countdown, so its onComplete cannot open home again
        // after a skip or a picture click.
        if (dispose != null) {
            dispose.dispose();
        }

        Token token = new Token();
        token.url = homeUrl;
        // A null URL is posted as is when the launch info failed or had no picture.
        EventBus.getDefault().post(token);
    }

    private void openAdLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Opens the ad in a new WebActivity under the fixed mark "mark_ad_"; the remaining
        // arguments are passed as they stand.
        WebActivity.start(getContext(), url, "mark_ad_", -1, -1, true);
    }

}
