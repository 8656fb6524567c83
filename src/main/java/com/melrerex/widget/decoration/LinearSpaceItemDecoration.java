/*
 * Adds a fixed pixel gap above every item but the first in a RecyclerView, so gaps appear only
 * between items.
 */
package com.melrerex.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of spaceDp between the rows of a vertical list, none before the first.
 */
public class LinearSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public LinearSpaceItemDecoration(Context context, int spaceDp) {
        // Rounds the dp value half up: 5 dp at density 2.75 is 13.75, which gives 14 px.
        this.space = (int) (spaceDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The adapter position decides rather than the child index, so a scrolled list still
        // leaves only its true first item flush.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
