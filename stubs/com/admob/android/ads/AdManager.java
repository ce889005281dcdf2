package com.admob.android.ads;

/**
 * Stand-in for the AdMob ads SDK's AdManager. No ads are served here; it only keeps the test
 * devices that the app registers.
 */
public class AdManager {

	private static String[] testDevices = {};

	public static void setTestDevices(String[] devices) {
		testDevices = devices.clone();
	}
}
