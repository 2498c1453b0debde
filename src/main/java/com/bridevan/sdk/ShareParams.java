/*
 * Text for FDShare: title becomes the subject, content and url are joined into the body.
 */
package com.bridevan.sdk;

public class ShareParams {
	public String title;
	public String content;
	public String url;
}
