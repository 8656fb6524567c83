package com.netease.nim.uikit.business.session.module.input;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.SpeechAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeechPanelTest {

    private final List<String> said = new ArrayList<>();

    private View panel(List<String> words) {
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.nim_speech_page, null);
        SpeechPanel.init(layout, words, said::add);
        return layout;
    }

    @Test
    public void wordsPagedFourToAPageAndTapsReachListener() {
        SpeechAction action = new SpeechAction(Arrays.asList("w0", "w1", "w2", "w3", "w4", "w5", "w6", "w7", "w8"));
        action.onClick();
        action.setOnClickListener(() -> said.add("open"));
        action.onClick();
        View layout = panel(action.getWords());
        ViewPager pager = layout.findViewById(R.id.speech_page_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) layout.findViewById(R.id.speech_page_indicator)).getChildCount());
        GridView page = (GridView) pager.getAdapter().instantiateItem(pager, 2);
        assertEquals(1, page.getAdapter().getCount());
        page.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("open", "w8"), said);

        layout = panel(Arrays.asList("a", "b", "c", "d"));
        assertEquals(0, ((ViewGroup) layout.findViewById(R.id.speech_page_indicator)).getChildCount());
    }
}
