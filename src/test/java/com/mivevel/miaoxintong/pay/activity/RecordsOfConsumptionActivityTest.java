/*
 * Checks RecordsOfConsumptionActivity's list of a member's records as served by StubServer. A buy
 * made in BuyDetailActivity appears first as a -5.0 record, rows are styled by type, and an empty
 * history shows a placeholder. Paging appends a second page, retries the same page after a failed
 * load, and pull-to-refresh reloads page one. The helpers read rows through the XListView adapter,
 * whose first and last positions hold the header and footer.
 */
package com.mivevel.miaoxintong.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.BuyDetailActivity;
import com.mivevel.miaoxintong.view.XListView;

import org.junit.Test;

import stubserver.StubServer;

public class RecordsOfConsumptionActivityTest extends AppTest {

	private static XListView list(RecordsOfConsumptionActivity a) {
		return a.findViewById(R.id.list_collection);
	}

	/** the rows between XListView's header and footer */
	private static int rows(RecordsOfConsumptionActivity a) {
		// The header and footer take two adapter positions, so an adapter count of 17 means 15
		// records.
		return list(a).getAdapter().getCount() - 2;
	}

	private static View row(RecordsOfConsumptionActivity a, int i) {
		// Row i sits at adapter position i + 1, after the header, and a fresh view is built with
		// no convertView.
		return list(a).getAdapter().getView(i + 1, null, list(a));
	}

	private static String jine(View row) {
		return ((TextView) row.findViewById(R.id.txt_jine)).getText().toString();
	}

	/**
	 * y is still 0 for DOWN and becomes 400 × density for MOVE and UP, so at density 3 the drag
	 * spans 1200 px; all three events share one timestamp.
	 */
	private static void pullToRefresh(XListView list) {
		long t = SystemClock.uptimeMillis();
		float y = 0;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
			list.onTouchEvent(e);
			e.recycle();
			y = 400 * list.getResources().getDisplayMetrics().density;
		}
		settle();
	}

	@Test
	public void aBuyShowsAsAConsumeRecord() {
		StubServer.credit("m1", "5.00");
		login("m1");
		BuyDetailActivity buy = start(BuyDetailActivity.class, new Intent(app, BuyDetailActivity.class).putExtra("Uid", "B1"));
		click(buy, R.id.lay_buy);
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.confirmBtn).performClick();
		settle();
		assertEquals("购买成功", toast());

		RecordsOfConsumptionActivity a = start(RecordsOfConsumptionActivity.class);
		// m1 starts with two records, and the buy adds a third, listed first.
		assertEquals(3, rows(a));
		View first = row(a, 0);
		assertEquals("购买求购信息：求购红叶石楠小苗", ((TextView) first.findViewById(R.id.txt_xiaofei)).getText().toString());
		assertEquals("￥: -5.0", jine(first));
		assertFalse(((TextView) first.findViewById(R.id.txt_record_time)).getText().toString().isEmpty());
	}

	@Test
	public void rowsShowTheirTypeAndTheLastHasNoLine() {
		login("m1");
		RecordsOfConsumptionActivity a = start(RecordsOfConsumptionActivity.class);
		assertEquals(2, rows(a));
		// A buy row has a green amount, the xiaofei icon and its divider shown. The recharge row
		// has an orange amount with a plus sign and the chongzhi icon, and as the last row its
		// divider is GONE.
		View bought = row(a, 0), recharged = row(a, 1);
		assertEquals("￥: -5.0", jine(bought));
		assertEquals(a.getResources().getColor(R.color.text_green), ((TextView) bought.findViewById(R.id.txt_jine)).getCurrentTextColor());
		assertEquals(R.drawable.icon_xiaofei, icon(bought));
		assertEquals(View.VISIBLE, bought.findViewById(R.id.line).getVisibility());
		assertEquals("账户充值", ((TextView) recharged.findViewById(R.id.txt_xiaofei)).getText().toString());
		assertEquals("2016-05-01 09:00", ((TextView) recharged.findViewById(R.id.txt_record_time)).getText().toString());
		assertEquals("￥: +100.0", jine(recharged));
		assertEquals(a.getResources().getColor(R.color.text_orange), ((TextView) recharged.findViewById(R.id.txt_jine)).getCurrentTextColor());
		assertEquals(R.drawable.icon_chongzhi, icon(recharged));
		assertEquals(View.GONE, recharged.findViewById(R.id.line).getVisibility());
	}

	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.ima_record)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void noRecordsSaysSo() {
		login("m2");
		RecordsOfConsumptionActivity a = start(RecordsOfConsumptionActivity.class);
		assertTrue(shown(a, R.id.lay_order_cainixihuan));
		assertEquals("空空如也~~", text(a, R.id.txt_gengduo_one));
		assertEquals("您还没有任何消费记录", text(a, R.id.txt_gengduo));
		assertEquals(View.INVISIBLE, list(a).getVisibility());
	}

	@Test
	public void loadMoreAppendsThenSaysNoMoreAndRefreshReloadsPageOne() throws Exception {
		// 14 more buys of m1 on new posts of m2: 16 records, one on page 2
		StubServer.credit("m1", "100.00");
		// Each post creates a listing that the test expects to get the uid B101 + i, which m1 then
		// buys with the credited balance.
		for (int i = 0; i < 14; i++) {
			post("/api/apibuy/create", "access_id", "m2", "title", "求购香樟" + i, "productUid", "P2", "count", "10",
					"effectiveTime", "3");
			assertTrue(post("/apibuy/buy", "access_id", "m1", "uid", "B" + (101 + i)).get("success").getAsBoolean());
		}
		login("m1");
		RecordsOfConsumptionActivity a = start(RecordsOfConsumptionActivity.class);
		// The first page holds 15 of the 16 records.
		assertEquals(15, rows(a));
		NetworkInfo online = offline();
		loadMore(a);
		assertEquals("网络不可用，请检查网络连接", toast());
		online(online);
		loadMore(a); // page 2 again, not page 3
		assertEquals(16, rows(a));
		assertEquals("￥: +100.0", jine(row(a, 15)));
		// A further load finds nothing and must keep the 16 rows.
		loadMore(a);
		assertEquals("已无更多数据", toast());
		assertEquals(16, rows(a));

		// Buying B1 again adds a record. The refresh must drop the second page and show page one's
		// 15 rows, with the new -5.0 buy first.
		assertTrue(post("/apibuy/buy", "access_id", "m1", "uid", "B1").get("success").getAsBoolean());
		pullToRefresh(list(a));
		assertEquals(15, rows(a));
		assertEquals("￥: -5.0", jine(row(a, 0)));
	}
}
