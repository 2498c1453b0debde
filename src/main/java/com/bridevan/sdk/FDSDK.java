/*
 * Holds the SDK state for the whole process and passes host Activity events on to registered
 * callbacks. One instance, created on the first getInstance call, keeps the host Activity, the
 * endpoint table read from fdsdk_config.properties, the login token and the identify record. The
 * user, pay, share and identify classes read and write these fields directly rather than passing
 * them along. init must run before anything that uses getContext or getURL. The host must forward
 * each lifecycle call to the matching method here so that every callback receives it.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.bridevan.sdk.DeviceInfor.FDPostDeviceInfo;
import com.bridevan.sdk.identify.IdentifyInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FDSDK {

	/**
	 * Assigned only inside getInstance, and only while null, so every caller shares one token, one
	 * config and one callback list.
	 */
	private static FDSDK instance = null;

	public boolean isLogin = false;
	public IdentifyInfo identifyInfo;
	/**
	 * FDUser sets this after each login answer (null when parsing failed) and logout clears it.
	 * FDPay, FDIDActivity and submitExtraData call getUserID on it, so they need a successful
	 * login first.
	 */
	public UToken tokenData;

	private Activity context;
	private IFDSDKListener listener;
	private Properties config = new Properties();
	/**
	 * Each setActivityCallback call adds an entry. Duplicates are kept and nothing removes
	 * entries, so a callback registered twice gets every event twice.
	 */
	private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();

	public static FDSDK getInstance() {
		if (instance == null) {
			instance = new FDSDK();
		}
		return instance;
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public void setSDKListener(IFDSDKListener listener) {
		this.listener = listener;
	}

	public IFDSDKListener getSDKListener() {
		return listener;
	}

	/**
	 * Must be called with the host activity before login, pay, share, exit or identify, since all
	 * of them use the stored activity or the loaded URLs.
	 */
	public void init(Activity context) {
		this.context = context;
		// The file is read from the classpath root. An IOException is only logged, so init still
		// goes on to post the device record, and keys that were not loaded give null from getURL.
		try (InputStream in = FDSDK.class.getResourceAsStream("/fdsdk_config.properties")) {
			config.load(in);
		} catch (IOException e) {
			log("FDSDK", "fdsdk_config.properties: " + e);
		}
		new FDPostDeviceInfo(context).postToService();
	}

	public Activity getContext() {
		return context;
	}

	public UToken getUToken() {
		return tokenData;
	}

	/**
	 * The keys read in this code are FD_LOGIN_URL, FD_PAY_URL, FD_EXTRA_URL and
	 * FD_ANTIADDTION_URL. A key missing from the file gives null.
	 */
	public String getURL(String key) {
		return config.getProperty(key);
	}

	public String getOrientation() {
		int orientation = context.getResources().getConfiguration().orientation;
		// Only ORIENTATION_LANDSCAPE maps to "landscape". Portrait, square and undefined all give
		// "portrait". Reads the activity passed to init.
		return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
	}

	public void setActivityCallback(IActivityCallback callback) {
		activityCallbacks.add(callback);
	}

	/**
	 * Each forwarding method walks the list in registration order and calls the method of the same
	 * name on each entry. With no callbacks registered it does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onBackPressed();
		}
	}

	public void onCreate() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onCreate();
		}
	}

	public void onStart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStart();
		}
	}

	public void onPause() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onPause();
		}
	}

	public void onResume() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onResume();
		}
	}

	public void onNewIntent(Intent intent) {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onNewIntent(intent);
		}
	}

	public void onStop() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onStop();
		}
	}

	public void onDestroy() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onDestroy();
		}
	}

	public void onRestart() {
		for (IActivityCallback callback : activityCallbacks) {
			callback.onRestart();
		}
	}
}
