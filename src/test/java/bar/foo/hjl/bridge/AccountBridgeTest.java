/*
 * Drives the account bridge calls of a test page with JSON strings and checks what they change:
 * toasts, the signed-in account, saved preferences, started activities and unread counts. Every
 * test starts signed out with only alice registered on StandInServer. Tests add any other
 * accounts, teams or delivered messages before signing in. started() pops the page activity's
 * intents in start order, so expected screens are read in the order the calls ran. Two tests build
 * a real SessionActivity from the started intent to inspect its views.
 */
package bar.foo.hjl.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.R;
import bar.foo.hjl.TestPage;

import com.netease.nim.demo.main.activity.MainActivity;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.SessionActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {

    private TestPage page;

    @Before
    public void setUp() {
        // Registering alice and clearing the UI kit's account gives each test the same signed-out
        // start, whatever the previous test left logged in.
        StandInServer.addAccount("alice", "pw");
        NimUIKit.logout();
        NimUIKit.setAccount(null);
        page = TestPage.open("http://127.0.0.1/chat.html", "m");
    }

    /**
     * The JSON is built by plain concatenation, so the values passed here contain no quotes or
     * backslashes.
     */
    private void login(String method, String account, String password) {
        page.call(method, "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}");
    }

    /**
     * Returns the next intent the page activity started, or null when none is left; each call
     * consumes one.
     */
    private Intent started() {
        return shadowOf(page.activity).getNextStartedActivity();
    }

    @Test
    public void signInAndOut() {
        // A wrong password and an unknown account give the same toast (wrong account or password).
        // The count of 2 shows each attempt toasted once.
        login("APPNELogin", "alice", "bad");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login("APPNELogin", "nobody", "pw");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A callback built directly on a bridge with only the fragment set shows how other failure
        // codes surface: the number follows a generic login-failed text.
        new AccountBridge(new JsBridge(page.fragment, null, null, null)).new LoginCallback().onFailed(408);
        assertEquals("登录失败: 408", ShadowToast.getTextOfLatestToast());
        assertNull(NimUIKit.getAccount());

        // Success stores the account and the password as token under "nim_demo" and turns on
        // status-bar notifications.
        login("APPNELogin", "alice", "pw");
        assertEquals("alice", NimUIKit.getAccount());
        SharedPreferences prefs = page.activity.getSharedPreferences("nim_demo", 0);
        assertEquals("alice", prefs.getString("account", null));
        assertEquals("pw", prefs.getString("token", null));
        assertTrue(NIMClient.isNotificationEnabled());
        assertTrue(NIMClient.getStatusBarNotificationConfig() != null);

        page.call("APPNELoginOut", "{}");
        assertNull(NimUIKit.getAccount());
    }

    @Test
    public void openChatScreens() {
        // Before any sign-in, a friend chat starts no activity.
        page.call("APPNEChatWithFriend", "{\"fAccount\":\"bob\"}");
        assertNull(started());

        // APPNEOpenDialog signs in and opens home tab 0. APPNEOpenTelBook still opens MainActivity
        // on tab 1 even with a wrong password.
        login("APPNEOpenDialog", "alice", "pw");
        assertEquals(0, started().getIntExtra("POSITION", -1));
        login("APPNEOpenTelBook", "alice", "bad");
        Intent home = started();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("POSITION", -1));

        page.call("APPNEChatWithFriend", "{\"fAccount\":\"bob\"}");
        Intent chat = started();
        assertEquals("bob", chat.getStringExtra("account"));
        assertEquals(SessionTypeEnum.P2P, chat.getSerializableExtra("type"));

        // alice is in t1 but not t2, and t9 never exists. Of the five calls only the two for t1
        // start a session, so repeats are not merged and the other teams open nothing.
        StandInServer.addTeam("t1", "{}", "alice", "bob");
        StandInServer.addTeam("t2", "{}", "bob");
        for (String tid : new String[]{"t1", "t1", "t2", "t2", "t9"}) {
            page.call("APPNEChatWithQ", "{\"qMark\":\"" + tid + "\"}");
        }
        for (int i = 0; i < 2; i++) {
            chat = started();
            assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals("t1", chat.getStringExtra("account"));
            assertEquals(SessionTypeEnum.Team, chat.getSerializableExtra("type"));
        }
        assertNull(started());
    }

    @Test
    public void unreadCounts() {
        // Three messages wait for carol before she signs in: two P2P from bob and one in team q1,
        // 3 in total.
        StandInServer.addAccount("carol", "pw");
        StandInServer.deliver("carol", new IMMessage("bob", SessionTypeEnum.P2P, null));
        StandInServer.deliver("carol", new IMMessage("bob", SessionTypeEnum.P2P, null));
        StandInServer.deliver("carol", new IMMessage("q1", SessionTypeEnum.Team, null));
        login("APPNELogin", "carol", "pw");
        assertEquals("3", page.call("APPNEGetUnreadNum", "{}"));
        assertEquals("1", page.call("APPNEGetUnreadWithQNum", "{\"qMark\":\"q1\"}"));
        assertEquals("2", page.call("APPNEGetQUnreadWithFNum", "{\"fAccount\":\"bob\"}"));
        // Asking for q1 as a friend gives 0, so friend counts take only P2P sessions, not a team
        // with that id.
        assertEquals("0", page.call("APPNEGetQUnreadWithFNum", "{\"fAccount\":\"q1\"}"));
    }

    /**
     * Makes the bridge call, then builds and sets up the SessionActivity from the intent it
     * started.
     */
    private SessionActivity session(String method, String json) {
        page.call(method, json);
        return Robolectric.buildActivity(SessionActivity.class, started()).setup().get();
    }

    @Test
    public void linkCardFromAFriendShowsAndOpensItsPage() throws Exception {
        StandInServer.addAccount("dan", "pw");
        String thumb = new File("stubs/backend/ad.png").getAbsolutePath();
        // A type 5 card whose thumbImage is a local file; its statusBarColor has only five hex
        // digits and is not a valid colour.
        StandInServer.deliver("dan", "bob", SessionTypeEnum.P2P, "{\"type\":5,\"data\":{\"title\":\"标题\","
                + "\"description\":\"说明\",\"thumbImage\":\"" + thumb + "\",\"url\":\"http://127.0.0.1/a.html\","
                + "\"mark\":\"m1\",\"progressBarColor\":\"#FF0000\",\"statusBarColor\":\"#00FF0\"}}");
        login("APPNELogin", "dan", "pw");
        SessionActivity chat = session("APPNEChatWithFriend", "{\"fAccount\":\"bob\"}");
        TextView title = chat.findViewById(R.id.tv_title);
        assertEquals("标题", title.getText().toString());
        assertEquals("说明", ((TextView) chat.findViewById(R.id.tv_description)).getText().toString());
        ImageView image = chat.findViewById(R.id.iv_thumb);
        // The thumbnail loads asynchronously, so the test polls until the ImageView holds a
        // bitmap.
        TestPage.until(() -> image.getDrawable() instanceof BitmapDrawable);

        ((View) title.getParent()).performClick();
        // Clicking the card (the title's parent) starts WebActivity with the url, the mark and the
        // parsed progress colour. The invalid status colour is left out of the intent.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals("bar.foo.hjl.activity.WebActivity", intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.html", intent.getStringExtra("url"));
        assertEquals("m1", intent.getStringExtra("mark"));
        assertEquals(Color.RED, intent.getIntExtra("progressBarColor", 0));
        assertFalse(intent.hasExtra("statusBarColor"));
    }

    @Test
    public void quickPhrasesSentToAFriendAndATeam() {
        StandInServer.addAccount("erin", "pw");
        StandInServer.addAccount("fred", "pw");
        StandInServer.addTeam("t5", "{}", "erin", "fred");
        login("APPNELogin", "erin", "pw");
        sayTwoPhrases(session("APPNEChatWithFriend", "{\"fAccount\":\"fred\"}"));
        sayTwoPhrases(session("APPNEChatWithQ", "{\"qMark\":\"t5\"}"));
        // The sender's own team messages do not count as unread for her.
        assertEquals("0", page.call("APPNEGetUnreadWithQNum", "{\"qMark\":\"t5\"}"));

        // Signing in as fred without signing out switches accounts. He sees erin's two direct
        // phrases and the two team phrases as unread.
        login("APPNELogin", "fred", "pw");
        assertEquals("2", page.call("APPNEGetQUnreadWithFNum", "{\"fAccount\":\"erin\"}"));
        assertEquals("2", page.call("APPNEGetUnreadWithQNum", "{\"qMark\":\"t5\"}"));
    }

    /** Opens the phrase panel (6 phrases: 2 pages, 2 dots) and taps the last phrase, then the first. */
    private void sayTwoPhrases(SessionActivity chat) {
        // Finds the phrase-panel button by its label text and clicks the first match.
        ArrayList<View> buttons = new ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(buttons, "常用语", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        ViewPager pager = chat.findViewById(R.id.speech_page_viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) chat.findViewById(R.id.speech_page_indicator)).getChildCount());
        // instantiateItem returns the page's GridView. With 6 phrases over 2 pages and 2 on the
        // last, the first page holds 4.
        GridView last = (GridView) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals(2, last.getAdapter().getCount());
        // performItemClick takes a position and an id. Position 1 on the last page sends the sixth
        // phrase, then position 0 on the first page sends the first.
        last.performItemClick(null, 1, 1);
        ((GridView) pager.getAdapter().instantiateItem(pager, 0)).performItemClick(null, 0, 0);

        // The message list is reached by position: the content root's second child, then its first
        // child. A reordered session layout breaks these casts.
        ViewGroup root = (ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup list = (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        // The sixth phrase is 再见 (goodbye) and the first is 你好 (hello), so the list keeps send
        // order.
        assertEquals("再见", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("你好", ((TextView) list.getChildAt(1)).getText().toString());
    }
}
