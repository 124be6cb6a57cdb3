/*
 * Holds one shared, app-wide state object for the Android client, created through getInstance and
 * reached later through currentInstance. Activity lifecycle hooks record the last resumed
 * activity, and window-focus and stop events set a background flag; dialogs, the document viewer
 * and the free-pass checks all run against that tracked activity. Session key, user id, device
 * key, notification flags and the free-pass counter are kept in preferences, while banner items,
 * contact lists, grouped results, paging and search values live in fields that screens share.
 * Several lookups map localized resource strings to numeric codes and back, and the age and gender
 * lookups need setMainActivity to have been called first.
 */
package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MirakanoUtil {
	/**
	 * Set by logOnResume through setFocusedActivity; dialogs, the document viewer and the
	 * free-pass checks dereference it, so it must be non-null when they run.
	 */
	private Activity focusedActivity = null;
	private MainActivity mainActivity = null;
	/**
	 * Set true by logOnStop when the tracked activity stops while unfocused, and cleared by
	 * onWindowFocusChanged when that activity regains focus.
	 */
	private boolean inBackground = false;
	/**
	 * Last window-focus value reported for the tracked activity; logOnStop reads it to decide
	 * whether the app has gone to the background.
	 */
	private boolean focused = false;
	private boolean busy = false;
	private boolean verified = false;
	private boolean dataLoaded;
	private ApiClient client = null;
	private GcmRegistrar storage = null;
	private GateManager config = null;
	public AppPreferences prefs = null;
	private String appVersion = null;
	/**
	 * Zero means no known user; getUserId then reloads the value from preferences on each call
	 * until a non-zero id is found.
	 */
	private Integer userId = Integer.valueOf(0);
	private UserInfo currentUser = null;
	private Context context;
	public ArrayList savedUsers = new ArrayList();

	public MirakanoUtil (Context context) {
		// Initialize managed objects.
		this.context = context;
		this.config = new GateManager(this.context);
		this.client = new ApiClient(this.context);
		// prefs must be assigned before the session check below, because getSessionKey and
		// getUserId both read it.
		this.prefs = new AppPreferences(this.context);
		this.storage = GcmRegistrar.getInstance(this.context);
		
		// Without a session key, build a user info from the stored user id.
		if (getSessionKey().equals("NONE")) {
			UserInfo sentinel = new UserInfo();
			sentinel.setUserId(this.getUserId().intValue());
		}
	}



	protected void logOnCreate (Activity activity, Bundle savedInstanceState) {
		Log.d(this.logTag, "onCreate " + activity.toString());
		if (savedInstanceState != null) {
			Log.d(this.logTag, "onCreate " + savedInstanceState.toString());
		}
		// A mismatch only means some other activity was resumed last; nothing changes here, the
		// hook only logs.
		if ((this.focusedActivity != null) && (!this.focusedActivity.equals(activity))) {
			Log.d(this.logTag, "onCreate " + activity.toString() + " is not current focused");
		}
	}

	protected void logOnPostCreate (Activity activity, Bundle savedInstanceState) {
		Log.d(this.logTag, "onPostCreate " + activity.toString());
		if ((this.focusedActivity != null) && (!this.focusedActivity.equals(activity))) {
			Log.d(this.logTag, "onPostCreate " + activity.toString() + " is not current focused");
		}
	}

	protected void logOnResume (Activity activity) {
		Log.d(this.logTag, "onResume " + activity.toString());
		// Resume is the only lifecycle hook that changes the tracked activity; every other hook
		// only compares against it.
		setFocusedActivity(activity);
	}

	protected void logOnPause (Activity activity) {
		Log.d(this.logTag, "onPause " + activity.toString());
		if ((this.focusedActivity != null) && (!this.focusedActivity.equals(activity))) {
			Log.d(this.logTag, "onPause " + activity.toString() + " is not current focused");
		}
	}

	protected void logOnStart (Activity activity) {
		Log.d(this.logTag, "onStart " + activity.toString());
		if ((this.focusedActivity != null) && (!this.focusedActivity.equals(activity))) {
			Log.d(this.logTag, "onStart " + activity.toString() + " is not current focused");
		}
	}

	protected void logOnStop (Activity activity) {
		Log.d(this.logTag, "onStop " + activity.toString());
		if ((this.focusedActivity != null) && (!this.focusedActivity.equals(activity))) {
			Log.d(this.logTag, "onStop " + activity.toString() + " is not current focused");
		}else if((this.focusedActivity != null) && (this.focusedActivity.equals(activity)) && (this.focused == false)) {
			setInBackground(true);
		}
	}

	public void onWindowFocusChanged (Activity activity, boolean focused) {
		Log.d(this.logTag, "onWindowFocusChanged " + activity.toString() + " is " + String.valueOf(focused));
		if ((this.focusedActivity != null) && (!this.focusedActivity.equals(activity))) {
			Log.d(this.logTag, "onWindowFocusChanged " + activity.toString() + " is not current focused");
		} else {
			// Background is cleared only on a change from unfocused to focused; repeated
			// focus-true events do nothing extra.
			if ((focused) && (!this.focused)) {
				setInBackground(false);
			}
			this.focused = focused;
		}
	}



	/**
	 * Replaces the tracked activity without any check, and null is accepted; the previous and new
	 * values are logged in that order.
	 */
	public void setFocusedActivity(Activity activity) {
		String next = activity != null ? activity.toString() : "null";
		String last = this.focusedActivity != null ? this.focusedActivity.toString() : "null";
		Log.d(this.logTag, "setCurrentFocusedActivity " + last);
		Log.d(this.logTag, "setCurrentFocusedActivity " + next);
		this.focusedActivity = activity;
	}

	private void setInBackground (boolean bInBackground) {
		Log.d(this.logTag, "bInBackground " + String.valueOf(bInBackground));
		if(bInBackground != this.inBackground) {
			if(bInBackground) {
			}
		}
		this.inBackground = bInBackground;
	}
	
	public void openWebPage(Activity currentActivity, String url) {
		Log.d("OPEN_WEB", url);
	      // Falls back to the util's own context when the activity has no application context.
	      Context applicationContext = currentActivity.getApplicationContext();
	      if (applicationContext == null)
	    	  applicationContext = this.context;
	      Intent intent = new Intent(currentActivity, WebViewActivity.class);
	      intent.putExtra("url", url);
	      // NEW_TASK is needed because the intent is started from an application context rather
	      // than from an activity.
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	      applicationContext.startActivity(intent);
	}

	public Activity getFocusedActivity() {
		return this.focusedActivity;
	} 

	public Activity getMainActivity() {
		return this.mainActivity;
	}

	/**
	 * Only the first call's context is kept; later calls return the same object and ignore their
	 * argument, and synchronization stops two concurrent first calls from each creating one.
	 */
	public static synchronized MirakanoUtil getInstance (Context context) {
		if (instance == null) {
			instance = new MirakanoUtil(context);
		}
		return instance;
	}

	/**
	 * Returns null until getInstance has run once; ensureItemsLoaded and requestItems go through
	 * this method, so they need that earlier call.
	 */
	public static synchronized MirakanoUtil currentInstance () {
		if (instance != null) {
			return instance;
		}
		return null;
	}

	
	private void copyEulaFromRaw(Resources resource) throws IOException{
		// fileName starts with a slash because it is appended directly to the directory path in
		// copyRawResource.
		copyRawResource(resource, R.raw.eula_sk, "/eula_sk.docx");
	}
	/**
	 * Streams the raw resource to the fixed table directory in 8 KB chunks; try-with-resources
	 * closes the output file and both input streams even when a read or write throws.
	 */
	private void copyRawResource(Resources resource, int resourceId, String fileName) throws IOException {
		byte[] buf = new byte[8192];
		try (InputStream is = resource.openRawResource(resourceId);
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fo = new FileOutputStream("/sdcard/android/data/"+ "com.zenrivio.shunkano.android.dev" + "/table" + fileName)) {
			int len = 0;
			// read returns -1 only at end of stream, so the loop stops there; a zero-length read
			// writes nothing and the loop continues.
			while((len = bis.read(buf)) >= 0){
				fo.write(buf, 0, len);
			}
			fo.flush();
		}
	}
	// Whether the array has at least one element
	boolean hasContent(JSONArray items){
		boolean hasContent = false;
		for(int i = 0; i < items.length(); i++) {
			if(items != null){
				hasContent = true;
				break;
			}
		}
		return hasContent;
	}
	
	// Open Document
	private void openDocument(String filePath){
		// Needs a tracked activity, because startActivity is called on it directly.
		Activity currentActivity = getFocusedActivity();
		Intent intent = new Intent();
		File file = new File(filePath);
	 
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// Uri.fromFile yields a file URI, and the MIME type decides which installed viewer can
		// take the ACTION_VIEW intent.
		intent.setDataAndType(Uri.fromFile(file), "application/msword");
		currentActivity.startActivity(intent);

	}
	 
	// Whether a file exists at the given path
	private boolean fileExists(String filePath){
		boolean exist = false;
	 
		File file = new File(filePath);
	 
		if(file.exists()) exist = true;
	 
		return exist;
	}

	final void showMessageDialog(String message) {
		// Builds the dialog on the tracked activity, so calling this with none tracked fails; the
		// dialog can only be dismissed through its single positive button.
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getFocusedActivity());
		builder.setMessage(message).setCancelable(false).setPositiveButton(this.getFocusedActivity().getApplicationContext().getResources().getString(R.string.YES), new DismissClickListener(this));

		AlertDialog alert = builder.create();
		// The message TextView only exists after show(), so the centering below has to follow this
		// call.
		alert.show();
		((TextView)alert.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
	}
	protected Integer getUserId () {
		// The unboxed compare treats a stored 0 as missing; if preferences also hold 0, the field
		// stays 0 and hasUserId reports false.
		if (this.userId == 0)
			this.userId = this.prefs.getInt("sircleUserId", 0);
		return this.userId;
	}


	/**
	 * Copies the bundled EULA to external storage if it is not already there, then opens it in a
	 * viewer; nothing happens except a log line when external storage is not mounted.
	 */
	public void prepareEulaDocument() throws IOException{
		File d;
		// Check whether the SD card is mounted or not.
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			d = new File("/sdcard/android/data/"+ "com.zenrivio.shunkano.android.dev" + "/table");
			Resources resources = getFocusedActivity().getApplicationContext().getResources(); 
			
			String fileName = "eula_sk.docx";
			
			// Both branches copy the file when it is missing; only this one has to create the
			// directory first, and the copy follows mkdirs so the output path exists.
			if(!d.exists()){
				d.mkdirs();
				if(!fileExists("/sdcard/android/data/"+ "com.zenrivio.shunkano.android.dev" + "/table" + "/"+ fileName)){
					copyEulaFromRaw(resources);
					Log.d("copy_file","TRUE");
				}
				
				Log.d("Dir", "MAKE");
				
			}else{
				if(!fileExists("/sdcard/android/data/"+ "com.zenrivio.shunkano.android.dev" + "/table" + "/"+ fileName)){
					copyEulaFromRaw(resources);
					Log.d("copy_file","TRUE");
				}
				
				Log.d("Dir", "Exist");
			}
			// If the copy throws IOException, the method exits before reaching this open call.
			openDocument("/sdcard/android/data/"+ "com.zenrivio.shunkano.android.dev" + "/table" + "/"+ fileName);
		}else{
			Log.d("Dir", "MAKE_FAIL");
		}
	}		
	
	/**
	 * Counts calls while no free pass is active; the call that pushes the stored count above 5
	 * grants a pass dated today instead of only saving the count.
	 */
	protected void updateToggleCount() throws ParseException{
		if(!hasActiveFreePass()){
			Activity currentActivity = getFocusedActivity();
			SharedPreferences prefs = currentActivity.getSharedPreferences("com.zenrivio.mirakano.android", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			int current_count = prefs.getInt("toggle_count",0);
			
			current_count += 1;
			
			Log.d("COUNT", String.valueOf(current_count));
			
			// Example: with 5 stored, this call makes it 6, so the pass flag, the count 6 and
			// today's yyyyMMdd date are all written in one commit.
			if(current_count > 5){
				// Nothing has been committed yet at this point, so this re-check reads the same
				// preferences as the outer one.
				if(!hasActiveFreePass()){
					editor.putBoolean("sns_free_pass", true);
					editor.putInt("toggle_count", current_count);
					editor.putString("free_pass_getting_date",new SimpleDateFormat("yyyyMMdd").format(new Date()));
				}
			}else{
				editor.putInt("toggle_count", current_count);
			}
			
			editor.commit();
		}
	}
	
	/**
	 * A pass is active only while the flag is set and its stored day is not before today; the
	 * first check on a later day clears the flag, the count, the first-popup flag and the date, so
	 * counting starts again from 0.
	 */
	protected boolean hasActiveFreePass() throws ParseException{
		boolean isFreePassActive = false;
		Activity currentActivity = getFocusedActivity();
		SharedPreferences prefs = currentActivity.getSharedPreferences("com.zenrivio.mirakano.android", Context.MODE_PRIVATE);
		if(prefs.getBoolean("sns_free_pass", false)){
			// With the flag set but the date still "NONE", the pass counts as inactive and nothing
			// is reset.
			if(!prefs.getString("free_pass_getting_date", "NONE").equals("NONE")){
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date then = sdf.parse(prefs.getString("free_pass_getting_date", "NONE"));
				// Formatting and then parsing today drops the time of day, so the comparison works
				// per day: the same day keeps the pass, and any later day ends it.
				Date now = sdf.parse(sdf.format(new Date()));
				if(now.after(then)){
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("toggle_count", 0);
					editor.putBoolean("sns_first_popup", false);
					editor.putBoolean("sns_free_pass", false);
					editor.putString("free_pass_getting_date", "NONE");
					editor.commit();
				}else{
					isFreePassActive = true;
				}
			}
		}
		
		return isFreePassActive;
	}
	
	public ArrayList contactsFirst = new ArrayList();
	public ArrayList contactsSecond = new ArrayList();
	/**
	 * Keyed by the group index given to putGroup; LinkedHashMap keeps groups in insertion order,
	 * and re-putting an existing key keeps its first position.
	 */
	public HashMap groupedItems = new LinkedHashMap();
	private Uri uri;
	public boolean ready = false;
	/**
	 * Final fields with constant initializers are compile-time constants, which lets setMode use
	 * them as case labels.
	 */
	public final int gridMode = 46;
	public final int listMode = 47;
	private int mode;
	private String searchText;
	private int selectedCode;
	private int pageIndex = 0;
	private char gender;
	public JSONObject jsonObject;
	final String logTag = "MirakanoProd_Util";
	/**
	 * Backs getInstance and currentInstance; it stays null until the first getInstance call.
	 */
	private static MirakanoUtil instance = null;
	/**
	 * Null means no banner list is held yet; ensureItemsLoaded and requestItems send a request
	 * only while it is null.
	 */
	JSONArray items = null;
	/**
	 * Written by pickRandomImageUrl and read by getTargetUrl, so the target URL always matches the
	 * image chosen last.
	 */
	private int itemIndex;
	private final int codeFirst = 9999;
	private final int codeSecond = 8888;
	private final int codeThird = 7777;
	private final int codeFourth = 6666;

	/**
	 * Returns the stored key if one exists; otherwise it derives a name-based UUID from the
	 * Android id, or from the device id or a random UUID, hashes it together with the Wi-Fi MAC,
	 * and stores the result for later calls.
	 */
	public String getDeviceKey() {
		String deviceKeyPrefix = "mirakanoProd|";
		String deviceKeyId = null;
		String legacyId = this.prefs.getString("sirclePreferencesUDIDKey");
		if (legacyId == null) {
			String androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
			String uuid = null;
		    try {
		    	String androidIdKnownDump = "9774d56d682e549c"; 
				if (!androidIdKnownDump.equals(androidId)) {
					// nameUUIDFromBytes is deterministic, so the same Android id always yields the
					// same UUID string.
					UUID androidIdUuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
					uuid = androidIdUuid.toString();
				} else {
					// For this known shared android id, use the device id or a random UUID instead.
					final String imei = ((TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();  
					UUID imeiUuid = null;
					if (imei != null) {
						imeiUuid = UUID.nameUUIDFromBytes(imei.getBytes("utf8"));
					} else {
						imeiUuid = UUID.randomUUID();
					}
					uuid = imeiUuid.toString();
				}
				deviceKeyId = uuid;
				// The MAC address is appended to the UUID before hashing, so the key depends on
				// both values.
				String salt = ((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
				
				// SHA-1 gives 20 bytes, and each one becomes two uppercase hex digits, so the
				// hashed id is 40 characters long.
				byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((uuid + salt).getBytes("utf8"));
				StringBuilder buffer = new StringBuilder();
				
				for (byte value : sha1) {
					buffer.append(String.format("%02X", value));
				}
				
				deviceKeyId = buffer.toString();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			// The prefix is added on every path; if hashing throws after the UUID was built, the
			// stored key is the prefix plus that UUID without hashing.
			deviceKeyId = deviceKeyPrefix + deviceKeyId;
			// Persisting the key here means every later call takes the legacyId branch and returns
			// the same value.
			this.prefs.putString("sirclePreferencesUDIDKey", deviceKeyId);
		} else {
			deviceKeyId = legacyId;
		}
		return deviceKeyId;
	}
	protected String getSessionKey () {
		// "NONE" is the sentinel for having no session; the constructor compares against it.
		return this.prefs.getStringOrDefault("sessionKey", "NONE");
	}
	/**
	 * Sends a banner request only when no items are held, passing a one-element array the callback
	 * can write to, and returns whatever that element holds when requestBanners returns; with
	 * items present it reports whether the array is non-empty.
	 */
	protected boolean ensureItemsLoaded() {
		boolean[] loaded = new boolean[1];
		loaded[0] = false;
		if (this.items == null) {
			MirakanoUtil.currentInstance().getClient().requestBanners(1, 1, new BannerDataCallback(this, loaded));
			return loaded[0];
		}
		loaded[0] = hasContent(items);
		return loaded[0];
	}
	/**
	 * Asks for banners only while items is null; a second call made after items is set sends
	 * nothing.
	 */
	protected void requestItems() throws JSONException {
		if (this.items == null) {
			MirakanoUtil.currentInstance().getClient().requestBanners(1, 1, new BannerCallback(this));
		}
	}
	/**
	 * Needs a non-empty items array: with count 3 and Math.random() at 0.7, floor(2.1) gives index
	 * 2, and the result always falls in 0 to count-1.
	 */
	protected String pickRandomImageUrl() throws JSONException {
		int count = this.items.length();
		// Randomly select an item.
		this.itemIndex = (int)Math.floor(Math.random() * count);
		JSONObject selectedItem = this.items.getJSONObject(this.itemIndex);
		String imageName = selectedItem.getString("imageUrl");
		
		return "https://images.example/3/" + imageName ;
	}
	/**
	 * Uses the index chosen by the last pickRandomImageUrl call; a missing item or "url" key is
	 * logged and null is returned.
	 */
	protected String getTargetUrl () {
		String targetUrl = null;
		try {
			targetUrl = this.items.getJSONObject(this.itemIndex).getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("TARGET_URL", String.valueOf(targetUrl));
		return targetUrl;
	}

	/**
	 * Codes -9 and -2 count as handled even when no activity is tracked and so nothing is shown;
	 * every other code returns false, leaving it to the caller.
	 */
	protected boolean handleErrorCode(Integer code, JSONObject json) {
		boolean handled = true;
		switch (code) {
			case -9:
				if (getFocusedActivity() != null) {
					// The alert is posted to the UI thread, so this method can be called from a
					// network callback thread.
					getFocusedActivity().runOnUiThread(new SuspendedAlertRunnable(this));
				}
				break;
			case -2:
				if (getFocusedActivity() != null) {
					getFocusedActivity().runOnUiThread(new LoginPromptRunnable(this));
				}
				break;
			default:
				handled = false;
				break;
		}
		return handled;
	}

	protected String getPlatform() {
		return "android";
	}
	protected void setSessionKey (String key) {
		this.prefs.putString("sessionKey", key);
	}
	protected void setGcmRegistrationId(String gcmRegistrationId) {
		this.prefs.putString("sircleGCMRegistrationId", gcmRegistrationId);
	}
	/**
	 * Only the character '1' turns a flag on; any other character, including '0', stores false.
	 */
	protected void saveNotificationSettings(char msgNoti, char visitNoti, char typeNoti) {
		if(msgNoti == '1'){
			this.prefs.putBoolean("msg_noti", true);
		}else{
			this.prefs.putBoolean("msg_noti", false);
		}
		
		if(visitNoti == '1'){
			this.prefs.putBoolean("visit_noti", true);
		}else{
			this.prefs.putBoolean("visit_noti", false);
		}
		
		if(typeNoti == '1'){
			this.prefs.putBoolean("type_noti", true);
		}else{
			this.prefs.putBoolean("type_noti", false);
		}
	}
	protected boolean getBooleanPref(String key){
		// Keys that were never written read as true, so notifications count as enabled until
		// saveNotificationSettings stores them.
		return this.prefs.getBoolean(key, true);
	}
	protected boolean hasUserId () {
		return this.getUserId() > 0;
	}
	protected Context getContext () {
		return this.context;
	}
	public GateManager getConfig() {
		return this.config;
	}
	public ApiClient getClient() {
		return this.client;
	}
	public GcmRegistrar getStorage() {
		return this.storage;
	}
	/**
	 * Keeps the cached id and the stored id in step; passing null resets both to 0, so hasUserId
	 * then reports false.
	 */
	protected void setCurrentUser (UserInfo user) {
		this.currentUser = user;
		if (this.currentUser == null) {
			this.userId = 0;
			this.prefs.putInt("sircleUserId", 0);
		} else {
			this.userId = this.currentUser.getUserId();
			this.prefs.putInt("sircleUserId", this.userId.intValue());
		}
	}
	protected String getAppVersion () {
		// The version is looked up once and cached; a failed package lookup caches "1.0.0"
		// instead.
		if (this.appVersion != null) return this.appVersion;
		try {
			PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
			Log.d(this.logTag, String.valueOf(packageInfo.versionName));
			this.appVersion = String.valueOf(packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			this.appVersion = "1.0.0";
		}
		return this.appVersion;
	}
	
	/**
	 * Builds "prefix/entry" from two string resources; codes come in blocks of 256, for example
	 * 513 = 512 + 1 gives the KT prefix with KT_02, and an unknown code returns an empty string.
	 */
	public String getCountryLabel(int code){
		String CountryLabel = "";
		Resources currentRes = this.context.getResources();
		if(code == 0){
			CountryLabel =  currentRes.getString(R.string.HKD) + "/" + currentRes.getString(R.string.HKD_01);
		}else if(code == 256){
			CountryLabel =  currentRes.getString(R.string.TH) + "/" + currentRes.getString(R.string.TH_01);
		}else if(code == 257){
			CountryLabel =  currentRes.getString(R.string.TH) + "/" + currentRes.getString(R.string.TH_02);
		}else if(code == 258){
			CountryLabel =  currentRes.getString(R.string.TH) + "/" + currentRes.getString(R.string.TH_03);
		}else if(code == 259){
			CountryLabel =  currentRes.getString(R.string.TH) + "/" + currentRes.getString(R.string.TH_04);
		}else if(code == 260){
			CountryLabel =  currentRes.getString(R.string.TH) + "/" + currentRes.getString(R.string.TH_05);
		}else if(code == 261){
			CountryLabel =  currentRes.getString(R.string.TH) + "/" + currentRes.getString(R.string.TH_06);
		}else if(code == 512){
			CountryLabel =  currentRes.getString(R.string.KT) + "/" + currentRes.getString(R.string.KT_01);
		}else if(code == 513){
			CountryLabel =  currentRes.getString(R.string.KT) + "/" + currentRes.getString(R.string.KT_02);
		}else if(code == 514){
			CountryLabel =  currentRes.getString(R.string.KT) + "/" + currentRes.getString(R.string.KT_03);
		}else if(code == 515){
			CountryLabel =  currentRes.getString(R.string.KT) + "/" + currentRes.getString(R.string.KT_04);
		}else if(code == 516){
			CountryLabel =  currentRes.getString(R.string.KT) + "/" + currentRes.getString(R.string.KT_05);
		}else if(code == 517){
			CountryLabel =  currentRes.getString(R.string.KT) + "/" + currentRes.getString(R.string.KT_06);
		}else if(code == 518){
			CountryLabel =  currentRes.getString(R.string.KT) + "/" + currentRes.getString(R.string.KT_07);
		}else if(code == 768){
			CountryLabel =  currentRes.getString(R.string.GS) + "/" + currentRes.getString(R.string.GS_01);
		}else if(code == 769){
			CountryLabel =  currentRes.getString(R.string.GS) + "/" + currentRes.getString(R.string.GS_02);
		}else if(code == 770){
			CountryLabel =  currentRes.getString(R.string.GS) + "/" + currentRes.getString(R.string.GS_03);
		}else if(code == 771){
			CountryLabel =  currentRes.getString(R.string.GS) + "/" + currentRes.getString(R.string.GS_04);
		}else if(code == 772){
			CountryLabel =  currentRes.getString(R.string.GS) + "/" + currentRes.getString(R.string.GS_05);
		}else if(code == 773){
			CountryLabel =  currentRes.getString(R.string.GS) + "/" + currentRes.getString(R.string.GS_06);
		}else if(code == 1024){
			CountryLabel =  currentRes.getString(R.string.DH) + "/" + currentRes.getString(R.string.DH_01);
		}else if(code == 1025){
			CountryLabel =  currentRes.getString(R.string.DH) + "/" + currentRes.getString(R.string.DH_02);
		}else if(code == 1026){
			CountryLabel =  currentRes.getString(R.string.DH) + "/" + currentRes.getString(R.string.DH_03);
		}else if(code == 1027){
			CountryLabel =  currentRes.getString(R.string.DH) + "/" + currentRes.getString(R.string.DH_04);
		}else if(code == 1280){
			CountryLabel =  currentRes.getString(R.string.KS) + "/" + currentRes.getString(R.string.KS_01);
		}else if(code == 1281){
			CountryLabel =  currentRes.getString(R.string.KS) + "/" + currentRes.getString(R.string.KS_02);
		}else if(code == 1282){
			CountryLabel =  currentRes.getString(R.string.KS) + "/" + currentRes.getString(R.string.KS_03);
		}else if(code == 1283){
			CountryLabel =  currentRes.getString(R.string.KS) + "/" + currentRes.getString(R.string.KS_04);
		}else if(code == 1284){
			CountryLabel =  currentRes.getString(R.string.KS) + "/" + currentRes.getString(R.string.KS_05);
		}else if(code == 1285){
			CountryLabel =  currentRes.getString(R.string.KS) + "/" + currentRes.getString(R.string.KS_06);
		}else if(code == 1536){
			CountryLabel =  currentRes.getString(R.string.JK) + "/" + currentRes.getString(R.string.JK_01);
		}else if(code == 1537){
			CountryLabel =  currentRes.getString(R.string.JK) + "/" + currentRes.getString(R.string.JK_02);
		}else if(code == 1538){
			CountryLabel =  currentRes.getString(R.string.JK) + "/" + currentRes.getString(R.string.JK_03);
		}else if(code == 1539){
			CountryLabel =  currentRes.getString(R.string.JK) + "/" + currentRes.getString(R.string.JK_04);
		}else if(code == 1540){
			CountryLabel =  currentRes.getString(R.string.JK) + "/" + currentRes.getString(R.string.JK_05);
		}else if(code == 1792){
			CountryLabel =  currentRes.getString(R.string.SK) + "/" + currentRes.getString(R.string.SK_01);
		}else if(code == 1793){
			CountryLabel =  currentRes.getString(R.string.SK) + "/" + currentRes.getString(R.string.SK_02);
		}else if(code == 1794){
			CountryLabel =  currentRes.getString(R.string.SK) + "/" + currentRes.getString(R.string.SK_03);
		}else if(code == 1795){
			CountryLabel =  currentRes.getString(R.string.SK) + "/" + currentRes.getString(R.string.SK_04);
		}else if(code == 2048){
			CountryLabel =  currentRes.getString(R.string.GJ) + "/" + currentRes.getString(R.string.GJ_01);
		}else if(code == 2049){
			CountryLabel =  currentRes.getString(R.string.GJ) + "/" + currentRes.getString(R.string.GJ_02);
		}else if(code == 2050){
			CountryLabel =  currentRes.getString(R.string.GJ) + "/" + currentRes.getString(R.string.GJ_03);
		}else if(code == 2051){
			CountryLabel =  currentRes.getString(R.string.GJ) + "/" + currentRes.getString(R.string.GJ_04);
		}else if(code == 2052){
			CountryLabel =  currentRes.getString(R.string.GJ) + "/" + currentRes.getString(R.string.GJ_05);
		}else if(code == 2053){
			CountryLabel =  currentRes.getString(R.string.GJ) + "/" + currentRes.getString(R.string.GJ_06);
		}else if(code == 2054){
			CountryLabel =  currentRes.getString(R.string.GJ) + "/" + currentRes.getString(R.string.GJ_07);
		}else if(code == 2055){
			CountryLabel =  currentRes.getString(R.string.GJ) + "/" + currentRes.getString(R.string.GJ_08);
		}
		return CountryLabel;
	}
	
	public void setGender(char gender){
		this.gender = gender;
	}
	public void setDataLoaded(boolean bool){
		this.dataLoaded = bool;
	}
	public void setVerified(boolean verify){
		this.verified = verify;
	}
	public void setUri(Uri fixedUri){
		this.uri = fixedUri;
	}
	/**
	 * Values other than gridMode and listMode leave the mode unchanged.
	 */
	public void setMode(int mode){
		// Other values fall through the switch without a default branch.
		switch(mode){
			case gridMode:
				this.mode = this.gridMode;
				break;
			case listMode:
				this.mode = this.listMode;
				break;
		}
	}
	public void setSearchText(String searchText){
		this.searchText = searchText;
	}
	public void setJsonObject(JSONObject jObject){
		this.jsonObject = jObject;
	}
	/**
	 * Compares against the main activity's resources, so setMainActivity must have been called;
	 * the 10 label and any unmatched text both give 0, while labels 20 to 50 give 1 to 4.
	 */
	public int getAgeMetricCode(String ageMetric){
		int metricCode = 0;
		if(! ageMetric.equals(this.getMainActivity().getApplicationContext().getResources().getString(R.string.AGE_METRIC_10))){
			if(ageMetric.equals(this.getMainActivity().getApplicationContext().getResources().getString(R.string.AGE_METRIC_20))){
				metricCode = 1;
			}else if(ageMetric.equals(this.getMainActivity().getApplicationContext().getResources().getString(R.string.AGE_METRIC_30))){
				metricCode = 2;
			}else if(ageMetric.equals(this.getMainActivity().getApplicationContext().getResources().getString(R.string.AGE_METRIC_40))){
				metricCode = 3;
			}else if(ageMetric.equals(this.getMainActivity().getApplicationContext().getResources().getString(R.string.AGE_METRIC_50))){
				metricCode = 4;
			}
		}
		return metricCode;
	}
	
	/**
	 * Only an exact match with the male label gives 'm'; every other string, including an empty
	 * one, gives 'f'.
	 */
	public char getGenderCode (String gender) {
		char genderCode = 'f';
		if(gender.equals(this.getMainActivity().getApplicationContext().getResources().getString(R.string.GENDER_MALE))){
			genderCode = 'm';
		}
		return genderCode;
	}
	
	/**
	 * Matches only the entry label, such as TH_02 giving 257, never the combined "prefix/entry"
	 * text from getCountryLabel; unknown text gives -1, and if two entries share the same text the
	 * first branch wins, so entries must be added here and in getCountryLabel together.
	 */
	public int getCountryCode (String country) {
		int CountryCode = -1;
		Resources currentRes = this.context.getResources();
		if(country.equals(currentRes.getString(R.string.HKD_01))){
			CountryCode =  0;
		}else if(country.equals(currentRes.getString(R.string.TH_01))){
			CountryCode = 256;
		}else if(country.equals(currentRes.getString(R.string.TH_02))){
			CountryCode = 257;
		}else if(country.equals(currentRes.getString(R.string.TH_03))){
			CountryCode = 258;
		}else if(country.equals(currentRes.getString(R.string.TH_04))){
			CountryCode = 259;
		}else if(country.equals(currentRes.getString(R.string.TH_05))){
			CountryCode = 260;
		}else if(country.equals(currentRes.getString(R.string.TH_06))){
			CountryCode = 261;
		}else if(country.equals(currentRes.getString(R.string.KT_01))){
			CountryCode = 512;
		}else if(country.equals(currentRes.getString(R.string.KT_02))){
			CountryCode = 513;
		}else if(country.equals(currentRes.getString(R.string.KT_03))){
			CountryCode = 514;
		}else if(country.equals(currentRes.getString(R.string.KT_04))){
			CountryCode = 515;
		}else if(country.equals(currentRes.getString(R.string.KT_05))){
			CountryCode = 516;
		}else if(country.equals(currentRes.getString(R.string.KT_06))){
			CountryCode = 517;
		}else if(country.equals(currentRes.getString(R.string.KT_07))){
			CountryCode = 518;
		}else if(country.equals(currentRes.getString(R.string.GS_01))){
			CountryCode = 768;
		}else if(country.equals(currentRes.getString(R.string.GS_02))){
			CountryCode = 769;
		}else if(country.equals(currentRes.getString(R.string.GS_03))){
			CountryCode = 770;
		}else if(country.equals(currentRes.getString(R.string.GS_04))){
			CountryCode = 771;
		}else if(country.equals(currentRes.getString(R.string.GS_05))){
			CountryCode = 772;
		}else if(country.equals(currentRes.getString(R.string.GS_06))){
			CountryCode = 773;
		}else if(country.equals(currentRes.getString(R.string.DH_01))){
			CountryCode =  1024;
		}else if(country.equals(currentRes.getString(R.string.DH_02))){
			CountryCode =  1025;
		}else if(country.equals(currentRes.getString(R.string.DH_03))){
			CountryCode =  1026;
		}else if(country.equals(currentRes.getString(R.string.DH_04))){
			CountryCode =  1027;
		}else if(country.equals(currentRes.getString(R.string.KS_01))){
			CountryCode =  1280;
		}else if(country.equals(currentRes.getString(R.string.KS_02))){
			CountryCode =  1281;
		}else if(country.equals(currentRes.getString(R.string.KS_03))){
			CountryCode =  1282;
		}else if(country.equals(currentRes.getString(R.string.KS_04))){
			CountryCode =  1283;
		}else if(country.equals(currentRes.getString(R.string.KS_05))){
			CountryCode =  1284;
		}else if(country.equals(currentRes.getString(R.string.KS_06))){
			CountryCode =  1285;
		}else if(country.equals(currentRes.getString(R.string.JK_01))){
			CountryCode =  1536;
		}else if(country.equals(currentRes.getString(R.string.JK_02))){
			CountryCode =  1537;
		}else if(country.equals(currentRes.getString(R.string.JK_03))){
			CountryCode =  1538;
		}else if(country.equals(currentRes.getString(R.string.JK_04))){
			CountryCode =  1539;
		}else if(country.equals(currentRes.getString(R.string.JK_05))){
			CountryCode =  1540;
		}else if(country.equals(currentRes.getString(R.string.SK_01))){
			CountryCode =  1792;
		}else if(country.equals(currentRes.getString(R.string.SK_02))){
			CountryCode =  1793;
		}else if(country.equals(currentRes.getString(R.string.SK_03))){
			CountryCode =  1794;
		}else if(country.equals(currentRes.getString(R.string.SK_04))){
			CountryCode =  1795;
		}else if(country.equals(currentRes.getString(R.string.GJ_01))){
			CountryCode =  2048;
		}else if(country.equals(currentRes.getString(R.string.GJ_02))){
			CountryCode =  2049;
		}else if(country.equals(currentRes.getString(R.string.GJ_03))){
			CountryCode =  2050;
		}else if(country.equals(currentRes.getString(R.string.GJ_04))){
			CountryCode =  2051;
		}else if(country.equals(currentRes.getString(R.string.GJ_05))){
			CountryCode =  2052;
		}else if(country.equals(currentRes.getString(R.string.GJ_06))){
			CountryCode =  2053;
		}else if(country.equals(currentRes.getString(R.string.GJ_07))){
			CountryCode =  2054;
		}else if(country.equals(currentRes.getString(R.string.GJ_08))){
			CountryCode =  2055;
		}
		return CountryCode;
	}
	public void setBusy(boolean busy) {
		this.busy = busy;
	}
	/**
	 * Stores the caller's list itself, so later changes made through addContactsFirst or
	 * clearContactsFirst also appear in the caller's list.
	 */
	public void setContactsFirst(ArrayList contactsFirst) {
		this.contactsFirst = contactsFirst;
	}
	/**
	 * The list is emptied only when the flag is true; false leaves it untouched.
	 */
	public void clearContactsFirst(boolean clear) {
		if (clear)
			this.contactsFirst.clear();
	}
	public void addContactsFirst(ArrayList contactsFirst) {
		this.contactsFirst.addAll(contactsFirst);
	}
	public void setContactsSecond(ArrayList contactsSecond) {
		this.contactsSecond = contactsSecond;
	}
	public void addContactsSecond(ArrayList contactsSecond) {
		this.contactsSecond.addAll(contactsSecond);
	}
	public void setSelectedCode(int selectedCode){
		this.selectedCode = selectedCode;
	}
	/**
	 * Compares calendar years only, using the first four characters as the birth year, so a user
	 * whose birth year is 18 years back counts as adult even before the birthday itself; a shorter
	 * or non-numeric prefix throws.
	 */
	public boolean isAdult(String birthday){
		int userYear = Integer.parseInt(birthday.substring(0, 4));
		long todayDate = System.currentTimeMillis();
		Date nowDate = new Date(todayDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		int currentYear = Integer.parseInt(sdf.format(nowDate));
		if((currentYear - userYear) >= 18){
			return true;
		}
		else{
			return false;
		}
	}
	/**
	 * NO_WRAP keeps the output on a single line with no trailing newline.
	 */
	public String encodeBase64(String str) throws UnsupportedEncodingException {
		byte[] data = str.getBytes("UTF-8");
		String base64 = Base64.encodeToString(data, Base64.NO_WRAP);
		
		return base64;
	}
	
	public String decodeBase64(String str) throws UnsupportedEncodingException {
		String original = "";
		try {
			// Only the text before the first space is decoded; any failure is logged and returns
			// the literal "DECODE FAIL" rather than throwing.
			byte[] data = Base64.decode(str.split(" ")[0], Base64.DEFAULT);
	
			original = new String(data, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("DECODE_FAIL", "original comment" + str);
			original = "DECODE FAIL";
		}
		return original;
	}
	
	/**
	 * Empty groups are never stored, so every key in groupedItems maps to a non-empty list;
	 * putting the same index again replaces that group.
	 */
	public void putGroup(ArrayList group, int index){
		if(group.size() != 0){
			this.groupedItems.put(index, group);
		}
	}
	
	/**
	 * Same as putGroup, but it also logs the group count after each store.
	 */
	public void putGroupAndLog(ArrayList group, int index){
		if(group.size() != 0){
			this.groupedItems.put(index, group);
			Log.d("GET_HASH", String.valueOf(this.groupedItems.size()));
		}
	}
	
	/**
	 * Builds a decimal digit mask for one contact: the ones digit marks Skype, tens WeChat,
	 * hundreds Line and thousands Kakao, so Skype empty with WeChat and Kakao set gives 0 + 10 +
	 * 1000 = 1010.
	 */
	public int getContactMask(int index, int code){
		int mask = 1;
		
		if(code == 0){
			if(!((UserInfo) this.contactsFirst.get(index)).getSkypeId().equals("")){
				Log.d("SKYPE", "NOT NULL");
			}else{
				mask = 0;
			}
			
			if(!((UserInfo) this.contactsFirst.get(index)).getWechatId().equals("")){
				Log.d("WECHAT", "NOT NULL");
				mask = mask + 10;
			}
			
			if(!((UserInfo) this.contactsFirst.get(index)).getLineId().equals("")){
				Log.d("LINE", "NOT NULL");
				mask = mask + 100;
			}
			
			if(!((UserInfo) this.contactsFirst.get(index)).getKakaoId().equals("")){
				Log.d("KAKAO", "NOT NULL");
				mask = mask + 1000;
			}
		}else{
			// Code 1 reads the second list with the same digit encoding; any code other than 0 or
			// 1 returns 0.
			if(code == 1){
				if(((UserInfo) this.contactsSecond.get(index)).getSkypeId().equals("")){
					mask = 0;
				}
				
				if(!((UserInfo) this.contactsSecond.get(index)).getWechatId().equals("")){
					mask = mask + 10;
				}
				
				if(!((UserInfo) this.contactsSecond.get(index)).getLineId().equals("")){
					mask = mask + 100;
				}
				
				if(!((UserInfo) this.contactsSecond.get(index)).getKakaoId().equals("")){
					mask = mask + 1000;
				}
			}else{
				mask = 0;
			}
		}
		return mask;
	}
	
	public void setMainActivity(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	/**
	 * Needs setMainActivity to have been called; a JSONException thrown by the activity's handler
	 * is printed and swallowed here.
	 */
	protected void notifyMainActivity(String algo, JSONObject json){
		try {
			this.mainActivity.onBadgeUpdate(algo, json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Paging starts again from 0; nextPage moves it up one at a time and getPageIndex reads it.
	 */
	public void resetPage(){
		this.pageIndex = 0;
	}
	
	public Date now () {
		long millis = System.currentTimeMillis();
		return new Date(millis);
	}
	
	public char getGender(){
		return this.gender;
	}
	
	/**
	 * Returns the live map rather than a copy, so callers' changes show up in getItem.
	 */
	public HashMap getGroupedItems(){
		return this.groupedItems;
	}
	
	/**
	 * gid must be a key that putGroup stored and cid must be a valid position in that group;
	 * otherwise the lookup throws.
	 */
	public UserInfo getItem(int gid, int cid){
		ArrayList temp = (ArrayList) this.groupedItems.get(gid);
		UserInfo userObj = (UserInfo) temp.get(cid);
		return userObj;
	}
	
	public JSONObject getJsonObject(){
		return this.jsonObject;
	}
	
	public ArrayList getContactsFirst(){
		return this.contactsFirst;
	}
	
	public ArrayList getContactsSecond(){
		return this.contactsSecond;
	}
	public boolean getBusy(){
		return this.busy;
	}
	
	public int getPageIndex(){
		Log.d("SEARCH_PAGE_INDEX", String.valueOf(this.pageIndex));
		return this.pageIndex;
	}
	
	public boolean getDataLoaded(){
		return this.dataLoaded;
	}
	
	public void nextPage(){
		this.pageIndex++;
	}
	
	public int getSelectedCode(){
		return this.selectedCode;
	}
	
	public String getSearchText(){
		return this.searchText;
	}
	
	public Uri getUri(){
		return this.uri;
	}
	
	public boolean getVerified(){
		return this.verified;
	}
	
	/**
	 * Returns the live list that is also exposed as the public savedUsers field.
	 */
	public ArrayList getSavedUsers(){
		return this.savedUsers;
	}
}
