/*
 * Exercises HaveBeenOrderedActivity, whose XListView lists the member's custom push settings,
 * through row display, load more, refresh, opening settings, choose mode and delete. create posts
 * a new setting for m1 to StubServer before a screen opens or reloads. row finds a shown row by
 * its product title, and specs flattens a row's price and its visible spec rows into one string.
 * Row counts subtract 2 from the adapter count for the list's two items that are not settings.
 */
package com.mivevel.miaoxintong.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** 已定制信息: the member's custom push settings (seed: m1 has C2 香樟 without values and C1 桂花, m2 none). */
public class HaveBeenOrderedActivityTest extends AppTest {

	@Test
	public void listsTheSettingsWithTheirUnlimitedRowsHidden() {
		login("m1");
		HaveBeenOrderedActivity a = start(HaveBeenOrderedActivity.class);
		// 香樟 has no values, so only its price shows, while 桂花 shows two spec rows until it is
		// unfolded to add 形态=不限.
		assertEquals(2, list(a).getAdapter().getCount() - 2);
		assertEquals("￥0/条 ", specs(row(a, "香樟")));
		View row = row(a, "桂花");
		assertEquals("￥0.3/条 高度=100 cm 等级=A级,B级 ", specs(row));
		row.findViewById(R.id.lay_order_list_change).performClick();
		assertEquals("￥0.3/条 高度=100 cm 等级=A级,B级 形态=不限 ", specs(row));
		assertEquals("点击隐藏", ((TextView) row.findViewById(R.id.txt_order_list_change)).getText().toString());
		row.findViewById(R.id.lay_order_list_change).performClick();
		assertEquals("￥0.3/条 高度=100 cm 等级=A级,B级 ", specs(row));
	}

	@Test
	public void anEmptyListShowsItsEmptyView() {
		login("m2");
		HaveBeenOrderedActivity a = start(HaveBeenOrderedActivity.class);
		assertTrue(shown(a, R.id.lay_order_cainixihuan));
		assertEquals("您还没有订制任何信息~", text(a, R.id.txt_gengduo_one));
		assertFalse(shown(a, R.id.list_collection));
	}

	@Test
	public void loadMoreAppendsPagesOf15UntilAnEmptyPage() {
		login("m1");
		// Fourteen new settings plus the two seeded make 16, so page 1 holds 15 and page 2 holds
		// one.
		for (int i = 0; i < 14; i++) {
			create("P1");
		}
		HaveBeenOrderedActivity a = start(HaveBeenOrderedActivity.class);
		assertEquals(15, list(a).getAdapter().getCount() - 2);
		// While offline, load more only toasts and the page number does not advance, so the next
		// load still fetches page 2.
		NetworkInfo online = offline();
		loadMore(a);
		assertEquals("网络不可用，请检查网络连接", toast());
		online(online);
		loadMore(a); // page 2 again, not page 3
		assertEquals(16, list(a).getAdapter().getCount() - 2);
		// A third load gets an empty page: it toasts, keeps 16 rows and hides the footer content.
		loadMore(a);
		assertEquals("已无更多数据", toast());
		assertEquals(16, list(a).getAdapter().getCount() - 2);
		assertFalse(shown(a, R.id.xlistview_footer_content));
	}

	@Test
	public void pullToRefreshReloadsPage1() {
		login("m1");
		for (int i = 0; i < 14; i++) {
			create("P1");
		}
		HaveBeenOrderedActivity a = start(HaveBeenOrderedActivity.class);
		// After page 2 is loaded and a P2 setting is added, refresh reloads page 1 only, so the
		// count drops back to 15 with 香樟 first.
		loadMore(a);
		create("P2");
		a.onRefresh();
		settle();
		assertEquals(15, list(a).getAdapter().getCount() - 2);
		assertEquals("香樟", ((TextView) list(a).getChildAt(1).findViewById(R.id.txt_name_title)).getText().toString());
	}

	@Test
	public void aRowOpensItsSettingAndTheButtonANewOneAndA654BackReloads() {
		login("m1");
		HaveBeenOrderedActivity a = start(HaveBeenOrderedActivity.class);
		// A plain click opens OrderSettingActivity with Md 1 and customsetUid C1; the top right
		// button opens it with Md 0.
		row(a, "桂花").performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(OrderSettingActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.intent.getIntExtra("Md", -1));
		assertEquals("C1", started.intent.getStringExtra("customsetUid"));
		click(a, R.id.pu_top_right_text);
		started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(0, started.intent.getIntExtra("Md", -1));
		create("P1");
		// A 654 result reloads the list and picks up the P1 setting created meanwhile, giving 3
		// rows.
		shadowOf(a).receiveResult(started.intent, 654, new Intent());
		settle();
		assertEquals(3, list(a).getAdapter().getCount() - 2);
	}

	@Test
	public void choosingChecksRowsSelectsAllAndBackLeavesItFirst() {
		login("m1");
		HaveBeenOrderedActivity a = start(HaveBeenOrderedActivity.class);
		// A long click enters choose mode: relative shows, every box appears unchecked and
		// txtcount starts at 0.
		row(a, "桂花").performLongClick();
		settle();
		assertTrue(shown(a, R.id.relative));
		assertTrue(box(a, "香樟").getVisibility() == View.VISIBLE && !box(a, "香樟").isChecked());
		assertEquals("0", text(a, R.id.txtcount));
		click(a, R.id.delete);
		assertEquals("请选择删除项", toast());
		row(a, "桂花").performClick();
		assertTrue(box(a, "桂花").isChecked());
		assertEquals("1", text(a, R.id.txtcount));
		// In choose mode a click toggles the row's box instead of starting OrderSettingActivity.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		row(a, "桂花").performClick();
		assertEquals("0", text(a, R.id.txtcount));
		// The cancle button checks every row, which sets the count to 2.
		click(a, R.id.cancle);
		assertEquals("2", text(a, R.id.txtcount));
		assertTrue(box(a, "香樟").isChecked() && box(a, "桂花").isChecked());
		// The first back leaves choose mode and hides the boxes; only the second back finishes.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertFalse(a.isFinishing());
		assertFalse(shown(a, R.id.relative));
		assertEquals(View.GONE, box(a, "桂花").getVisibility());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void deletingTheChosenRowsAfterTheConfirmPopup() {
		login("m1");
		create("P1");
		HaveBeenOrderedActivity a = start(HaveBeenOrderedActivity.class);
		row(a, "桂花").performLongClick();
		settle();
		row(a, "桂花").performClick();
		row(a, "红叶石楠").performClick();
		// After the confirm popup, the two chosen rows are deleted, choose mode ends and only 香樟
		// remains.
		click(a, R.id.delete);
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.confirmBtn).performClick();
		settle();
		assertEquals("删除订制设置成功", toast());
		assertFalse(shown(a, R.id.relative));
		assertEquals(1, list(a).getAdapter().getCount() - 2);
		assertEquals("香樟", ((TextView) list(a).getChildAt(1).findViewById(R.id.txt_name_title)).getText().toString());
	}

	private static XListView list(HaveBeenOrderedActivity a) {
		return a.findViewById(R.id.list_collection);
	}

	/** the shown row of a product */
	static View row(HaveBeenOrderedActivity a, String name) {
		// Only shown children are searched. Children without a txt_name_title view, such as the
		// list's extra items, are skipped, and no match fails the test.
		XListView list = list(a);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.txt_name_title);
			if (title != null && name.contentEquals(title.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static CheckBox box(HaveBeenOrderedActivity a, String name) {
		return row(a, name).findViewById(R.id.ck_miaopu);
	}

	/** a row's price and its shown spec rows: "￥0.3/条 高度=100 cm 等级=A级,B级 " */
	static String specs(View row) {
		// Starts with the price and a space. Each visible spec row then adds name=values, with the
		// values trimmed and comma joined and a space after, so the result always ends in a space.
		StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.txt_miaomu_pice)).getText() + " ");
		ViewGroup specs = row.findViewById(R.id.lay_ordee_spec);
		for (int i = 0; i < specs.getChildCount(); i++) {
			View spec = specs.getChildAt(i);
			if (spec.getVisibility() == View.VISIBLE) {
				s.append(((TextView) spec.findViewById(R.id.txt_spec_name)).getText()).append('=');
				ViewGroup values = spec.findViewById(R.id.lay_spec_value);
				for (int j = 0; j < values.getChildCount(); j++) {
					s.append(j > 0 ? "," : "").append(((TextView) values.getChildAt(j)).getText().toString().trim());
				}
				s.append(' ');
			}
		}
		return s.toString();
	}

	/** a new setting of m1 without values, made by a plain POST to the server stand-in */
	static void create(String productUid) {
		// Creates the setting with an empty uid and asserts on the success flag of the JSON reply.
		assertTrue(post("/api/member/push/customset/create", "access_id", "m1", "uid", "", "productUid", productUid).get("success").getAsBoolean());
	}
}
