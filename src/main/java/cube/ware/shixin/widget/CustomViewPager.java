package cube.ware.shixin.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat / call / whiteboard pager: setScrollable(false) locks swiping between the pages.
 */
public class CustomViewPager extends HomeViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        setSlide(scrollable);
    }
}
