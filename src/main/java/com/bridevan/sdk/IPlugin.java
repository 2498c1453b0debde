/*
 * An empty marker interface that declares no methods.
 */
package com.bridevan.sdk;

public interface IPlugin {
}
