package bar.foo.hjl.fragment;

import a.a.a.b.a_2;
import a.a.b.b_2;
import a.a.j;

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

public class LaunchFragment extends BaseFragment {

    @BindView(R.id.tv_countdown)
    TextView mCountdownView;
    @BindView(R.id.iv_image)
    ImageView mImageView;

    private b_2 dispose;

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
        String userType = "HJL".toLowerCase();
        String time = TimestampUtils.currentTimestamp();

        Map<String, String> sortedMap = new HashMap<>();
        sortedMap.put("appid", "mAPPAndroid01");
        sortedMap.put("type", userType);
        sortedMap.put("time", time);
        String signature = SignUtil.sign(sortedMap);

        ApiService.GsonSingleton.get(getContext())
                .getLaunchInfo("mAPPAndroid01", userType, time, signature)
                .b(a.a.h.a_2.b())
                .a(a_2.a())
                .a(bindToLifecycle())
                .a(new ResultObserver<LaunchInfo>() {
                    @Override
                    public void a_(LaunchInfo launchInfo) {
                        if (launchInfo != null && !TextUtils.isEmpty(launchInfo.getPicUrl())) {
                            Tag tag = new Tag();
                            tag.name = launchInfo.getBrowserHomeURL();
                            org.greenrobot.eventbus.c_2.a().c(tag);

                            ImageLoader.with(LaunchFragment.this).load(launchInfo.getPicUrl()).into(mImageView);
                            if (!TextUtils.isEmpty(launchInfo.getLinkUrl())) {
                                mImageView.setOnClickListener(v -> onLinkClick(launchInfo, v));
                            }
                            mCountdownView.setOnClickListener(v -> onSkipClick(launchInfo, v));

                            //倒计时不大于0时使用默认值5
                            final int count = launchInfo.getCountDown() > 0 ? launchInfo.getCountDown() : 5;
                            j.a(0L, 1000L, TimeUnit.MILLISECONDS)
                                    .d(count + 1)
                                    .b(a.a.h.a_2.b())
                                    .a(a_2.a())
                                    .a(LaunchFragment.this.bindUntilFragmentEvent(FragmentEvent.STOP))
                                    .a(new ResultObserver<Long>() {
                                        @Override
                                        public void a_(Long i) {
                                            final int countdown = (int) (count - i);
                                            mCountdownView.setText(String.format(Locale.getDefault()
                                                    , getResources().getString(R.string.launch_countdown)
                                                    , countdown));
                                            mCountdownView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void a(b_2 disposable) {
                                            LaunchFragment.this.dispose = disposable;
                                        }

                                        @Override
                                        public void a() {
                                            openHome(launchInfo.getBrowserHomeURL());
                                        }
                                    });
                        } else {
                            openHome(null);
                        }
                    }

                    private void onLinkClick(LaunchInfo info, View v) {
                        openHome(info.getBrowserHomeURL());

                        openAdLink(info.getLinkUrl());
                    }

                    private void onSkipClick(LaunchInfo launchInfo, View v) {
                        openHome(launchInfo.getBrowserHomeURL());
                    }

                    @Override
                    public void a(Throwable e) {
                        super.a(e);

                        openHome(null);
                    }
                });
    }

    private void openHome(String homeUrl) {
        if (dispose != null) {
            dispose.dispose();
        }

        Token token = new Token();
        token.value = homeUrl;
        org.greenrobot.eventbus.c_2.a().c(token);
    }

    private void openAdLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebActivity.start(getContext(), url, "mark_ad_", -1, -1, true);
    }

}
