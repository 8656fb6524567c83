/*
 * Computes per-cell offsets for a grid RecyclerView so that every gap between columns and between
 * rows has the same pixel width.
 */
package com.melrerex.widget.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal gaps of spaceDp between the cells of a grid with spanCount columns, none at the edges.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public GridSpaceItemDecoration(Context context, int spaceDp, int spanCount) {
        // Converts dp to pixels by adding 0.5 and then truncating: 3 dp at density 1.5 is 4.5,
        // which becomes 5.
        this.space = (int) (spaceDp * context.getResources().getDisplayMetrics().density + 0.5f);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes each item takes one column, so the column follows from the adapter position
        // alone.
        int column = position % spanCount;
        // each cell gives up the same width: the left part of the gap before it, the right after
        outRect.left = column * space / spanCount;
        // With 3 columns and 12 px, the left/right offsets are 0/8, 4/4 and 8/0. Each cell gives
        // up 8 px, each inner gap is 8+4 or 4+8 = 12 px, and the outer edges stay at 0.
        outRect.right = space - (column + 1) * space / spanCount;
        // Every row after the first gets a top gap, and the first row stays flush.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
