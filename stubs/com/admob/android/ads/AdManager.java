package com.admob.android.ads;

/**
 * Stand-in for the ad SDK's AdManager, which cannot be had here. It only keeps the test device
 * list that the screens hand in; no ads are requested or shown.
 */
public class AdManager {

	private static String[] testDevices = new String[0];

	public static void setTestDevices(String[] devices) {
		testDevices = (devices == null) ? new String[0] : devices.clone();
	}
}
