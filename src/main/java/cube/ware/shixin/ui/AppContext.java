package cube.ware.shixin.ui;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.umeng.analytics.AnalyticsConfig;

import cube.CubeConfig;
import cube.CubeEngine;
import cube.MessageEntity;
import cube.VideoSize;
import cube.utils.Utils;
import cube.ware.shixin.bean.User;
import cube.ware.shixin.db.bean.TbContacts;
import cube.ware.shixin.ui.utils.ShiXinPreferences;
import cube.ware.shixin.ui.utils.WholeCrashHandler;
import cube.ware.shixin.utils.LogUtil;
import cube.ware.shixin.utils.ToastUtils;

import java.io.File;
import java.net.CookiePolicy;
import java.util.HashMap;
import java.util.List;

import net.cellcloud.common.LogManager;

public class AppContext extends Application {
	public static User user;
	/**
	 * 全局Cache
	 * */
	public static HashMap<String, List<MessageEntity>> message_cache = new HashMap<String, List<MessageEntity>>();
	public static HashMap<String, MessageEntity> message_recent = new HashMap<String, MessageEntity>();
	public static HashMap<String, TbContacts> contacts = new HashMap<String, TbContacts>();
	public static boolean isLogin = false;

	public static Context mContext;

	public static void clearData() {
		message_cache.clear();
		message_recent.clear();
	}

	public static void clearMessageNum(String receiver) {
		int count = ShiXinPreferences.getInteger(ShiXinPreferences.MESSAGE_COUNT);
		int receiverCount = ShiXinPreferences.getInteger(ShiXinPreferences.MESSAGE_NUM + receiver);
		ShiXinPreferences.setInteger(ShiXinPreferences.MESSAGE_COUNT, Math.min(count - receiverCount, 99));
		ShiXinPreferences.setInteger(ShiXinPreferences.MESSAGE_NUM + receiver, 0);
	}

	public static Context getContext() {
		return mContext;
	}

	private void loadUserFromPreferences() {
		String userJson = ShiXinPreferences.getString(ShiXinPreferences.USER_JSON);
		if (userJson != null) {
			User savedUser = new Gson().fromJson(userJson, User.class);
			if (savedUser != null) {
				refreshUserInfo(savedUser);
			}
		}
	}

	public static boolean isExitsSdcard() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static User refreshUserInfo(User tmp_user) {
		if (tmp_user.id != 0) {
			user.id = tmp_user.id;
		}
		if (tmp_user.token != null) {
			user.token = tmp_user.token;
		}
		if (tmp_user.email != null) {
			user.email = tmp_user.email;
		}
		if (tmp_user.pwd != null) {
			user.pwd = tmp_user.pwd;
		}
		if (tmp_user.cube != null) {
			user.cube = tmp_user.cube;
		}
		if (tmp_user.face != null) {
			user.face = tmp_user.face;
		}
		if (tmp_user.mobile != null) {
			user.mobile = tmp_user.mobile;
		}
		if (tmp_user.name != null) {
			user.name = tmp_user.name;
		}
		if (tmp_user.nickname != null) {
			user.nickname = tmp_user.nickname;
		}
		if (tmp_user.sex != -1) {
			user.sex = tmp_user.sex;
		}
		if (String.valueOf(tmp_user.status) != null) {
			user.status = tmp_user.status;
		}
		return user;
	}

	public static void setContext(Context context) {
		AppContext.mContext = context;
	}

	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;

		try {
			PackageManager pm = this.getPackageManager();
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}

		return pi == null ? new PackageInfo() : pi;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WholeCrashHandler.getInstance().init(this);

		LogUtil.isDebug = false;
		CubeConfig cubeConfig = new CubeConfig();
		cubeConfig.setVideoSize(VideoSize.QVGA);
		CubeEngine.getInstance().configure(cubeConfig);
		String domain = "cube.test";
		String mDomain = Utils.stringToMD5("YOUR_CUBE_APP_KEY");
		CubeEngine.getInstance().startup(this, true, domain + mDomain);
		mContext = this;
		user = new User();
		user.vendor = Build.MANUFACTURER;

		java.net.CookieManager manager = new java.net.CookieManager();
		manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
		java.net.CookieHandler.setDefault(manager);
		ShiXinPreferences.init(this);
		ToastUtils.init(this);
		LogManager.getInstance().setLevel((byte) 1);
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder()
				.setBaseDirectoryPath(new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "cube"))
				.setBaseDirectoryName(".cache_image").setMaxCacheSize(50 * ByteConstants.MB).build();
		Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMainDiskCacheConfig(diskCacheConfig).build());

		AnalyticsConfig.setAppkey(this, "YOUR_UMENG_APP_KEY");
		loadUserFromPreferences();
	}

}
