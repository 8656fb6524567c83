package com.netease.nim.uikit.business.session.module.input;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeechPanelTest {

    @Test
    public void onePageOfWordsShowsNoDots() {
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.nim_speech_page, null);
        SpeechPanel.init(layout, Arrays.asList("a", "b", "c", "d"), null);
        assertEquals(1, ((ViewPager) layout.findViewById(R.id.speech_page_viewPager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) layout.findViewById(R.id.speech_page_indicator)).getChildCount());
    }
}
