/*
 * Relative layout that limits its own height to two thirds of the display height while measuring
 * children normally, so short content keeps its size and tall content stops at the cap.
 */
package com.elredor.treasure.weight;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class BottomPopView extends RelativeLayout {

    public BottomPopView(Context context) {
        super(context);
    }

    public BottomPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context context = getContext();
        int defaultHeight = heightMeasureSpec;
        if(context != null) {
            int screenHeight = getScreenHeight(context);
            // The parent's height spec is replaced, not combined; AT_MOST lets content stay
            // smaller, and integer math truncates, e.g. a 2000-pixel display gives a 1333-pixel
            // cap.
            defaultHeight = MeasureSpec.makeMeasureSpec(screenHeight * 2 / 3, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, defaultHeight);
    }

    private int getScreenHeight(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.heightPixels;
    }
}
