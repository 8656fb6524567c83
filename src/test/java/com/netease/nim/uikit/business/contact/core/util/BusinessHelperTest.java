/*
 * Checks how BusinessHelper.getBusiness maps the businessType in a team's or a user's extension
 * JSON to a result.
 */
package com.netease.nim.uikit.business.contact.core.util;

import static org.junit.Assert.assertEquals;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BusinessHelperTest {

    private static String ext(int type) {
        return "{\"businessType\":" + type + "}";
    }

    @Test
    public void teamRanges() {
        // Each pair is businessType, then the expected result. 14340..14499 give -2147483647 and
        // 14501..14599 give -2147483646, while the edges 14339, 14500 and 14600 fall outside both
        // ranges and give -1.
        int[][] cases = {{14339, -1}, {14340, -2147483647}, {14499, -2147483647}, {14500, -1},
                {14501, -2147483646}, {14599, -2147483646}, {14600, -1}};
        for (int[] c : cases) {
            assertEquals(c[1], BusinessHelper.getBusiness(new Team("t", ext(c[0]), Collections.emptyList())));
        }
        // An empty extension, or one without businessType, also yields -1.
        assertEquals(-1, BusinessHelper.getBusiness(new Team("t", "", Collections.emptyList())));
        assertEquals(-1, BusinessHelper.getBusiness(new Team("t", "{}", Collections.emptyList())));
    }

    @Test
    public void userRanges() {
        // For users, businessType 1 gives -2147483646, while 0 and a null extension give -1.
        assertEquals(-1, BusinessHelper.getBusiness(new NimUserInfo(ext(0))));
        assertEquals(-2147483646, BusinessHelper.getBusiness(new NimUserInfo(ext(1))));
        assertEquals(-1, BusinessHelper.getBusiness(new NimUserInfo(null)));
    }
}
