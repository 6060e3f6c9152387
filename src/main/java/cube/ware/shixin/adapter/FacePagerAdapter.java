package cube.ware.shixin.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 循环滚动的adapter
 */
public class FacePagerAdapter extends PagerAdapter {

    private List<View> views;

    public FacePagerAdapter(List<View> views) {

        this.views = views;

    }

    @Override
    public int getCount() {

        // Looping pages. With 4 views this gives 4000 pages, and an empty list gives 0.
        return views.size() * 1000;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

        position %= views.size();

        ((ViewPager) container).removeView(views.get(position));

    }

    @Override
    public Object instantiateItem(View container, int position) {

        // Maps a page to its view, so page 5 with 4 views uses view 1, the same instance as page
        // 1.
        position %= views.size();

        ((ViewPager) container).addView(views.get(position));

        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {

        return arg0 == arg1;
    }

}
