/*
 * Handles sign-in, sign-out, role submission and exit against the endpoints in FDSDK's config.
 * login posts the device IMEI in a background task. Back on the main thread, it stores the token
 * and the identify fields from the same answer, tells the listener, and starts the timer. logout
 * and exit stop that timer. submitExtraData needs a token from a successful login.
 */
package com.bridevan.sdk.plugin;

import android.app.Activity;
import android.os.AsyncTask;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.FDTimeCalculation;
import com.bridevan.sdk.UToken;
import com.bridevan.sdk.UserExtraData;
import com.bridevan.sdk.DeviceInfor.FDPostDeviceInfo;
import com.bridevan.sdk.identify.IdentifyInfo;
import com.bridevan.sdk.utils.FDHttpUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FDUser {

	private static FDUser instance = null;

	public static FDUser getInstance() {
		if (instance == null) {
			instance = new FDUser();
		}
		return instance;
	}

	public boolean isSupport(String function) {
		// Exactly these four names are supported; any other name, such as "pay", gives false.
		return Arrays.asList("login", "logout", "submitExtraData", "exit").contains(function);
	}

	public void login() {
		Activity activity = FDSDK.getInstance().getContext();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("imei", new FDPostDeviceInfo(activity).getPhoneIMEI(activity));
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... nothing) {
				return FDHttpUtils.httpPost(FDSDK.getInstance().getURL("FD_LOGIN_URL"), params);
			}

			// Runs on the main thread. token stays null if userID or token cannot be read from the
			// answer, and identifyInfo is replaced only after both were read, using the same body,
			// so identify fields sent with the login answer become the record.
			@Override
			protected void onPostExecute(String result) {
				FDSDK sdk = FDSDK.getInstance();
				UToken token = null;
				try {
					JSONObject json = new JSONObject(result);
					token = new UToken(json.getInt("userID"), json.getString("token"));
					sdk.identifyInfo = IdentifyInfo.fromJson(result);
				} catch (Exception e) {
					FDSDK.log("FDUser", "login failed: " + result);
				}
				// Stored before the listener runs, so the listener already sees it through
				// getUToken. A failed login therefore also erases any earlier token.
				sdk.tokenData = token;
				sdk.getSDKListener().onLoginResult(token);
				if (token != null) {
					FDTimeCalculation.getInstance().startTimer();
				}
			}
		}.execute();
	}

	public void logout() {
		FDTimeCalculation.getInstance().stopTimer();
		// Only the token and login flag are cleared; identifyInfo keeps its last value.
		FDSDK.getInstance().tokenData = null;
		FDSDK.getInstance().isLogin = false;
	}

	public void submitExtraData(UserExtraData data) {
		final Map<String, String> params = new HashMap<String, String>();
		// Read on the calling thread, so a token from a successful login must exist.
		params.put("userID", "" + FDSDK.getInstance().getUToken().getUserID());
		params.put("serverID", data.serverID);
		params.put("roleID", data.roleID);
		params.put("roleName", data.roleName);
		params.put("roleLevel", data.roleLevel);
		// The answer is ignored and no callback follows.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FDHttpUtils.httpPost(FDSDK.getInstance().getURL("FD_EXTRA_URL"), params);
			}
		}).start();
	}

	public void exit() {
		// Stops the timer, then finishes the activity that was passed to init.
		FDTimeCalculation.getInstance().stopTimer();
		FDSDK.getInstance().getContext().finish();
	}
}
