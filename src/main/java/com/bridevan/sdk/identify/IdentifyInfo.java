/*
 * An identify record that Gson parses from JSON, such as the login answer or the identify page's
 * result. Fields missing from the JSON stay false or null, and unknown keys such as userID or
 * token are ignored. The getters only expose the parsed values.
 */
package com.bridevan.sdk.identify;

import com.google.gson.Gson;

import java.util.List;

import org.json.JSONArray;

public class IdentifyInfo {
	private boolean isAuth;
	private boolean forceAuth;
	private boolean createTime;
	private boolean isSwitch;
	private boolean isAdult;
	private String date;
	private List<Integer> time;

	public static IdentifyInfo fromJson(String json) {
		return new Gson().fromJson(json, IdentifyInfo.class);
	}

	public boolean getIsAuth() {
		return isAuth;
	}

	public boolean getForceAuth() {
		return forceAuth;
	}

	public boolean getCreateTime() {
		return createTime;
	}

	public boolean getIsSwitch() {
		return isSwitch;
	}

	public boolean getIsAdult() {
		return isAdult;
	}

	public String getDateString() {
		return date;
	}

	public JSONArray getJsonArray() {
		return new JSONArray(time);
	}
}
