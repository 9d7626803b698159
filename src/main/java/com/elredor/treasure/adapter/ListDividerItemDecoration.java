/*
 * Reserves space under each list item and paints the divider drawable into that gap for the
 * children currently on screen.
 */
package com.elredor.treasure.adapter;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for a vertical list: draws the drawable, at its own height, under every row but the
 * last.
 */
public class ListDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public ListDividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Stops one short of childCount, so the last child now attached gets no divider, though
        // getItemOffsets still leaves its gap empty below it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts at the child's outer bottom; with a 2 px tall drawable and bottom 100, the
            // bounds run from 100 to 102, across the padded width.
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
    }
}
