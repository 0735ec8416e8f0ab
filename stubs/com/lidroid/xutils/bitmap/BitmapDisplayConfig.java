// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry here): the display settings handed to a BitmapLoadCallBack.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
