package bar.foo.hjl;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.netease.nim.uikit.api.NimUIKit;

/**
 * Keeps the application context for the static helpers and starts the libraries once.
 */
public class App extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        BigImageViewer.initialize(GlideImageLoader.with(context));
        JPushInterface.init(context);
        JShareInterface.init(context);
        NimUIKit.init(context);
    }

    /**
     * True when a network is connected; X5WebView holds page loads back otherwise.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
