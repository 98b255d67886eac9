/*
 * Makes a ViewPager's height follow its own width: onMeasure drops the parent's height spec and
 * forces an exact 9/16 of the width.
 */
package com.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ViewPager whose height follows its width at a fixed 16:9 ratio.
 */
public class RatioViewPager extends ViewPager {

    public RatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division truncates, so a 1080 px width gives 1080 * 9 / 16 = 607 px, not 607.5.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(width * 9 / 16, MeasureSpec.EXACTLY));
    }
}
