/*
 * Shows the upload list screen: a pager with a tab strip holding two pages, documents and photos,
 * and a back button that finishes the activity. onCreate finds the views, builds the adapter and
 * both fragments, then wires the click listener.
 */
package cube.ware.shixin.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import cube.ware.shixin.R;
import cube.ware.shixin.widget.HomeViewPager;
import cube.ware.shixin.widget.PagerSlidingTabStrip;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 文件上传列表页面
 */
public class FileUploadActivity extends FragmentActivity implements
        View.OnClickListener {
    private HomeViewPager pager = null;
    private TextView mTitle;
    private TextView mBackBtn;
    private PagerSlidingTabStrip tabs;
    public MyPagerAdapter adapter;
    /**
     * Indexed by tab position, 0 for documents and 1 for photos; the adapter's getItem returns
     * these instances.
     */
    Fragment[] fragments = new Fragment[2];
    public String filePath = null;

    private void initData() {
        mTitle.setText("文件上传列表");

        adapter = new MyPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current screen density; for example, 8 px at a density
        // of 2.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabs.setViewPager(pager);


        // getItem returns these entries, so both must be set before the pager asks for its first
        // page.
        fragments[0] = new FileUploadFragment();
        fragments[1] = new ImageUploadFragment();

    }

    private void initListener() {
        mBackBtn.setOnClickListener(this);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.common_title_bar_title_name_tv);
        mBackBtn = (TextView) findViewById(R.id.common_title_bar_back_btn);
        mBackBtn.setVisibility(View.VISIBLE);
        pager = (HomeViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_title_bar_back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileupload);
        initView();
        initData();
        initListener();

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * The tab count comes from titles, so titles and the fragments array must stay the same
     * length.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        private String[] titles = {"文档", "相册"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }


}
