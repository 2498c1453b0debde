/*
 * Sends an order to the pay endpoint off the main thread and reports the outcome to the SDK
 * listener. The params field holds one order waiting for the identify page; FDIDActivity pays it
 * through orderAndPay and then clears it.
 */
package com.bridevan.sdk.plugin;

import android.os.AsyncTask;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.PayParams;
import com.bridevan.sdk.utils.FDHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FDPay {

	private static FDPay instance = null;

	public PayParams params;

	public static FDPay getInstance() {
		if (instance == null) {
			instance = new FDPay();
		}
		return instance;
	}

	public void orderAndPay(final PayParams data) {
		// The form is built on the calling thread and reads the token there, so a login must have
		// succeeded. HashMap gives the form fields no fixed order.
		final Map<String, String> order = new HashMap<String, String>();
		order.put("userID", "" + FDSDK.getInstance().getUToken().getUserID());
		order.put("productId", data.productId);
		order.put("productName", data.productName);
		order.put("price", "" + data.price);
		order.put("orderID", data.orderID);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... nothing) {
				return FDHttpUtils.httpPost(FDSDK.getInstance().getURL("FD_PAY_URL"), order);
			}

			@Override
			protected void onPostExecute(String result) {
				// Stays false for a null body, bad JSON or a missing paid key. For example,
				// {"paid":true} gives true and {"paid":false} gives false. The listener is called
				// in every case, along with the original order.
				boolean paid = false;
				try {
					paid = new JSONObject(result).getBoolean("paid");
				} catch (Exception e) {
					FDSDK.log("FDPay", "pay failed: " + result);
				}
				FDSDK.getInstance().getSDKListener().onPayResult(paid, data);
			}
		}.execute();
	}
}
