/*
 * Shows ReleasePopupWindow over a bare Activity and checks both texts. With the last argument
 * false, the second text shows, the cancel button is hidden, and tapping the nursery row hands
 * that row to the listener. With true, the second text is hidden and the cancel button shows.
 */
package com.mivevel.miaoxintong.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** ReleasePopupWindow, which no first-commit screen opens yet. */
public class ReleasePopupWindowTest extends AppTest {

	@Test
	public void showsItsTextsAndItsNurseryRowCallsTheListener() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the lambda record the tapped view, since a captured local must
		// be effectively final.
		View[] tapped = new View[1];
		ReleasePopupWindow popup = new ReleasePopupWindow(a, v -> tapped[0] = v, "发布供应前", "请先完善苗圃信息", false);
		popup.showAtLocation(a.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		View c = popup.getContentView();
		assertTrue(popup.isShowing());
		assertEquals("发布供应前|请先完善苗圃信息", ((TextView) c.findViewById(R.id.tx_content)).getText() + "|"
				+ ((TextView) c.findViewById(R.id.tx_content2)).getText());
		assertEquals(View.VISIBLE, c.findViewById(R.id.tx_content2).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.cancleBtn).getVisibility());
		c.findViewById(R.id.lay_perfect_nursery).performClick();
		assertEquals(R.id.lay_perfect_nursery, tapped[0].getId());
		c = new ReleasePopupWindow(a, null, "", "", true).getContentView();
		assertEquals(View.GONE, c.findViewById(R.id.tx_content2).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.cancleBtn).getVisibility());
	}
}
