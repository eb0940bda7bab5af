/*
 * Holds the settings authority string, the same value as ApplicationProvider.settingsAuthority.
 */
package com.telradex.cuotiben.database;

public class DelegateConstant {
	
	public final static String settingsAuthority = "com.cuotiben.jingzhunketang.settings";

}
