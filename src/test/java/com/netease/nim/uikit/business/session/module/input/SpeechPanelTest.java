/*
 * Builds the speech page with SpeechPanel.init and checks its paging. Four words fit one page and
 * get no indicator dots. With thirteen words, the pager, once laid out, keeps only the page views
 * near the current one.
 */
package com.netease.nim.uikit.business.session.module.input;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeechPanelTest {

    @Test
    public void onePageOfWordsShowsNoDots() {
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.nim_speech_page, null);
        SpeechPanel.init(layout, Arrays.asList("a", "b", "c", "d"), null);
        // Four words make a single page, and a single page gets no dots.
        assertEquals(1, ((ViewPager) layout.findViewById(R.id.speech_page_viewPager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) layout.findViewById(R.id.speech_page_indicator)).getChildCount());
    }

    @Test
    public void pagesSwipedAwayLeaveThePager() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        View layout = LayoutInflater.from(activity).inflate(R.layout.nim_speech_page, null);
        SpeechPanel.init(layout, Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m"), null);
        // The layout is attached to an activity and the looper idled so the pager measures itself
        // and creates its page views.
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = layout.findViewById(R.id.speech_page_viewPager);
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        // After jumping to page 3 and back to 0, only two child views remain, so pages far from
        // the current one have left the pager.
        assertEquals(2, pager.getChildCount());
    }
}
