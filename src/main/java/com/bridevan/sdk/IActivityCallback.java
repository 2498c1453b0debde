/*
 * Receives the host Activity events that FDSDK forwards, one method per event, each named after
 * the Activity method it mirrors.
 */
package com.bridevan.sdk;

import android.content.Intent;

public interface IActivityCallback {
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void onBackPressed();
	void onCreate();
	void onStart();
	void onPause();
	void onResume();
	void onNewIntent(Intent intent);
	void onStop();
	void onDestroy();
	void onRestart();
}
