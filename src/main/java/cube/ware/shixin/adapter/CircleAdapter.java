package cube.ware.shixin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

//ViewPager适配器
public class CircleAdapter extends PagerAdapter {
    /**
     * Replaced by list.size() in the constructor. An empty list makes every position % NUM_ITEMS
     * throw ArithmeticException.
     */
    private int NUM_ITEMS = 3;//显示的图片张数
    private List<Fragment> list = null;
    private FragmentManager fragmentManager;
    private boolean ido = true;//只判断前后两张是否相邻
    /**
     * Field initializers run before the constructor, so this is 3000 / 2 + 1 = 1501. It then holds
     * the position last passed to instantiateItem.
     */
    int cache = (getCount() / 2 + 1);//缓存数设置为中间那张的下一张

    public CircleAdapter(FragmentManager fragmentManager, List<Fragment> list) {
        super();
        this.list = list;
        this.NUM_ITEMS = list.size();
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        //消除其他Fragment，保留前中后
        if (!ido || cache == position) {
            container.removeView(list.get(position % NUM_ITEMS).getView());
        }
    }

    @Override
    public int getCount() {
        //无限循环
        return 3000;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Many positions share one Fragment and its single View. With 3 fragments, positions 1501
        // and 1504 both map to index 1.
        Fragment fragment = list.get(position % NUM_ITEMS);
        if (!fragment.isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(fragment, fragment.getClass().getSimpleName());
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }
        // Detaches the view when the last position minus this one is NUM_ITEMS or 1, and records
        // that in ido for destroyItem.
        if (((cache - position) == NUM_ITEMS) || (cache - position) == 1) {
            //移除最后一个Fragment
            container.removeView(fragment.getView());
            ido = true;
        } else
            ido = false;
        // A View can have only one parent, so it is added only when detached. getView() must not
        // be null here.
        if (fragment.getView().getParent() == null) {
            container.addView(fragment.getView());
        }
        cache = position;
        return fragment.getView();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
