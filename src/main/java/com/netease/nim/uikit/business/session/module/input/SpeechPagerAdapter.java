/*
 * Pages a list of phrases through a ViewPager, four to a page. Each page is a one-column GridView,
 * and a tap reports the tapped phrase to the listener. The constructor copies the list and fixes
 * the page count, so later changes to the caller's list never show. instantiateItem slices the
 * copy for its page and adds the grid to the container, and destroyItem removes that same view.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.netease.nim.uikit.R;

import java.util.ArrayList;
import java.util.List;

public class SpeechPagerAdapter extends PagerAdapter {

    public interface OnSpeechClickListener {

        void onSpeechClick(String text);
    }

    private final int ITEM_COUNT_PER_GRID_VIEW = 4;

    private final List<String> words;

    private final int gridViewCount;

    private final Context context;

    private final ViewPager viewPager;

    private final OnSpeechClickListener onSpeechClickListener;


    public SpeechPagerAdapter(ViewPager viewPager, List<String> words, OnSpeechClickListener onSpeechClickListener) {
        this.context = viewPager.getContext();
        this.words = new ArrayList<>(words);
        this.viewPager = viewPager;
        // Ceiling division. For example 9 words give (9+3)/4 = 3 pages, 8 give 2, and an empty
        // list gives 0.
        this.gridViewCount = (words.size() + ITEM_COUNT_PER_GRID_VIEW - 1) / ITEM_COUNT_PER_GRID_VIEW;
        this.onSpeechClickListener = onSpeechClickListener;
    }

    @Override
    public int getCount() {
        return gridViewCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed after notifyDataSetChanged, so
        // pages are rebuilt rather than kept.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // The last page is clipped at the list end. With 9 words, page 2 spans indexes 8 to 9, a
        // single phrase.
        int end = (position + 1) * ITEM_COUNT_PER_GRID_VIEW;
        if (end > words.size()) {
            end = words.size();
        }
        // The click handler reads from this same slice, so the grid's item index maps straight to
        // the phrase shown.
        List<String> subList = words.subList(position * ITEM_COUNT_PER_GRID_VIEW, end);

        GridView gridView = new GridView(context);
        gridView.setAdapter(new SpeechGridviewAdapter(context, subList));
        gridView.setNumColumns(1);
        gridView.setSelector(R.color.transparent);

        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.setGravity(Gravity.CENTER);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                if (onSpeechClickListener != null) {
                    onSpeechClickListener.onSpeechClick(subList.get(index));
                }
            }
        });

        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page is identified by the GridView itself, which is exactly the object instantiateItem
        // returns.
        return view == o;
    }

}
