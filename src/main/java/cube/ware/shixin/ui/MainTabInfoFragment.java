/*
 * Hosts a two-page pager that cannot be swiped, switched by two title-bar tabs, plus a drop-down
 * menu opened from the title bar's right button. View lookups happen in initView, called from
 * onActivityCreated, because they go through getView(), which is available only after onCreateView
 * has returned the inflated layout. The fragments array feeds the adapter by position, so the
 * adapter's fixed count of 2 matches its length. Tapping the right-hand layout builds and shows a
 * PopupWindow, dimming the host window until dismissal restores full opacity.
 */
package cube.ware.shixin.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cube.ware.shixin.R;
import cube.ware.shixin.utils.ToastUtils;
import cube.ware.shixin.widget.ClearEditText;
import cube.ware.shixin.widget.HomeViewPager;

public class MainTabInfoFragment extends Fragment implements View.OnClickListener {

    private OnFragmentInteractionListener mListener;
    private HomeViewPager pager;
    private MyPagerAdapter adapter;
    private TextView mRecently, mFuture;
    private View mTitleBarRightView;
    private ViewGroup mTitleBarRightLayout;
    /**
     * Pages of the pager, indexed by page position: 0 for the first tab, 1 for the second.
     */
    Fragment[] fragments = new Fragment[2];
    /**
     * Replaced with a new popup on every tap of the right-hand title layout.
     */
    PopupWindow mPopupWindow;
    ClearEditText mClearEditText;

    public MainTabInfoFragment() {
        // Required empty public constructor
    }

    public static MainTabInfoFragment newInstance(String param1, String param2) {
        MainTabInfoFragment fragment = new MainTabInfoFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_main_tab_info, container, false);
    }

    /**
     * Each call inflates a new menu view and popup; focusable, outside-touchable and given a
     * background, it closes when the user touches elsewhere.
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_plus_popupwindow, null);
        TextView group_chat_view = (TextView) view.findViewById(R.id.group_chat_view);
        TextView add_friend_view = (TextView) view.findViewById(R.id.add_friend_view);
        TextView scan_view = (TextView) view.findViewById(R.id.scan_view);

        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null, transparent background lets outside touches dismiss the popup without
        // drawing a visible frame.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dims the window to 0.9 before showing; the dismiss listener below sets it back to 1.
        backgroundAlpha(0.9f);
        // Anchored under the right-hand title layout, shifted 2 pixels down.
        mPopupWindow.showAsDropDown(mTitleBarRightLayout, 0, 2);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        //进入多选用户界面
        group_chat_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each menu item closes the popup before acting, which also triggers the alpha
                // reset.
                mPopupWindow.dismiss();
                startActivity(new Intent(getActivity(), SelectContactsActivity.class));
            }
        });

        add_friend_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                startActivity(new Intent(getActivity(), AddContactUI.class));
            }
        });
        scan_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                ToastUtils.makeText("扫一扫")
                        .show();

            }
        });
    }


    private void initView() {
        // getView() is non-null here because this runs from onActivityCreated, after the layout
        // has been inflated.
        mTitleBarRightLayout = (ViewGroup) getView().findViewById(R.id.shixin_title_bar_right_layout);
        mTitleBarRightView = getView().findViewById(R.id.shixin_title_bar_right_view);
        mTitleBarRightView.setBackgroundResource(R.drawable.plus_selector);
        pager = (HomeViewPager) getView().findViewById(R.id.pager);
        mRecently = (TextView) getView().findViewById(R.id.shixin_title_bar_title_name_tv1);
        mFuture = (TextView) getView().findViewById(R.id.shixin_title_bar_title_name_tv2);
        mClearEditText = (ClearEditText) getView().findViewById(R.id.shixin_filter_edit);
        // Runs on both gaining and losing focus, so the text stays left-aligned after the first
        // focus change.
        mClearEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mClearEditText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        });
        // Uses the activity's FragmentManager rather than the fragment's child manager.
        adapter = new MyPagerAdapter(getActivity().getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4dp to pixels; for example, at density 2.0 the margin is 8 pixels.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        // With swiping off, the two title tabs are the only way to change pages.
        pager.setSlide(false);  //设置ViewPager不滑动

        // Filled after setAdapter; getItem reads this array by position when the pager asks for a
        // page.
        fragments[0] = new MainTabInfoFragment1();
        fragments[1] = new MainTabInfoFragment2();

        pager.setCurrentItem(0);

        mRecently.setOnClickListener(this);
        mFuture.setOnClickListener(this);

        mTitleBarRightLayout.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped tab gets a filled background and dark grey text (84, 84, 84), while the other
        // tab gets a bordered background and white text.
        switch (v.getId()) {
            case R.id.shixin_title_bar_title_name_tv1: {
                mRecently.setBackgroundResource(R.drawable.shixin_left_bg);
                mRecently.setTextColor(Color.rgb(84, 84, 84));
                mFuture.setBackgroundResource(R.drawable.shixin_right_border);
                mFuture.setTextColor(Color.WHITE);

                pager.setCurrentItem(0);
                break;
            }
            case R.id.shixin_title_bar_title_name_tv2: {
                mRecently.setBackgroundResource(R.drawable.shixin_left_border);
                mRecently.setTextColor(Color.WHITE);
                mFuture.setBackgroundResource(R.drawable.shixin_right_bg);
                mFuture.setTextColor(Color.rgb(84, 84, 84));
                pager.setCurrentItem(1);
                break;
            }
            // Opens the drop-down menu below this layout.
            case R.id.shixin_title_bar_right_layout: {
                initPopWindow();
                break;
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Sets the alpha of the host activity's window; FLAG_DIM_BEHIND is added on every call and
     * never cleared here.
     */
    public void backgroundAlpha(float bgAlpha) {
        /**
         * 设置窗口背景透明度
         */
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Serves the two prebuilt fragments by position; getCount stays 2 to match the array.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }
    }
}
