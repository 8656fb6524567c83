package cn.jiguang.share.android.api;

import android.content.Context;

import java.util.HashMap;

/**
 * Stand-in for the JShare SDK: each share ends at once and is reported to its listener with its
 * platform; it completes unless a run or test set the next share to cancel or fail.
 */
public class JShareInterface {

    /** Stand-in only: ends of a share for {@link #setNextResult(int)}. */
    public static final int COMPLETE = 0, CANCEL = 1, ERROR = 2;

    private static final int ACTION_SHARE = 9;

    private static int nextResult = COMPLETE;
    private static ShareParams lastParams;
    private static String lastPlatform;

    public static void init(Context context) {
    }

    /**
     * The listener is called before share returns, while the SDK answers later, once the
     * platform's app or page is done.
     */
    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        lastParams = params;
        lastPlatform = platformName;
        int result = nextResult;
        nextResult = COMPLETE;
        Platform platform = new Platform(platformName);
        if (result == CANCEL)
            listener.onCancel(platform, ACTION_SHARE);
        else if (result == ERROR)
            listener.onError(platform, ACTION_SHARE, 1, new Exception("分享失败"));
        else
            listener.onComplete(platform, ACTION_SHARE, new HashMap<>());
    }

    /** Stand-in only: how the next share ends (COMPLETE, CANCEL or ERROR); later ones complete. */
    public static void setNextResult(int result) {
        nextResult = result;
    }

    /** Stand-in only. */
    public static ShareParams getLastParams() {
        return lastParams;
    }

    /** Stand-in only. */
    public static String getLastPlatform() {
        return lastPlatform;
    }
}
