/*
 * Opens the system chooser with a plain-text share built from ShareParams, started from the
 * activity passed to FDSDK.init.
 */
package com.bridevan.sdk.plugin;

import android.content.Intent;

import com.bridevan.sdk.FDSDK;
import com.bridevan.sdk.ShareParams;

public class FDShare {

	private static FDShare instance = null;

	public static FDShare getInstance() {
		if (instance == null) {
			instance = new FDShare();
		}
		return instance;
	}

	public void share(ShareParams data) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, data.title);
		// String joining turns a null part into the text null. For example, content "Come play"
		// with no url gives "Come play null".
		intent.putExtra(Intent.EXTRA_TEXT, data.content + " " + data.url);
		FDSDK.getInstance().getContext().startActivity(Intent.createChooser(intent, data.title));
	}
}
