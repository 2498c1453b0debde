/*
 * Login result holding the numeric user ID and the token string read from the login answer.
 */
package com.bridevan.sdk;

public class UToken {
	public int userID;
	public String token;

	public UToken(int userID, String token) {
		this.userID = userID;
		this.token = token;
	}

	public int getUserID() {
		return userID;
	}
}
