/*
 * Gathers device identifiers and display details and sends them as a signed form post to a
 * device-record endpoint. postToService starts a background task whose doInBackground calls
 * postDeviceInfor, so the telephony, wifi and network calls run off the UI thread. postDeviceInfor
 * reads each value through the getter methods and collects them into a string map. It adds an MD5
 * signature built from the IMEI and hands the map to FDHttpUtils.httpPost. getPhoneMac reads the
 * interface address from system files instead and is not part of the post.
 */
package com.bridevan.sdk.DeviceInfor;

import android.content.Context;
import android.graphics.Point;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.bridevan.sdk.utils.EncryptUtils;
import com.bridevan.sdk.utils.FDHttpUtils;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

public class FDPostDeviceInfo {
	
    private Context context;
	
	public FDPostDeviceInfo(Context context) {
		this.context=context;
	}
	
	public void postToService()
	{
		PostAsyncTask postAsyncTask=new PostAsyncTask();
		// The argument string reaches doInBackground, which ignores it and only calls
		// postDeviceInfor.
		postAsyncTask.execute("fdsafdsaf");
	}
	public String getPhoneIMEI(Context context)
	{
		TelephonyManager telephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	public String getPhoneIMSI(Context context)
	{
		TelephonyManager telephonyManager=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}
	
	public String getPhoneModelType()
	{
		return Build.MODEL;
	}
	public String getPhoneResolution(Context context)
	{
		WindowManager windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Point point=new Point();
		windowManager.getDefaultDisplay().getSize(point);
		// Height comes first, so a portrait screen 1080 wide and 1920 tall yields "1920 * 1080".
		return point.y+" * "+point.x;
	}
	public String getPhoneMAC(Context context){
		WifiManager wifiManager=(WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info=wifiManager.getConnectionInfo();
		return info.getMacAddress();
	}
	
	public String getPhoneMac(){
        String str = "";
        String macSerial = "";
        try {
            // Tries the wlan0 address first by running cat and keeping the first line the process
            // prints, trimmed.
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Stops at end of stream, when readLine returns null, or at the first line read; empty
            // output leaves macSerial empty.
            for (; null != str;) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格

                    break;
                }
            }
            pp.destroy();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Falls back to the eth0 address file when wlan0 gave nothing. The text is lowercased and
        // cut to 17 characters, the length of a colon-separated address like aa:bb:cc:dd:ee:ff. A
        // shorter or missing file throws, the exception is printed, and the empty string is
        // returned.
        if (TextUtils.isEmpty(macSerial)) {
            try {
                return loadFileAsString("/sys/class/net/eth0/address")
                        .toLowerCase().substring(0, 17);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return macSerial;
    }

    private String loadFileAsString(String fileName) throws Exception {
        try (FileReader reader = new FileReader(fileName)) {
            return loadReaderAsString(reader);
        }
    }

    private String loadReaderAsString(Reader reader) throws Exception {
        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[4096];
        // Reads in 4096-char chunks until read returns -1, appending only the count actually read
        // each time.
        int readLength = reader.read(buffer);
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength);
            readLength = reader.read(buffer);
        }
        return builder.toString();
    }
	
	public String getPhoneManufacturer()
	{
		return Build.BRAND;
	}
	
	public String getPhoneBlutoothDeviceAddress()
	{
		return "";	
	}
	
	private void postDeviceInfor()
	{
		try {
		   String imeiString=getPhoneIMEI(context);
		   Map<String, String> params=new HashMap<String, String>();
		   params.put("imei", imeiString);
		   // The "" + prefix turns a null result into the text "null" rather than a null map
		   // value; imei alone is stored exactly as returned.
		   params.put("imsi", ""+ getPhoneIMSI(context));
		   params.put("px",""+getPhoneResolution(context));
		   params.put("model", ""+getPhoneModelType());
		   params.put("mac",""+getPhoneMAC(context));
		   params.put("factory",""+getPhoneManufacturer());
		   // 签名：md5("imei=" + imei + 盐值)
		   String sString="imei="+imeiString +"YOUR_SIGN_SALT";
		   // Lowercased so the hex digest has one fixed case whatever EncryptUtils returns.
		   String sign=EncryptUtils.md5(sString).toLowerCase();
		   
		   params.put("sign", sign);
		   Log.d("FDSDK", "imei : " + getPhoneIMEI(context));
		   Log.d("FDSDK", "设备信息请求参数："+params.toString());
		   String orderResult = FDHttpUtils.httpPost("http://device.vendor.example/deviceRecord.php", params);
		   Log.d("FDSDK", "The order result is " + orderResult);
      } catch (Exception e) {
    	  // Any failure, from a security exception to a network error, is printed and the post is
    	  // dropped without retry.
    	  e.printStackTrace();
      } 
	}
	
	/**
	 * Runs postDeviceInfor on AsyncTask's background thread; onPostExecute does nothing with the
	 * returned string.
	 */
	private class PostAsyncTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			postDeviceInfor();
			return "dsfwfdsafd";
		}

		@Override
		protected void onPostExecute(String result) {
			
		}
		
	}
}
