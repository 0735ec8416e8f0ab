/*
 * Tests the buy post form. A product name is confirmed to load its spec rows into
 * SpecificationSelectView, the form is filled and sent, and the stored post is read back from
 * /apibuy/detail with detail. Edits start the activity with flag 1 and a Uid; they must show the
 * post in every field and overwrite it on send. The static helpers find spec widgets by child
 * position, each row being a label followed by either an EditText or a scroll view holding option
 * buttons. Several of them, together with confirmExit, serve ReleaseSupplyActivityTest as well.
 */
package com.mivevel.miaoxintong.activity.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.search.ScreenSelectActivity;
import com.mivevel.miaoxintong.activity.search.SelectMiaomuActivity;
import com.mivevel.miaoxintong.util.UrlUtil;
import com.mivevel.miaoxintong.view.SpecificationSelectView;

import org.junit.Test;

import java.time.LocalDate;

/** 求购发布: new and edit (flag 1, Uid), as the personal screens start it. */
public class ReleaseBuyActivityTest extends AppTest {

	@Test
	public void confirmingTheNameLoadsTheSpecsOrOffersTheProductList() {
		login("m1");
		ReleaseBuyActivity a = start(ReleaseBuyActivity.class);
		type(a, R.id.nameEdit, "红叶石楠");
		click(a, R.id.btnConfirm);
		// Each spec row gives one value: here three empty strings, and an empty list for the third
		// row's options.
		assertEquals("[, , [], ]", values(a));
		assertTrue(shown(a, R.id.lay_taostText));
		// A successful confirm disables the button until the name text changes again.
		assertFalse(a.findViewById(R.id.btnConfirm).isClickable());
		type(a, R.id.nameEdit, "不存在的苗");
		assertTrue(a.findViewById(R.id.btnConfirm).isClickable());
		click(a, R.id.btnConfirm);
		assertEquals("未找到该苗木", toast());
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		SelectMiaomuActivity list = start(SelectMiaomuActivity.class, picker);
		// The picker list has 4 rows. Tapping row 1 finishes it with result code 1235, and that
		// result intent is handed back to the form.
		assertEquals(4, pick(list, 1).getCount());
		assertEquals(1235, shadowOf(list).getResultCode());
		shadowOf(a).receiveResult(picker, 1235, shadowOf(list).getResultIntent());
		assertEquals("香樟", text(a, R.id.nameEdit));
		click(a, R.id.btnConfirm);
		// The picked product's spec has a different shape, with its option list in the fourth row.
		assertEquals("[, , , []]", values(a));
	}

	@Test
	public void aNewBuyPostIsWhatTheDetailThenShows() {
		login("m1");
		ReleaseBuyActivity a = start(ReleaseBuyActivity.class);
		// fill confirms the name and picks validity position 4, which the end date below traces to
		// seven days.
		fill(a, "求购红叶石楠", "红叶石楠", "300", 4);
		type(a, R.id.priceEdit, "2.5");
		input(a, 0, "80");
		SpecificationSelectView spec = a.findViewById(R.id.specificationView);
		option(spec, 2, 0).setChecked(true);
		option(spec, 2, 2).setChecked(true);
		option(spec, 3, 1).setChecked(true);
		click(a, R.id.addresLayout);
		Intent where = shadowOf(a).getNextStartedActivityForResult().intent;
		assertTrue(where.getBooleanExtra("JustSelectAddres", false));
		ScreenSelectActivity area = start(ScreenSelectActivity.class, where);
		// Each of the three taps, on rows 0, 0 and 1, lands on a list of two entries and narrows
		// the address by one level, until the picker finishes with code 1236.
		for (int row : new int[] { 0, 0, 1 }) {
			assertEquals(2, pick(area, row).getCount());
		}
		assertEquals(1236, shadowOf(area).getResultCode());
		shadowOf(a).receiveResult(where, 1236, shadowOf(area).getResultIntent());
		assertEquals("浙江省 杭州市 西湖区", text(a, R.id.addresText));
		click(a, R.id.btn_send);
		assertEquals("发布成功", toast());
		assertEquals(654, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// B101 is the uid the server gives the first new post of this test.
		JsonObject d = detail("/apibuy/detail", "B101");
		assertEquals("求购红叶石楠 红叶石楠 300 2.5 浙江省 杭州市 西湖区 " + LocalDate.now().plusDays(7), d.get("title").getAsString() + " "
				+ d.get("productName").getAsString() + " " + d.get("count").getAsString() + " " + d.get("price").getAsString()
				+ " " + d.get("address").getAsString() + " " + d.get("endTime").getAsString());
		// The empty 地径 row is stored as 不限, options are sent as lists of the checked texts, and
		// each entry keeps its unit.
		assertEquals("[{\"name\":\"高度\",\"value\":[\"80\"],\"unit\":\"cm\"},{\"name\":\"地径\",\"value\":[\"不限\"],\"unit\":\"cm\"},"
				+ "{\"name\":\"等级\",\"value\":[\"A级\",\"C级\"],\"unit\":\"\"},{\"name\":\"形态\",\"value\":[\"丛生\"],\"unit\":\"\"}]",
				d.get("spec").toString());
	}

	@Test
	public void anEditShowsThePostAndSavesItInPlace() {
		login("m2");
		ReleaseBuyActivity a = start(ReleaseBuyActivity.class, new Intent(app, ReleaseBuyActivity.class).putExtra("flag", 1).putExtra("Uid", "B1"));
		assertEquals("求购红叶石楠小苗 红叶石楠 500 3.5 要求土球完好 浙江省 杭州市 西湖区", text(a, R.id.titleEdit) + " " + text(a, R.id.nameEdit)
				+ " " + text(a, R.id.numEdit) + " " + text(a, R.id.priceEdit) + " " + text(a, R.id.remarkEdit) + " " + text(a, R.id.addresText));
		// Position 4 is the stored validity, read back into the spinner.
		assertEquals(4, ((Spinner) a.findViewById(R.id.valueSpinner)).getSelectedItemPosition());
		assertEquals("[80, , [A级, B级], ]", values(a));
		assertFalse(a.findViewById(R.id.btnConfirm).isClickable());
		type(a, R.id.titleEdit, "求购红叶石楠大苗");
		// Unchecking B级, option 1 of the grade row, leaves A级 alone in the saved spec.
		option(a.findViewById(R.id.specificationView), 2, 1).setChecked(false);
		click(a, R.id.btn_send);
		assertEquals("发布成功", toast());
		JsonObject d = detail("/apibuy/detail", "B1");
		assertEquals("求购红叶石楠大苗 500 浙江省 杭州市 西湖区 [\"A级\"]", d.get("title").getAsString() + " " + d.get("count").getAsString()
				+ " " + d.get("address").getAsString() + " " + d.getAsJsonArray("spec").get(2).getAsJsonObject().get("value"));
		// No B101 exists afterwards, so the edit updated B1 instead of creating a post.
		assertFalse(post("/apibuy/detail", "uid", "B101").get("success").getAsBoolean());
	}

	@Test
	public void sendChecksTheFormInOrder() {
		login("m1");
		ReleaseBuyActivity a = start(ReleaseBuyActivity.class);
		click(a, R.id.btn_send);
		assertEquals("请输入标题", toast());
		// Twenty-one characters trip the title limit, while the twenty that follow pass and reach
		// the next check.
		type(a, R.id.titleEdit, "一二三四五六七八九十一二三四五六七八九十一");
		click(a, R.id.btn_send);
		assertEquals("标题不能超过20字", toast());
		type(a, R.id.titleEdit, "一二三四五六七八九十一二三四五六七八九十");
		click(a, R.id.btn_send);
		assertEquals("请输入苗木名称", toast());
		type(a, R.id.nameEdit, "香樟");
		click(a, R.id.btn_send);
		// A typed name must be confirmed before the count is checked.
		assertEquals("请先确定苗木名称", toast());
		click(a, R.id.btnConfirm);
		click(a, R.id.btn_send);
		assertEquals("请输入数量", toast());
		type(a, R.id.numEdit, "123456789"); // the watcher keeps 8 digits, so "数量不能大于8位数" is not reached
		assertEquals("12345678", text(a, R.id.numEdit));
		click(a, R.id.btn_send);
		// A validity still at position 0 counts as not chosen.
		assertEquals("请选择有效期", toast());
		assertEquals(0, shadowOf(a).getResultCode());
		((Spinner) a.findViewById(R.id.valueSpinner)).setSelection(10);
		click(a, R.id.btn_send);
		assertEquals("发布成功", toast());
	}

	@Test
	public void eachValidityIsSentAsItsCodeAndTheEditShowsItAgain() {
		login("m1");
		LocalDate t = LocalDate.now();
		// Positions 1 to 10 map in order to these end dates: days first, then months, then 永久 for
		// no end.
		Object[] ends = { t.plusDays(1), t.plusDays(3), t.plusDays(5), t.plusDays(7), t.plusDays(15), t.plusMonths(1),
				t.plusMonths(3), t.plusMonths(6), t.plusMonths(12), "永久" };
		ReleaseBuyActivity a = start(ReleaseBuyActivity.class);
		fill(a, "求购桂花", "桂花", "5", 1);
		for (int p = 1; p <= 10; p++) {
			((Spinner) a.findViewById(R.id.valueSpinner)).setSelection(p);
			click(a, R.id.btn_send);
			assertEquals(ends[p - 1].toString(), detail("/apibuy/detail", "B101").get("endTime").getAsString());
			// a is replaced by the edit screen of B101 each round, so every send after the first
			// overwrites B101, and the spinner must come back at the position just sent.
			a = start(ReleaseBuyActivity.class, new Intent(app, ReleaseBuyActivity.class).putExtra("flag", 1).putExtra("Uid", "B101"));
			assertEquals(p, ((Spinner) a.findViewById(R.id.valueSpinner)).getSelectedItemPosition());
		}
	}

	@Test
	public void backAsksBeforeLeaving() {
		login("m1");
		ReleaseBuyActivity a = start(ReleaseBuyActivity.class);
		// Back does not finish the activity; it shows the exit popup that confirmExit then checks.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		confirmExit(a, "确认退出求购发布？");
	}

	/** the exit popup shows its question and its button finishes the activity */
	static void confirmExit(Activity a, String question) {
		// The latest popup window the app showed. Its question sits in the EditText tx_content,
		// and confirmBtn finishes the activity.
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertEquals(question, ((EditText) popup.getContentView().findViewById(R.id.tx_content)).getText().toString());
		popup.getContentView().findViewById(R.id.confirmBtn).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Confirms the name so that send passes the name checks; validity is given as a spinner
	 * position.
	 */
	static void fill(ReleaseBuyActivity a, String title, String name, String count, int validity) {
		type(a, R.id.titleEdit, title);
		type(a, R.id.nameEdit, name);
		click(a, R.id.btnConfirm);
		type(a, R.id.numEdit, count);
		((Spinner) a.findViewById(R.id.valueSpinner)).setSelection(validity);
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** the spec values as SpecificationSelectView gives them to the post */
	static String values(Activity a) {
		return ((SpecificationSelectView) a.findViewById(R.id.specificationView)).getValueList().toString();
	}

	/** types into the text input of spec row r */
	static void input(Activity a, int r, String s) {
		SpecificationSelectView spec = a.findViewById(R.id.specificationView);
		((EditText) ((ViewGroup) spec.getChildAt(r)).getChildAt(1)).setText(s);
	}

	/** option i of the choice in spec row r */
	static CompoundButton option(SpecificationSelectView spec, int r, int i) {
		// Child 1 of the row is the scroll view, and its only child holds the options, so row r
		// must be a choice row.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) spec.getChildAt(r)).getChildAt(1);
		return (CompoundButton) ((ViewGroup) scroll.getChildAt(0)).getChildAt(i);
	}

	/** taps row i of a picker's list; returns the list's adapter as it was */
	static android.widget.Adapter pick(Activity picker, int i) {
		ListView list = picker.findViewById(R.id.listView);
		// Read before the click, because a tap can move the picker on to its next list, as in the
		// address drill-down.
		android.widget.Adapter shown = list.getAdapter();
		list.performItemClick(null, i, i);
		return shown;
	}

	/** result.detail of a detail endpoint, read as m1 */
	static JsonObject detail(String path, String uid) {
		JsonObject r = post(path, "uid", uid, "access_id", "m1");
		// The full response is the failure message, so a refused lookup shows the server's reply.
		assertTrue(r.toString(), r.get("success").getAsBoolean());
		return r.getAsJsonObject("result").getAsJsonObject("detail");
	}
}
