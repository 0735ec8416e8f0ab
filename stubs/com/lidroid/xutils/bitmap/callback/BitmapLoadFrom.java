// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry here): where a loaded bitmap came from.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	/**
	 * Only URI here; xUtils also has MEMORY_CACHE and DISK_CACHE.
	 */
	URI
}
