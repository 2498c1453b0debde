/*
 * Opens the identify page and answers the identify and adult checks from the record held in FDSDK.
 * Both checks read that shared record, which login and the identify page replace, and both return
 * false while it is null. identify needs init and a logged-in token, because the page reads that
 * token.
 */
package com.bridevan.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.IIdentify;
import com.bridevan.sdk.identify.FDIDActivity;
import com.bridevan.sdk.identify.IdentifyInfo;
import com.google.gson.Gson;

public class FDIdentify implements IIdentify {

	private static FDIdentify instance = null;

	public static FDIdentify getInstance() {
		if (instance == null) {
			instance = new FDIdentify();
		}
		return instance;
	}

	@Override
	public void identify() {
		Activity activity = FDSDK.getInstance().getContext();
		Intent intent = new Intent(activity, FDIDActivity.class);
		intent.putExtra("url", FDSDK.getInstance().getURL("FD_ANTIADDTION_URL"));
		intent.putExtra("fcm2", 1);
		// The current record travels as JSON so the page can show it; Gson writes a null record as
		// the text null.
		intent.putExtra("json", new Gson().toJson(FDSDK.getInstance().identifyInfo));
		activity.startActivity(intent);
	}

	@Override
	public boolean isIdentify() {
		IdentifyInfo info = FDSDK.getInstance().identifyInfo;
		// Identified here means the record's createTime flag is true. For example, a page result
		// of {"createTime":true} makes this return true.
		return info != null && info.getCreateTime();
	}

	@Override
	public boolean isAudlt() {
		IdentifyInfo info = FDSDK.getInstance().identifyInfo;
		return info != null && info.getIsAdult();
	}
}
