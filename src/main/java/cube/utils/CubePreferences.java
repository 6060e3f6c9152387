/*
 * Static wrapper over a private SharedPreferences file named "Cube". It stores login data, a
 * resource root directory, a whiteboard version and arbitrary keys. init must run first, because
 * every other method reads the static preferences field. The resource getters build paths under
 * either the stored root or external storage plus "/cube". A static flag remembers a successful
 * initUser for the life of the process.
 */
package cube.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public class CubePreferences {
    /**
     * Stays null until init. Any accessor called before init throws NullPointerException.
     */
    private static SharedPreferences preferences;

    private static String preferences_name = "Cube";
    
    private static String PATH_DIR_DEF = "/cube";
    private static String PATH_VOICE_DEF = "/voice";
    private static String PATH_VIDEO_DEF = "/video";
    private static String PATH_FILE_DEF = "/file";
    private static String PATH_TMP_DEF = "/tmp";
        
    private static Context mContext = null;
    
    public static void init(Context context) {
    	CubePreferences.mContext = context;
        CubePreferences.preferences = mContext.getSharedPreferences(preferences_name, Context.MODE_PRIVATE);
    }
    
    private static String SERVER_DEF = "def_server";
    private static String SERVER_CC = "cc_server";
    private static String SERVER_CC_PORT = "cc_port";
    private static String SERVER_SIP = "sip_server";
    private static String SERVER_SIP_PORT = "sip_port";
    private static String SERVER_ICE = "ice_server";
    private static String SERVER_ICE_PORT = "ice_port";
    private static String SERVER_ICE_USERNAME = "ice_username";
    private static String SERVER_ICE_PASSWORD = "ice_password";

    private static String DEF_SERVER = "203.0.113.10";
    private static String DEF_CC_SERVER = DEF_SERVER;
    private static int DEF_CC_PORT = 7000;
    private static String DEF_SIP_SERVER = DEF_SERVER;
    private static int DEF_SIP_PORT = 5060;
    private static String DEF_ICE_SERVER = DEF_SERVER;
    private static int DEF_ICE_PORT = 3478;
    private static String DEF_ICE_USERNAME = "cube";
    private static String DEF_ICE_PASSWORD = "ICE_PASSWORD_PLACEHOLDER";
    
    private static String USERNAME = "username";
    private static String PASSWORD = "password";
    private static String NICKNAME = "nickname";
    private static String AUTOSIGN = "autosign";
    
    /**
     * This flag lives only in memory and is not persisted. After a restart isInitUser relies on
     * the three stored keys instead.
     */
    private static boolean isInit = false;
    
    /**
     * The key under which the root directory is stored. Writing it through setKey(String, String)
     * skips the subfolder creation done by setResourcePath.
     */
    public static String PATH_RESOURCE = "resource_path";
    
    private static String WB_VERSION = "wb_version";
        
    public static String getFileResourcePath() {
    	String path = "";
    	// With no root stored the result is "<external storage>/cube/file". With root "/sdcard/x"
    	// stored it is "/sdcard/x/file". The second lookup's default applies only if the key
    	// vanishes between the two reads.
    	if(null == preferences.getString(PATH_RESOURCE, null)) {
    		path = Environment.getExternalStorageDirectory() + PATH_DIR_DEF + PATH_FILE_DEF;
		} else {
			path = preferences.getString(PATH_RESOURCE, Environment.getExternalStorageDirectory() + PATH_DIR_DEF + PATH_FILE_DEF) + PATH_FILE_DEF;
		}
		return path;
	}
    
    /**
     * Returns false when the key is absent.
     */
    public static boolean getKey(String key) {
        return preferences.getBoolean(key, false);
    }

    /**
     * A stored root R is returned as it is, e.g. "/sdcard/x"; the subfolder getters return
     * "/sdcard/x/voice" and similar, inside this path.
     */
    public static String getResourcePath() {
    	String path = "";
    	if(null == preferences.getString(PATH_RESOURCE, null)) {
    		path = Environment.getExternalStorageDirectory() + PATH_DIR_DEF;
		} else {
			path = preferences.getString(PATH_RESOURCE, Environment.getExternalStorageDirectory() + PATH_DIR_DEF);
		}
		return path;
	}
    
    public static String getTmpFileResourcePath() {
    	String path = "";
    	// Same scheme as the other getters. A stored "/sdcard/x" gives "/sdcard/x/tmp".
    	if(null == preferences.getString(PATH_RESOURCE, null)) {
    		path = Environment.getExternalStorageDirectory() + PATH_DIR_DEF + PATH_TMP_DEF;
		} else {
			path = preferences.getString(PATH_RESOURCE, Environment.getExternalStorageDirectory() + PATH_DIR_DEF + PATH_TMP_DEF) + PATH_TMP_DEF;
		}
		return path;
	}
    
    public static String[] getUserInfo() {
    	// Order is username, password, nickname. Each entry is null when its key is absent.
    	return new String[]{preferences.getString(USERNAME, null), preferences.getString(PASSWORD, null), preferences.getString(NICKNAME, null)};
	}
    
    /**
     * Get whiteboard version
     * @return the stored whiteboard version, 0 if none
     */
    public static int getVersionWB() {
    	return preferences.getInt(WB_VERSION, 0);
    }

    public static String getVideoResourcePath() {
    	String path = "";
    	if(null == preferences.getString(PATH_RESOURCE, null)) {
    		path = Environment.getExternalStorageDirectory() + PATH_DIR_DEF + PATH_VIDEO_DEF;
		} else {
			path = preferences.getString(PATH_RESOURCE, Environment.getExternalStorageDirectory() + PATH_DIR_DEF + PATH_VIDEO_DEF) + PATH_VIDEO_DEF;
		}
		return path;
	}

    /**
     * return voice message path
     * @return
     */
    public static String getVoiceResourcePath() {
    	String path = "";
    	// A stored "/sdcard/x" gives "/sdcard/x/voice"; with none stored the result is "<external
    	// storage>/cube/voice".
    	if(null == preferences.getString(PATH_RESOURCE, null)) {
    		path = Environment.getExternalStorageDirectory() + PATH_DIR_DEF + PATH_VOICE_DEF;
		} else {
			path = preferences.getString(PATH_RESOURCE, Environment.getExternalStorageDirectory() + PATH_DIR_DEF + PATH_VOICE_DEF) + PATH_VOICE_DEF;
		}
		return path;
	}
    
    /**
     * Creates the four subfolders that the getters return. mkdirs results are not checked, so the
     * caller's result depends only on the root and the commit.
     */
    private static void initFileDir(File f) {
    	File voiceFile = new File(f + PATH_VOICE_DEF);
		if(!voiceFile.exists()) voiceFile.mkdirs();
		File videoFile = new File(f + PATH_VIDEO_DEF);
		if(!videoFile.exists()) videoFile.mkdirs();
		File fileFile = new File(f + PATH_FILE_DEF);
		if(!fileFile.exists()) fileFile.mkdirs();
		File tmpFile = new File(f + PATH_TMP_DEF);
		if(!tmpFile.exists()) tmpFile.mkdirs();
	}
    
    public static boolean initUser(String username, String password, String nickname) {
    	// With a null username or password nothing is written, and the previous flag is returned
    	// unchanged.
    	if((username == null) || (password == null)) return isInit;
    	
    	// The && short-circuits, so the password is written only if the username commit succeeded.
    	// If the password commit fails, the username stays stored and the flag becomes false.
    	isInit = preferences.edit().putString(USERNAME, username).commit()
    			&& preferences.edit().putString(PASSWORD, password).commit();
    	
    	if(isInit) {
    		// A null or empty nickname falls back to the username, so initUser("u1", "p", "")
    		// stores nickname "u1". The nickname commit does not affect the return value.
    		if((nickname != null) && (!"".equals(nickname))) {
    			preferences.edit().putString(NICKNAME, nickname).commit();
    		}else preferences.edit().putString(NICKNAME, username).commit();
    	}
    	return isInit;
	}

	/**
	 * isInit is set by initUser and cleared by removeUser. Otherwise all three keys must be stored.
	 */
	public static boolean isInitUser() {
        return isInit || (preferences.contains(USERNAME) && preferences.contains(PASSWORD) && preferences.contains(NICKNAME));
    }
    
    public static void removeUser() {
    	// Each key is removed in its own commit. The flag below is cleared even if any of them
    	// fails.
    	preferences.edit().remove(USERNAME).commit();
    	preferences.edit().remove(PASSWORD).commit();
    	preferences.edit().remove(NICKNAME).commit();
    	isInit = false;
	}
    
    public static boolean setKey(String name, String path) {
        return preferences.edit().putString(name, path).commit();
    }

    public static boolean setKey(String key, boolean value) {
        return preferences.edit().putBoolean(key, value).commit();
    }

    public static boolean setResourcePath(String path) {
        boolean result = false;
        File f = new File(path);
        // An existing directory gets its subfolders and is stored. A missing one is stored only if
        // mkdirs creates it; otherwise false is returned and nothing is saved.
        if(f.exists()) {
        	initFileDir(f);
        	result = preferences.edit().putString(PATH_RESOURCE, path).commit();
		} else {
			if(f.mkdirs()) {
				initFileDir(f);
				result = preferences.edit().putString(PATH_RESOURCE, path).commit();
			}
		}
        return result;
    }
    
    /**
     * Set whiteboard version
     * @param version
     * @return whether the value was committed
     */
    public static boolean setVersionWB(int version) {
    	return preferences.edit().putInt(WB_VERSION, version).commit();
    }
}
