/*
 * A ViewPager that, while slide is false, neither intercepts nor handles touches, so swiping is
 * off. setCurrentItem still changes pages.
 */
package cube.ware.shixin.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off with setSlide(false); setCurrentItem still works.
 */
public class HomeViewPager extends ViewPager {

    private boolean slide = true;

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuiting means super is not called at all while sliding is disabled.
        return slide && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return slide && super.onTouchEvent(event);
    }
}
