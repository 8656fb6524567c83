package com.netease.nim.demo.session.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import bar.foo.hjl.TestPage;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.LinkAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MsgViewHolderLinkTest {

    @Test
    public void cardShowsLinkAndClickOpensIt() throws Exception {
        JSONObject data = new JSONObject();
        String[] keys = {"title", "description", "thumbImage", "url", "mark", "progressBarColor", "statusBarColor"};
        String[] values = {"标题", "说明", new File("stubs/backend/ad.png").getAbsolutePath(),
                "http://127.0.0.1/a.html", "m1", "#FF0000", "#00FF00"};
        for (int i = 0; i < keys.length; i++) {
            data.put(keys[i], values[i]);
        }
        LinkAttachment link = new LinkAttachment();
        link.fromJson(data);
        JSONObject packed = JSON.parseObject(link.toJson(false));
        assertEquals(5, packed.getIntValue("type"));
        assertEquals(data, packed.getJSONObject("data"));

        Activity activity = Robolectric.setupActivity(Activity.class);
        View card = new MsgViewHolderLink(null).bind(new FrameLayout(activity),
                new IMMessage("bob", SessionTypeEnum.P2P, link));
        assertEquals("标题", ((TextView) card.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("说明", ((TextView) card.findViewById(R.id.tv_description)).getText().toString());
        ImageView thumb = card.findViewById(R.id.iv_thumb);
        for (int i = 0; i < 200 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
            TestPage.idle();
            Thread.sleep(20);
        }
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);

        card.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("bar.foo.hjl.activity.WebActivity", intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.html", intent.getStringExtra("url"));
        assertEquals("m1", intent.getStringExtra("mark"));
        assertEquals(Color.RED, intent.getIntExtra("progressBarColor", 0));
        assertEquals(Color.GREEN, intent.getIntExtra("statusBarColor", 0));
    }
}
