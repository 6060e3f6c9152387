package cube.ware.shixin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.umeng.analytics.MobclickAgent;

import cube.CubeEngine;
import cube.ware.shixin.R;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.ui.utils.AppManager;
import cube.ware.shixin.ui.utils.CustomTutor;
import cube.ware.shixin.ui.utils.FloatWindowManager;
import cube.ware.shixin.ui.utils.ShiXinPreferences;
import cube.ware.shixin.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import net.cellcloud.common.Logger;

public class CoreActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	public int type = 0;
	private ImageView btnLeft = null;
	private ImageView btnRight = null;
	private WindowManager wm = null;
	private WindowManager.LayoutParams wmParams = null;
	private int mAlpha = 0;
	private ViewFlipper viewFlipper = null;
	private boolean isMove = false;
	private boolean isHide_lr_btn = false;
	private boolean isExitChat = false;
	private boolean incall = false;
	private CoreActivity.LockScreenReciver mLockScreenReciver = null;
	public static CoreActivity instance = null;
	boolean isLandscape = false;
	private int SPACE_TIME = 200;
	public static String to_chat = null;
	public CustomViewPager pager;
	private MyAdapter adapter;
	private CoreChatFragment chatFragment;
	private CoreVideoFragment videoFragment;
	CoreWhiteboardFragment whiteboardFragment;
	private List<Fragment> fragments;
	private boolean isHide;
	// 第一个按下的点
	private float xDown;
	private float yDown;
	// 移动到的点
	private float xMove;
	private float yMove;

	private void fullScreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private void goToPage(int type) {
		this.type = type;
		if (CubeEngine.getInstance().getSession().isCalling()) {
			switch (type) {
			case 0:
			case 2:
				FloatWindowManager.getInstance().show();
				break;
			case 1:
				if (CubeEngine.getInstance().getSession().isCalling()) {
					if (to_chat != null && to_chat.equals(CubeEngine.getInstance().getSession().getCallPeer().getName())) {
						FloatWindowManager.getInstance().hide();
					} else {
						FloatWindowManager.getInstance().show();
					}
				} else {
					FloatWindowManager.getInstance().hide();
				}
				break;
			}
		}
		switch (type) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (!ShiXinPreferences.getKey(ShiXinPreferences.TUTOR_CHAT)) {
				CustomTutor tutor = CustomTutor.createDialog(this);
				tutor.setTutor(R.drawable.tutor_chat);
				tutor.show();
			}
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			if (!ShiXinPreferences.getKey(ShiXinPreferences.TUTOR_VIDEO)) {
				CustomTutor tutor = CustomTutor.createDialog(this);
				tutor.setTutor(R.drawable.tutor_video);
				tutor.show();
			}
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (!ShiXinPreferences.getKey(ShiXinPreferences.TUTOR_WB)) {
				CustomTutor tutor = CustomTutor.createDialog(this);
				tutor.setTutor(R.drawable.tutor_wb1);
				tutor.show();
			}
			break;
		}
		hideKeyboard();
	}

	final void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			return;
		}
		if (getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void quitFullScreen() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	private void showSystemUI() {
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

	private void switchPage(int oldType, int newType) {
		if (oldType > newType) {
			if (oldType - newType == 1) {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			} else {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
		}
		if (newType > oldType) {
			if (newType - oldType == 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			} else {
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		}
	}

	public void initData() {
		if (new_bundle == null) {
			String to = bundle.getString("to_chat");
			if (to != null && to.equals(to_chat))
				return;
		}
		if (new_bundle != null)
			bundle = new_bundle;
		int newType = bundle.getInt("type");
		to_chat = bundle.getString("to_chat");
		to_user = AppContext.contacts.get(to_chat);
		if (to_chat != null)
			AppContext.clearMessageNum(to_chat);
		Log.i("fldy", "===>:type:" + type + "=new_type:" + newType);
		if (newType != type)
			switchPage(type, newType);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			pager.setScrollable(true);
			lock.sendEmptyMessageDelayed(777, SPACE_TIME);
			fullScreen();
			Logger.i(CoreActivity.class, "ORIENTATION_LANDSCAPE");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			pager.setScrollable(true);
			lock.sendEmptyMessageDelayed(999, SPACE_TIME);
			quitFullScreen();
			Logger.i(CoreActivity.class, "ORIENTATION_PORTRAIT");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		setContentView(R.layout.activity_core);
		pager = (CustomViewPager) findViewById(R.id.pager);
		chatFragment = new CoreChatFragment();
		videoFragment = new CoreVideoFragment();
		whiteboardFragment = new CoreWhiteboardFragment();
		bundle = getIntent().getBundleExtra("chat_data");
		if (bundle != null) {
			chatFragment.setArguments(bundle);
			videoFragment.setArguments(bundle);
			whiteboardFragment.setArguments(bundle);
		}
		fragments = new ArrayList<Fragment>();
		fragments.add(chatFragment);
		fragments.add(videoFragment);
		fragments.add(whiteboardFragment);
		adapter = new MyAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		type = bundle.getInt("type");
		pager.setCurrentItem((adapter.getCount() / 2) + type, false);
		mLockScreenReciver = new CoreActivity.LockScreenReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("lock_whiteboard");
		registerReceiver(mLockScreenReciver, filter);
	}

	@Override
	protected void onDestroy() {
		lock.removeCallbacksAndMessages(null);
		unregisterReceiver(mLockScreenReciver);
		super.onDestroy();
	}

	public void onInCall() {
		pager.setScrollable(true);
		if (isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			lock.sendEmptyMessageDelayed(888, SPACE_TIME);
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					lock.sendEmptyMessage(999);
					hideKeyboard();
					if (type == 0)
						pager.setCurrentItem(pager.getCurrentItem() + 1);
					else if (type == 2)
						pager.setCurrentItem(pager.getCurrentItem() - 1);
				}

			});
		}
	}

	public Bundle new_bundle = null, bundle = null;
	Handler lock = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 999:
				pager.setScrollable(true);
				if (whiteboardFragment != null)
					whiteboardFragment.lockWB(false);
				break;
			case 777:
				pager.setScrollable(false);
				break;
			case 888:
				pager.setCurrentItem(pager.getCurrentItem() - 1);
				break;
			}
		};
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		new_bundle = intent.getBundleExtra("chat_data");
		if (chatFragment != null)
			chatFragment.setNewArguments(new_bundle);
		if (videoFragment != null)
			videoFragment.setNewArguments(new_bundle);
		if (whiteboardFragment != null)
			whiteboardFragment.setNewArguments(new_bundle);
		if (CubeEngine.getInstance().getSession().isCalling()) {
			pager.setScrollable(true);
			lock.sendEmptyMessageDelayed(999, SPACE_TIME);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		goToPage(arg0 % fragments.size());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (to_chat != null)
			AppContext.clearMessageNum(to_chat);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onResume(this);
		initData();
	}

	@Override
	protected void onStart() {
		instance = this;
		super.onStart();
	}

	@Override
	protected void onStop() {
		instance = null;
		new_bundle = null;
		super.onStop();
	}

	public class MyAdapter extends PagerAdapter {
		private int NUM_ITEMS = 3;
		private List<Fragment> list = null;
		private boolean removeEveryView = true;
		int cache = getCount() / 2 + 1;

		public MyAdapter(FragmentManager fm, List<Fragment> list) {
			this.list = list;
			NUM_ITEMS = this.list.size();
			this.fragmentManager = fm;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public int getCount() {
			return 3000;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (!removeEveryView || cache == position)
				container.removeView(list.get(position % NUM_ITEMS).getView());
		}

		private FragmentManager fragmentManager;

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			Fragment fragment = list.get(position % NUM_ITEMS);
			if (!fragment.isAdded()) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.add(fragment, fragment.getClass().getSimpleName());
				ft.commit();

				fragmentManager.executePendingTransactions();
			}
			if (cache - position == NUM_ITEMS || cache - position == 1) {
				container.removeView(fragment.getView());
				removeEveryView = true;
			} else {
				removeEveryView = false;
			}
			if (fragment.getView().getParent() == null)
				container.addView(fragment.getView());
			cache = position;
			return fragment.getView();
		}
	}

	public TbContacts to_user;
	boolean isExitApp = false;

	class LockScreenReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("lock_whiteboard")) {
				boolean isLocked = intent.getBooleanExtra("lock", false);
				if (!isLandscape)
					pager.setScrollable(!isLocked);
			}
		}

	}
}
