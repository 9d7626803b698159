// Working replacement for the ConvenientBanner library (not served by any registry): the banner
// whose indicator dots can be aligned left, right or centre.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;

import java.util.List;

public class ConvenientBannerss<T> extends ConvenientBanner<T> {
    public enum PageIndicatorAlign {
        ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL
    }

    public ConvenientBannerss(Context context) {
        super(context);
    }

    public ConvenientBannerss(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ConvenientBannerss setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        super.setPages(holderCreator, datas);
        return this;
    }

    @Override
    public ConvenientBannerss startTurning(long turningTime) {
        super.startTurning(turningTime);
        return this;
    }

    @Override
    public ConvenientBannerss setPageIndicator(int[] pageIndicatorId) {
        super.setPageIndicator(pageIndicatorId);
        return this;
    }

    public ConvenientBannerss setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicator.setLayoutParams(lp);
        return this;
    }
}
