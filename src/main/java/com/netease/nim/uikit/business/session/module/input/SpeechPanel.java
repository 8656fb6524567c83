/*
 * Sets up a phrase panel inside a given layout. It attaches a SpeechPagerAdapter to the layout's
 * pager and keeps a row of dot images matched to the selected page. The page count is read once,
 * right after the adapter is created, so the dots reflect only the word list passed to init.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.nim.uikit.R;

import java.util.List;

public class SpeechPanel {

    public static void init(View layout, List<String> words, SpeechPagerAdapter.OnSpeechClickListener onSpeechClickListener) {
        // 翻页viewpager
        ViewPager pager = layout.findViewById(R.id.speech_page_viewPager);

        // 初始化指示器
        ViewGroup pointGroup = layout.findViewById(R.id.speech_page_indicator);

        SpeechPagerAdapter pagerAdapter = new SpeechPagerAdapter(pager, words, onSpeechClickListener);
        pager.setAdapter(pagerAdapter);

        final int count = pagerAdapter.getCount();
        initPageListener(pointGroup, count, pager);
    }

    private static void initPageListener(final ViewGroup indicator, final int count, ViewPager pager) {
        // setOnPageChangeListener holds a single listener, so this replaces any listener set on
        // the pager before.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                setIndicator(indicator, count, index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Draws the dots for page 0 straight away, since no selection event fires for the first
        // page.
        setIndicator(indicator, count, 0);
    }

    private static void setIndicator(ViewGroup indicator, int count, int index) {
        // With zero or one page the row is cleared and no dots are drawn.
        if (count <= 1) {
            indicator.removeAllViews();
            return;
        }
        // The row is rebuilt from scratch on every selection. For example, with 3 pages and index
        // 1 the middle dot gets the selected drawable and the other two get the unselected one.
        indicator.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView item = new ImageView(indicator.getContext());
            item.setId(i);
            if (i == index) {
                item.setBackgroundResource(R.drawable.nim_moon_page_selected);
            } else {
                item.setBackgroundResource(R.drawable.nim_moon_page_unselected);
            }
            indicator.addView(item);
        }
    }
}
