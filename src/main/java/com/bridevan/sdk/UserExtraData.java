/*
 * Role fields that submitExtraData posts together with the logged-in user's ID.
 */
package com.bridevan.sdk;

public class UserExtraData {
	public String serverID;
	public String roleID;
	public String roleName;
	public String roleLevel;
}
