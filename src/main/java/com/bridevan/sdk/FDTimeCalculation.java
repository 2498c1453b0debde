/*
 * Counts play time per user in one-second ticks. For users not marked adult, it opens the
 * anti-addiction page when the count reaches configured thresholds. The constructor loads the
 * saved count for the current user from SharedPreferences, fetches the current date in the
 * background, and registers an activity callback so the timer runs between onResume and onPause.
 * Counts are stored under the user ID as JSON holding the count and date, saved every 30 ticks and
 * on stop, and reset to zero when the date moves past the saved one. Thresholds, the switch and
 * the adult flag come from FDSDK's identifyInfo.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bridevan.sdk.identify.FDIDActivity;
import com.google.gson.Gson;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FDTimeCalculation {

	/**
	 * Created on the first getInstance call.
	 */
	private static FDTimeCalculation instance = null;

	/**
	 * Seconds counted for userId on currentDate, restored from and saved to preferences.
	 */
	private int times = 0;
	private Activity mActivity;
	private String lastDate;
	private int userId = 0;
	
	private JSONArray jsonArray;
	/**
	 * Tick counts that trigger the reminder, read from indices 0 and 1 of identifyInfo's JSON
	 * array.
	 */
	private int time1 = 0;
	private int time2 = 0;

	private String currentDate;
	SharedPreferences sharedPreferences;
	private Timer mTimer;

	public static FDTimeCalculation getInstance() {
		if (instance == null) {
			instance = new FDTimeCalculation();
		}
		return instance;
	}

	/**
	 * FDSDK's context must already exist, since the preferences are opened from it here.
	 */
	public FDTimeCalculation() {
		sharedPreferences = FDSDK.getInstance().getContext()
				.getSharedPreferences("UserTime", Activity.MODE_PRIVATE);
		getCacheData();
		getCurrentDate();
		setActivityCallback();

	}

	private void getCacheData() {

		// No token means no user, so the count starts at zero with no saved date.
		if (FDSDK.getInstance().getUToken() == null) {
			times = 0;
			lastDate = null;
			return;
		}

		userId = FDSDK.getInstance().getUToken().getUserID();
		String dateData = sharedPreferences.getString(userId + "", null);

		if (dateData != null) {
			try {
				JSONObject dateJson = new JSONObject(dateData);
				// Stored counts are strings; a malformed entry falls back to a zero count and no
				// date.
				times = Integer.parseInt(dateJson.getString("times"));
				lastDate = dateJson.getString("date");

			} catch (Exception e) {
				times = 0;
				lastDate = null;
			}

		} else {
			times = 0;
			lastDate = null;
		}
	}

    private void setActivityCallback(){
    	FDSDK.getInstance().setActivityCallback(new IActivityCallback() {
				@Override
				public void onStart() {
				}
	
				@Override
				public void onStop() {
				}
	
				@Override
				public void onResume() {
					// The timer starts only once both a token and identify info exist.
					if(FDSDK.getInstance().tokenData!=null&&FDSDK.getInstance().identifyInfo!=null){
					startTimer();}
				}
	
				@Override
				public void onPause() {
					stopTimer();
				}
	
				@Override
				public void onDestroy() {
				}
	
				@Override
				public void onCreate() {
				}
	
				@Override
				public void onBackPressed() {
				}
	
				@Override
				public void onActivityResult(int requestCode, int resultCode,
						Intent data) {
				}
	
				@Override
				public void onNewIntent(Intent intent) {
				}
	
				@Override
				public void onRestart() {
				}
	
			});
    	}

	private void getCurrentDate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL url = null;
				URLConnection uc = null;
				try {
					url = new URL("http://www.baidu.com");// 取得资源对象
					uc = url.openConnection();// 生成连接对象
					uc.connect(); // 发出连接
					// Only the Date header of the response is used; no body is read.
					long ld = uc.getDate(); // 取得网站日期时间

					Date date = new Date(ld); // 转换为标准时间对象
					SimpleDateFormat dfDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					
					// A date string from identifyInfo takes precedence; the server date is used
					// only when that string is null or empty.
					currentDate = FDSDK.getInstance().identifyInfo.getDateString();
					if(currentDate==null||TextUtils.isEmpty(currentDate)){
					currentDate = dfDateFormat.format(date);}
					FDSDK.log("currentDate", "日期：" + currentDate);
					FDSDK.log("lastDate", "日期：" + lastDate);
					// Fixed-width yyyy-MM-dd strings compare in calendar order, so a later day is
					// greater and clears the count. This runs on its own thread and can clear
					// times after the timer has started.
					if (lastDate == null || currentDate.compareTo(lastDate) > 0) {
						times = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void startTimer() {
		mActivity = FDSDK.getInstance().getContext();
		FDSDK.log("FDTimeCalculation", "startTimer");
		int curUserId = FDSDK.getInstance().getUToken().getUserID();
		
		// With the switch off, neither the user check nor the timer runs.
		if(FDSDK.getInstance().identifyInfo.getIsSwitch()){
		// When the user differs from the cached one, that user's own saved count is loaded.
		if (userId != curUserId) {// 用户切换
			userId = curUserId;
			getCacheData();
		}
		setTimerTask();}
	}

	private void setTimerTask() {
		jsonArray = FDSDK.getInstance().identifyInfo.getJsonArray();
		try {
		// A missing entry prints the exception and leaves that threshold at its previous value,
		// zero at first.
		time1 = jsonArray.getInt(0);
		time2 = jsonArray.getInt(1);
		FDSDK.log("FDTimeCalculation", "time1:"+time1);
		FDSDK.log("FDTimeCalculation", "time2:"+time2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		FDSDK.log("FDTimeCalculation", "setTimerTask");
		// Thresholds are refreshed on every call, but an already running timer is kept rather than
		// doubled.
		if (mTimer != null) {
			return;
		}

		mTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {

				// An adult flag stops the timer, which also saves the count.
				if(FDSDK.getInstance().identifyInfo.getIsAdult()){
				stopTimer();
				return;}else{
				
				times++;
				FDSDK.log("FDTimeCalculation", "数据统计:" + times);

				// 每隔30s去保存缓存
				if (times % 30 == 0) {
					saveTime();
				}

				// The test is equality, so each threshold fires once as the count passes it. With
				// time1 = 60 and time2 = 120, the page opens at the 60th and the 120th second.
				if (times == time1
						|| (times == time2&&!FDSDK.getInstance().identifyInfo.getIsAdult())) {
					boolean createTime = FDSDK.getInstance().identifyInfo.getCreateTime();
					boolean isSwitch = FDSDK.getInstance().identifyInfo.getIsSwitch();
					boolean isAuth = FDSDK.getInstance().identifyInfo.getIsAuth();
					boolean isAdult = FDSDK.getInstance().identifyInfo.getIsAdult();
					boolean forceAuth = FDSDK.getInstance().identifyInfo.getForceAuth();
					String Json = "{"+ "\"createTime\":"+ "\"" +createTime +"\""+","
					+"\""+ "isSwitch\"" +":"+"\"" +isSwitch+ "\"" +","+ "\"isAuth\""+":"+"\"" +isAuth+"\"" +","
					+"\"" +"isAdult\""+":"+"\"" +isAdult+ "\"" +","+ "\"forceAuth\"" +":"+"\"" +forceAuth+ "\"" +"}";
					FDSDK.log("FDSDK","JSON:"+ isAdult);
					// Gson serialises the built text as a JSON string literal, so the extra
					// carries it quoted, with its inner quotes escaped.
					String JSON = new Gson().toJson(Json);
					startActivity(FDSDK.getInstance()
							.getURL("FD_ANTIADDTION_URL"), JSON);
				}}

			}
		};
		// The first tick comes after one second and then one each second, so times counts seconds
		// of foreground play.
		mTimer.schedule(task, 1000, 1000);
	}

	private void saveTime() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The count is stored as a string, matching the parse in getCacheData.
			jsonObject.put("times", times + "");
			jsonObject.put("date", currentDate);

		} catch (Exception e) {

		}

		String dateStr = jsonObject.toString();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(userId + "", dateStr);
		// commit writes synchronously, on the timer thread or on whichever thread called
		// stopTimer.
		editor.commit();
	}

	private void startActivity(final String url, final String params) {
		// Posted to the UI thread of mActivity, which startTimer sets.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				FDSDK.log("FDTimeCalculation", "未认证防沉迷提醒:" + times);
				Intent intent = new Intent(mActivity, FDIDActivity.class);
				intent.putExtra("url", url);
				// The fcm2 extra is passed as 2 alongside the url and json extras.
				intent.putExtra("fcm2", 2);
				intent.putExtra("json", params);
				mActivity.startActivity(intent);
			}
		});
	}

	public void stopTimer() {
		// Only a running timer is cancelled and saved; repeated calls do nothing.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			saveTime();
		}
	}
}
