/*
 * An Application subclass that stores the process-wide context in a static field at start-up. It
 * then initializes the image viewer, push, share and chat libraries, and registers the chat's
 * custom messages. getContext and isNetworkAvailable read that static field, so they work only
 * after onCreate has run. The Application is created before any activity, so screens can call
 * them.
 */
package bar.foo.hjl;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;
import com.netease.nim.demo.session.extension.CustomAttachParser;
import com.netease.nim.demo.session.extension.LinkAttachment;
import com.netease.nim.demo.session.viewholder.MsgViewHolderLink;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.SpeechAction;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;

import java.util.ArrayList;
import java.util.Arrays;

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
        // getApplicationContext is used rather than this, so the static field holds a context that
        // outlives every screen. It is set before the init calls below, which all take it.
        context = getApplicationContext();
        BigImageViewer.initialize(GlideImageLoader.with(context));
        JPushInterface.init(context);
        JShareInterface.init(context);
        NimUIKit.init(context);
        // initChat runs after the kit's init, so its registrations go to a kit that is already
        // initialized.
        initChat();
    }

    /**
     * Registers the chat's custom attachments, their view holders and the conversations' actions
     * (the quick phrases) with the chat SDK and kit.
     */
    private void initChat() {
        // The parser lets the SDK turn custom attachment payloads into objects such as
        // LinkAttachment. The next line then lets MsgViewHolderLink draw those in the message
        // list.
        NIMClient.getService(MsgService.class).registerCustomAttachmentParser(new CustomAttachParser());
        NimUIKit.registerMsgItemViewHolder(LinkAttachment.class, MsgViewHolderLink.class);
        // One customization object serves both one-to-one and team conversations, so they share
        // the same action list: only the speech action, fed with the quick-phrase strings.
        SessionCustomization customization = new SessionCustomization();
        customization.actions = new ArrayList<>();
        customization.actions.add(new SpeechAction(Arrays.asList(getResources().getStringArray(R.array.quick_phrases))));
        NimUIKit.setCommonP2PSessionCustomization(customization);
        NimUIKit.setCommonTeamSessionCustomization(customization);
    }

    /**
     * True when a network is connected; X5WebView holds page loads back otherwise.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and the absence of an active network both give false.
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
