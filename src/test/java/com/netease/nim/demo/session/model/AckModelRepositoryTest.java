/*
 * Asks AckModelRepository for ack info on two team messages. One is in the team "ack" that
 * StandInServer knows and one is in an unknown team. After the looper idles, only the known team's
 * LiveData holds a value, so a failed lookup leaves its LiveData at null.
 */
package com.netease.nim.demo.session.model;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.arch.lifecycle.LiveData;

import bar.foo.hjl.TestPage;

import com.netease.nimlib.sdk.StandInServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.TeamMsgAckInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AckModelRepositoryTest {

    @Test
    public void ackInfoSetOnlyOnSuccess() {
        StandInServer.addTeam("ack", "{}", "x", "y");
        AckModelRepository repo = new AckModelRepository();
        LiveData<TeamMsgAckInfo> ok = repo.getMsgAckInfo(new IMMessage("ack", SessionTypeEnum.Team, null));
        LiveData<TeamMsgAckInfo> failed = repo.getMsgAckInfo(new IMMessage("none", SessionTypeEnum.Team, null));
        TestPage.idle();
        assertNotNull(ok.getValue());
        assertNull(failed.getValue());
    }
}
