/*
 * A test host activity that connects to the SDK as a game would. It registers itself as the SDK
 * listener, calls init when created, and forwards every lifecycle call to FDGameCenter. It records
 * each login token and pay result in arrival order so that tests can check them.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GameActivity extends Activity implements IFDSDKListener {
	public final List<UToken> logins = new ArrayList<>();
	public final List<Boolean> payments = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FDGameCenter.setSDKListener(this);
		// init stores this activity as FDSDK's context, which share, exit and the identify page
		// start from.
		FDGameCenter.init(this);
		FDGameCenter.onCreate();
	}

	@Override
	public void onLoginResult(UToken token) {
		logins.add(token);
	}

	@Override
	public void onPayResult(boolean paid, PayParams params) {
		payments.add(paid);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FDGameCenter.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		FDGameCenter.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		FDGameCenter.onResume();
	}

	/**
	 * Pause, stop, destroy and back are forwarded before super; the other events are forwarded
	 * after super.
	 */
	@Override
	protected void onPause() {
		FDGameCenter.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		FDGameCenter.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		FDGameCenter.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FDGameCenter.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		FDGameCenter.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		FDGameCenter.onBackPressed();
		super.onBackPressed();
	}
}
