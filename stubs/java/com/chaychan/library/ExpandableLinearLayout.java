// Working replacement for chaychan's ExpandableLinearLayout (not served by any registry): a
// vertical list that shows its first items and toggles to show all of them.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ExpandableLinearLayout extends LinearLayout {
    /**
     * Fixed at two here; the library reads this count from a layout attribute and adds its own
     * expand button below the items.
     */
    private static final int DEFAULT_ITEM_COUNT = 2;
    private boolean isExpanded;
    private OnStateChangeListener onStateChangeListener;

    public ExpandableLinearLayout(Context context) {
        this(context, null);
    }

    public ExpandableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(View view) {
        addView(view);
        view.setVisibility(isExpanded || getChildCount() <= DEFAULT_ITEM_COUNT ? VISIBLE : GONE);
    }

    public void toggle() {
        isExpanded = !isExpanded;
        for (int i = DEFAULT_ITEM_COUNT; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(isExpanded ? VISIBLE : GONE);
        }
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(isExpanded);
        }
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean isExpanded);
    }
}
