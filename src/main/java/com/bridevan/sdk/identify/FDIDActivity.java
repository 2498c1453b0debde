/*
 * Shows the identify web page and receives its result through a JavaScript bridge. The page URL
 * carries the user ID, the fcm2 flag and the current identify record as query parameters. When the
 * page calls onIdentifyResult, the record is replaced, any order waiting in FDPay is paid, and the
 * activity closes.
 */
package com.bridevan.sdk.identify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.plugin.FDPay;

public class FDIDActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page reaches this activity as window.FDSDK. Only methods marked @JavascriptInterface
		// can be called from the page.
		webView.addJavascriptInterface(this, "FDSDK");
		setContentView(webView);
		Intent intent = getIntent();
		// Needs a token from a successful login. fcm2 falls back to 1 when the intent has no such
		// extra.
		Uri url = Uri.parse(intent.getStringExtra("url")).buildUpon()
				.appendQueryParameter("userID", "" + FDSDK.getInstance().getUToken().getUserID())
				.appendQueryParameter("fcm2", "" + intent.getIntExtra("fcm2", 1))
				.appendQueryParameter("json", intent.getStringExtra("json"))
				.build();
		webView.loadUrl(url.toString());
	}

	@JavascriptInterface
	public void onIdentifyResult(final String json) {
		// Bridge calls arrive on a WebView thread, so the work is posted to the UI thread, where
		// finish and the start of the pay task belong.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FDSDK.getInstance().identifyInfo = IdentifyInfo.fromJson(json);
				FDPay pay = FDPay.getInstance();
				if (pay.params != null) {
					pay.orderAndPay(pay.params);
					// Cleared so that a later result does not pay the same order again.
					pay.params = null;
				}
				finish();
			}
		});
	}
}
