/*
 * Holds app-wide values: server endpoints, platform and app ids, message and event codes, the
 * folder and version code used for resource extraction, and the byte total that progress is
 * measured against; a few fields are mutable statics.
 */
package com.jalvalia.zs.uc;

public class GameGlobalVar {

	static public final String TAG = "TpPayPlatform";
	static public final String GAME_NAME = "神之战";
	static public final String THIRD_NAME = "UC";
	static public final String OUR_NAME = "devstudio";
	
	static public final String updateUrl = "http://update.example/resapi.php";
	/**
	 * adMid and APPID_VALUE are declared below but are compile-time constants, so they are inlined
	 * here and are not null when this field is built.
	 */
	static public String apkUpdateURL = "http://update.example/daapi.php?platform="+GameGlobalVar.adMid+"&appid="+GameGlobalVar.APPID_VALUE;
	
	/**
	 * Answers the id of the current notice; a setting, so that a run can point it elsewhere.
	 */
	static public String noticeIdURL = "http://www.gameserver.example/nc_game/android_sz.php";
	
	static public boolean bIsPaying = false;
	
	

	public static final String SERVER_IP = "server.game.example";
	public static final String NOTIFY_URL = "http://notify.game.example/nc_game/game.php?platform=4&appid=3&type=";
	
	public static final String APP_FILE_NAME = "com.jalvalia.zs.apk";
	public static final String APP_FILE_FULLPATH = "mnt/sdcard/com.jalvalia.zs/";
	public static final String APP_FILE_FULLNAME = APP_FILE_FULLPATH+APP_FILE_NAME;
	public static final String APP_PAKEAGE = "com.jalvalia.zs";
	
	public static final String PLATFORM_KEY ="platform";
	public static final String PLATFORM_VALUE = "10053";
	public static final String APPID_KEY ="appid";
	public static final String APPID_VALUE = "zs";
	public static final String APPVER_KEY = "appver";
	public static final String APPVER_VALUE = "4.3";
	public static final String adMid = "10053";
	
	public static final int DOWNJOY_SUBMIT_OK = 1;
	public static final int DOWNJOY_SUBMIT_FAILED = -1;
	
	/**
	 * Folder name used both under assets in the APK and at the root of external storage by the
	 * resource copy.
	 */
	public static final String RESPATH = "com.jalvalia.zs";
	public static final String RES_VERSION_FILE = "res_version.txt";	
	/**
	 * verifyVersion needs an exact match with the stored file, so changing this value makes the
	 * next start copy the resources again.
	 */
	public static final String RES_VERSION_CODE = "00000014";

	public static final int DOWNJOY_AUTO_LOGIN = 1;
	public static final int DOWNJOY_CHANGE_USERID = 2;	
	
	public static final int ACTION_OPEN_POPUP = 1;
	public static final int ACTION_OPEN_BROWSER = 2;
	public static final int ACTION_OPEN_APP = 3;
	
	public static final String KEY_SESSIONID = "SessionId";
	public static final String KEY_POSITION = "Position";
	public static final String KEY_EVENT = "Event";

	public final static int EVENT_CLICK = 4;
	public final static int EVENT_ALARM_REPEATING = 5;
	public final static int EVENT_NOTICE_CLICK = 6;
	public final static int EVENT_UC_LOGIN = 7;
	
	public static final int SCALE_BUTTON_CLOSE = 15;
	
	
	public static final int S_OK = 0;
	public static final int E_DATA_NULL = -1;
	
	/**
	 * Progress reaches 100% when exactly this many bytes have been copied.
	 */
	public static final long mTotalSize = 520854551;	
	
	public static final int UPDATE_DATAERROR = -1;
	public static final int UPDATE_TIMER = 1;
	
	/**
	 * One minute in milliseconds: 60 × 1000 = 60,000.
	 */
	public static final int TIME_REPEATING_UNIT_MINUTE  = 60 * 1000;
	
}
