/*
 * Stand-in for the AdWhirl ad service's settings: it keeps nothing and fetches nothing.
 */
package com.adwhirl;

public class AdWhirlManager {

	public static void setConfigExpireTimeout(long timeout) {
	}
}
