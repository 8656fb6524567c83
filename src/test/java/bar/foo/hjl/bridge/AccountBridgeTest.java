package bar.foo.hjl.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountBridgeTest {

    private TestPage page;

    @Before
    public void setUp() {
        StandInServer.addAccount("alice", "pw");
        NimUIKit.logout();
        NimUIKit.setAccount(null);
        page = TestPage.open("http://127.0.0.1/chat.html", "m");
    }

    private void login(String method, String account, String password) {
        page.call(method, "{\"account\":\"" + account + "\",\"password\":\"" + password + "\"}");
    }

    private Intent started() {
        return shadowOf(page.activity).getNextStartedActivity();
    }

    @Test
    public void signInAndOut() {
        login("APPNELogin", "alice", "bad");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        login("APPNELogin", "nobody", "pw");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        new AccountBridge(new JsBridge(page.fragment, null, null, null)).new LoginCallback().onFailed(408);
        assertEquals("登录失败: 408", ShadowToast.getTextOfLatestToast());
        assertNull(NimUIKit.getAccount());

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
        page.call("APPNEChatWithFriend", "{\"fAccount\":\"bob\"}");
        assertNull(started());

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
        StandInServer.addAccount("carol", "pw");
        StandInServer.deliver("carol", new IMMessage("bob", SessionTypeEnum.P2P, null));
        StandInServer.deliver("carol", new IMMessage("bob", SessionTypeEnum.P2P, null));
        StandInServer.deliver("carol", new IMMessage("q1", SessionTypeEnum.Team, null));
        login("APPNELogin", "carol", "pw");
        assertEquals("3", page.call("APPNEGetUnreadNum", "{}"));
        assertEquals("1", page.call("APPNEGetUnreadWithQNum", "{\"qMark\":\"q1\"}"));
        assertEquals("2", page.call("APPNEGetQUnreadWithFNum", "{\"fAccount\":\"bob\"}"));
        assertEquals("0", page.call("APPNEGetQUnreadWithFNum", "{\"fAccount\":\"q1\"}"));
    }
}
