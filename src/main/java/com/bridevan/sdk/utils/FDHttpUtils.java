/*
 * Posts a map as a URL-encoded form and returns the whole response body as text. It returns null
 * when opening the connection, writing or reading throws an IOException.
 */
package com.bridevan.sdk.utils;

import android.net.Uri;

import com.bridevan.sdk.FDSDK;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

public class FDHttpUtils {

	public static String httpPost(String url, Map<String, String> params) {
		Uri.Builder form = new Uri.Builder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			form.appendQueryParameter(param.getKey(), param.getValue());
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Requesting output makes HttpURLConnection send a POST, with the encoded form as its
			// body.
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.build().getEncodedQuery().getBytes("UTF-8"));
			}
			// The \A delimiter makes the whole body a single token; an empty body gives "".
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		} catch (IOException e) {
			FDSDK.log("FDHttpUtils", "httpPost " + url + " failed: " + e);
			return null;
		}
	}
}
