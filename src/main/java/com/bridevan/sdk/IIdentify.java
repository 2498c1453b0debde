/*
 * Plugin interface, type 7, for starting identification and reporting its status.
 */
package com.bridevan.sdk;

public interface IIdentify extends IPlugin{
	int PLUGIN_TYPE = 7;
    void identify();
    boolean isIdentify();
    boolean isAudlt();
}
