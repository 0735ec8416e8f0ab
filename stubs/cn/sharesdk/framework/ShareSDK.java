// Plain stand-in for ShareSDK (cn.sharesdk, a sharing service that is not rebuilt here): nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here, unlike ShareSDK, whose initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}
}
