/*
 * Receives login and pay outcomes; a failed login delivers a null token.
 */
package com.bridevan.sdk;

public interface IFDSDKListener {
	void onLoginResult(UToken token);
	void onPayResult(boolean paid, PayParams params);
}
