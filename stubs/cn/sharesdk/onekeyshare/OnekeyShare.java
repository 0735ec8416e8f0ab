// Plain stand-in for ShareSDK's one-key share (cn.sharesdk, a sharing service that is not rebuilt here): hands the title,
// text and url to Android's own share chooser and reports onComplete to its PlatformActionListener.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title;
	private String text;
	private String url;
	private PlatformActionListener callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * This stub opens Android's share chooser instead of ShareSDK's platform list. It calls
	 * onComplete at once, with a blank Platform and an empty map, before any share is made.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, text + " " + url);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
		if (callback != null) {
			callback.onComplete(new Platform(), 0, new HashMap<String, Object>());
		}
	}
}
