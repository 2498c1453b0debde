/*
 * Static facade the game calls, where each method forwards to a singleton (FDSDK, FDUser, FDPay,
 * FDShare or FDIdentify), so callers never hold those instances. Activity lifecycle calls and
 * onActivityResult go to FDSDK. login also sets FDSDK's isLogin flag before starting the user
 * login. orderAndPay is the only method with its own branching, since it can send the user to
 * identification instead of paying.
 */
package com.bridevan.sdk;

import android.app.Activity;
import android.content.Intent;

import com.bridevan.sdk.identify.IdentifyInfo;
import com.bridevan.sdk.plugin.FDIdentify;
import com.bridevan.sdk.plugin.FDPay;
import com.bridevan.sdk.plugin.FDShare;
import com.bridevan.sdk.plugin.FDUser;

public class FDGameCenter {
	//基础设置
	public static void setSDKListener(IFDSDKListener sdkListener){
			FDSDK.getInstance().setSDKListener(sdkListener);}	

	public static void init(Activity context){
			FDSDK.getInstance().init(context);}
			
	//用户部分
  	public static boolean isSupport(String function){
  	   return FDUser.getInstance().isSupport(function);}

  	public static void login(){		
  			// The flag is set before the plugin call, so it is already true even if the login then
  			// fails.
  			FDSDK.getInstance().isLogin=true;
	        FDUser.getInstance().login();}

	public static String getOrientation(){
  	   return FDSDK.getInstance().getOrientation();}
  	
	public static void logout(){
			FDUser.getInstance().logout();}	

	public static void submitExtraData(UserExtraData data){
			FDUser.getInstance().submitExtraData(data);}	
	
    public static void exit(){
			FDUser.getInstance().exit();}
    	
	//内购部分
	public static void orderAndPay(PayParams data){
	IdentifyInfo identifyInfo = FDSDK.getInstance().identifyInfo;
	if(identifyInfo!=null)
	{
		// Payment is diverted only when auth is enabled or forced and getCreateTime is false.
		boolean isUse=identifyInfo.getIsAuth()||identifyInfo.getForceAuth();
		boolean isShenFen=identifyInfo.getCreateTime();
		if(isUse&&!isShenFen){
			FDSDK.log("FDSDK"," 测试支付实名认证 ");
			// The order is stored on FDPay's params field rather than paid now, and identification
			// starts in its place.
			FDPay.getInstance().params = data;
			FDIdentify.getInstance().identify();
		}else{
		FDPay.getInstance().orderAndPay(data);
		}
	}else{
	// With no identify info loaded, payment goes ahead directly.
	FDPay.getInstance().orderAndPay(data);
	}
	}

	//分享部分
	public static void share(ShareParams data){
			FDShare.getInstance().share(data);}
			
	//实名部分
	public static boolean isIdentify(){
            return FDIdentify.getInstance().isIdentify();}
            
    public static boolean isAudlt(){
            return FDIdentify.getInstance().isAudlt();}			


	//Activity回调处理	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		FDSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public static void onBackPressed() {
		FDSDK.getInstance().onBackPressed();
	}

	public static void onCreate() {
		FDSDK.getInstance().onCreate();
	}

	public static void onStart() {
		FDSDK.getInstance().onStart();
	}

	public static void onPause() {
		FDSDK.getInstance().onPause();
	}

	public static void onResume() {
		FDSDK.getInstance().onResume();
	}

	public static void onNewIntent(Intent intent) {
		FDSDK.getInstance().onNewIntent(intent);
	}

	public static void onStop() {
		FDSDK.getInstance().onStop();
	}

	public static void onDestroy() {
		FDSDK.getInstance().onDestroy();
	}

	public static void onRestart() {
		FDSDK.getInstance().onRestart();
	}
}
