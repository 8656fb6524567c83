/*
 * Connects web-page requests to the NIM messaging SDK: logging in and out, opening MainActivity on
 * its home or message position, starting one-to-one or team chats, and reading unread counts.
 * Every method that needs a Context reads the fragment from a weak reference and returns silently
 * once it is gone. Login always goes through LoginCallback, whose success step caches the account,
 * saves the credentials and applies notification settings. The login-then-open methods subclass it
 * so that navigation runs only after that step.
 */
package bar.foo.hjl.bridge;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import bar.foo.hjl.fragment.WebFragment;

import com.netease.nim.demo.DemoCache;
import com.netease.nim.demo.config.preference.Preferences;
import com.netease.nim.demo.config.preference.UserPreferences;
import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.lang.ref.WeakReference;

/**
 * Authentication and messaging navigation.
 */
class AccountBridge {

    /**
     * Held weakly so this bridge never keeps the fragment alive; a null from get() means the page
     * is gone and the method stops.
     */
    private WeakReference<WebFragment> fragmentRef;

    AccountBridge(BridgeHost host) {
        this.fragmentRef = new WeakReference<>(host.getFragment());
    }

    void loginAccount(String account, String token) {
        NimUIKit.login(new LoginInfo(account, token), new LoginCallback());
    }

    /**
     * Logs out of the SDK first, then clears the UIKit account on the UI thread; if the fragment
     * has been collected, the UIKit state is left as it is.
     */
    void logout() {
        NIMClient.getService(AuthService.class).logout();
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        fragment.getActivity().runOnUiThread(AccountBridge::clearAccount);
    }

    private static void clearAccount() {
        NimUIKit.logout();
        NimUIKit.setAccount(null);
    }

    /**
     * A null or empty UIKit account means no session yet, so it logs in and opens home from the
     * success handler; with any account already set it opens home at once, without comparing it to
     * the given account.
     */
    void loginAndOpenHome(String account, String nimToken) {
        if (TextUtils.isEmpty(NimUIKit.getAccount())) {
            NimUIKit.login(new LoginInfo(account, nimToken), new LoginCallback() {
                @Override
                public void handleLoginSuccess(LoginInfo info) {
                    // super runs first so the account is cached and saved before MainActivity
                    // starts.
                    super.handleLoginSuccess(info);
                    openHome();
                }
            });
        } else {
            openHome();
        }
    }

    final void openHome() {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        Intent i = new Intent();
        // MainActivity receives POSITION 0 here and 1 from openMessages; both use the same start
        // call.
        i.putExtra("POSITION", 0);
        MainActivity.start(fragment.getContext(), i);
    }

    void loginAndOpenMessages(String account, String nimToken) {
        if (TextUtils.isEmpty(NimUIKit.getAccount())) {
            NimUIKit.login(new LoginInfo(account, nimToken), new LoginCallback() {
                @Override
                public void handleLoginSuccess(LoginInfo info) {
                    super.handleLoginSuccess(info);
                    openMessages();
                }
            });
        } else {
            openMessages();
        }
    }

    final void openMessages() {
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        Intent i = new Intent();
        i.putExtra("POSITION", 1);
        MainActivity.start(fragment.getContext(), i);
    }

    /**
     * Does nothing when no one is logged in or the fragment is gone.
     */
    void openP2PChat(String accid) {
        if (TextUtils.isEmpty(NimUIKit.getAccount())) return;
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;
        NimUIKit.startP2PSession(fragment.getContext(), accid);
    }

    void openTeamChat(String tid) {
        if (TextUtils.isEmpty(NimUIKit.getAccount())) return;
        WebFragment fragment = fragmentRef.get();
        if (fragment == null) return;

        // A team already known locally is opened straight away, but only if the user is a member;
        // a non-member gets no screen and no message.
        Team team = NimUIKit.getTeamProvider().getTeamById(tid);
        if (team != null) {
            if (team.isMyTeam()) {
                NimUIKit.startTeamSession(fragment.getContext(), tid);
            }
        } else {
            // Not known locally, so it is fetched asynchronously and the same membership check
            // runs in the callback.
            NimUIKit.getTeamProvider().fetchTeamById(tid, (success, t, code) ->
                    openTeamChatAfterFetch(fragment, tid, success, t, code));
        }
    }

    private static void openTeamChatAfterFetch(WebFragment fragment, String tid,
                                               boolean success, Team team, int code) {
        // A failed fetch, a null team or a team the user is not in all end quietly; code is not
        // used.
        if (success && team != null && team.isMyTeam()) {
            NimUIKit.startTeamSession(fragment.getContext(), tid);
        }
    }

    int getTotalUnreadCount() {
        return NIMClient.getService(MsgService.class).getTotalUnreadCount();
    }

    int getTeamUnreadCount(String tid) {
        RecentContact c = NIMClient.getService(MsgService.class).queryRecentContact(tid, SessionTypeEnum.Team);
        // No recent contact for this id means no conversation yet, which counts as 0 unread.
        return c != null ? c.getUnreadCount() : 0;
    }

    int getP2PUnreadCount(String accid) {
        RecentContact c = NIMClient.getService(MsgService.class).queryRecentContact(accid, SessionTypeEnum.P2P);
        return c != null ? c.getUnreadCount() : 0;
    }

    private void saveCredentials(String account, String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }

    private void applyNotificationConfig() {
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
        StatusBarNotificationConfig statusConfig = UserPreferences.getStatusConfig();
        // With no saved status-bar config, the DemoCache default is used and written back, so the
        // next login reads it from preferences.
        if (statusConfig == null) {
            statusConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusConfig);
        }
        NIMClient.updateStatusBarNotificationConfig(statusConfig);
    }

    /**
     * Shared by every login path; subclasses override handleLoginSuccess and call super to add a
     * follow-up step.
     */
    class LoginCallback implements RequestCallback<LoginInfo> {

        @Override
        public void onSuccess(LoginInfo param) {
            handleLoginSuccess(param);
        }

        public void handleLoginSuccess(LoginInfo info) {
            DemoCache.setAccount(info.getAccount());
            saveCredentials(info.getAccount(), info.getToken());
            applyNotificationConfig();
        }

        @Override
        public void onFailed(int code) {
            WebFragment fragment = fragmentRef.get();
            if (fragment == null) return;
            // Codes 302 and 404 get one fixed message; any other code gets a message with the code
            // appended.
            if (code == 302 || code == 404) {
                Toast.makeText(fragment.getContext(), "账号或密码错误", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(fragment.getContext(), "登录失败: " + code, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Exceptions are only printed; no toast is shown and the page is not told.
         */
        @Override
        public void onException(Throwable exception) {
            exception.printStackTrace();
        }
    }
}
