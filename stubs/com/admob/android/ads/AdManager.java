package com.admob.android.ads;

/**
 * Stand-in for the ad SDK's AdManager, which cannot be had here. No ads are requested or shown,
 * so the test device list that the screens hand in has nothing to act on.
 */
public class AdManager {

	/**
	 * Does nothing here, unlike AdMob's AdManager, which registers these devices to receive test
	 * ads.
	 */
	public static void setTestDevices(String[] devices) {
	}
}
