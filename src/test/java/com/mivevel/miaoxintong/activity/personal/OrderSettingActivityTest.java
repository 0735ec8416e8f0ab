/*
 * Drives the custom push setting form the way the ordered list starts it, through open, and checks
 * each save by reading HaveBeenOrderedActivity's list with that test's row and specs helpers. The
 * private helpers find spec widgets by child position. Each row of specificationView holds its
 * label at index 0 and, at index 1, either an EditText or a HorizontalScrollView wrapping the
 * option buttons. form flattens the whole view into one string, so a spec layout is checked in a
 * single assertion.
 */
package com.mivevel.miaoxintong.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.search.SelectMiaomuActivity;
import com.mivevel.miaoxintong.bean.ProductBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** 定制设置: a new custom push setting (Md 0) and the edit of one (Md 1 with customsetUid), as HaveBeenOrderedActivity starts them. */
public class OrderSettingActivityTest extends AppTest {

	@Test
	public void aNewSettingIsSavedAndShownInTheList() {
		login("m1");
		OrderSettingActivity a = open(0, null);
		name(a, "红叶石楠");
		click(a, R.id.btnConfirm);
		// For this product, confirm builds four rows: two empty text rows and two choice rows
		// whose 不限 option starts checked.
		assertEquals("高度=|地径=|等级=[不限] A级 B级 C级|形态=[不限] 独杆 丛生|", form(a));
		assertTrue(shown(a, R.id.lay_miaomu_pice));
		assertEquals("￥0.5/条", text(a, R.id.txt_miaomu_pice));
		input(a, 0).setText("120");
		// Checking A级 and C级 in row 2 leaves 不限 out of the saved grades, as the list row then
		// shows.
		option(a, 2, "A级").performClick();
		option(a, 2, "C级").performClick();
		click(a, R.id.btn_order);
		assertEquals("保存成功", toast());
		// A successful save sets result code 654 and finishes, and the list is started anew so it
		// shows what the server stored.
		assertEquals(654, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		View row = HaveBeenOrderedActivityTest.row(start(HaveBeenOrderedActivity.class), "红叶石楠");
		assertEquals("￥0.5/条 高度=120 cm 等级=A级,C级 ", HaveBeenOrderedActivityTest.specs(row));
	}

	@Test
	public void anEditShowsTheSettingAndSavesItInPlace() {
		login("m1");
		OrderSettingActivity a = open(1, "C1");
		assertEquals("桂花", text(a, R.id.edt_name));
		assertEquals("高度=100|等级=不限 [A级] [B级] C级|形态=[不限] 独杆 丛生|", form(a));
		assertEquals("￥0.3/条", text(a, R.id.txt_miaomu_pice));
		input(a, 0).setText("150");
		// Clicking 不限 in the grade row drops the stored A级 and B级, so the saved spec keeps only
		// the height.
		option(a, 1, "不限").performClick();
		click(a, R.id.btn_order);
		assertEquals(654, shadowOf(a).getResultCode());
		HaveBeenOrderedActivity list = start(HaveBeenOrderedActivity.class);
		// The adapter count less two must be 2 after the save, which fails if the edit added a
		// setting instead of updating C1.
		assertEquals(2, list.<ListView>findViewById(R.id.list_collection).getAdapter().getCount() - 2);
		assertEquals("￥0.3/条 高度=150 cm ", HaveBeenOrderedActivityTest.specs(HaveBeenOrderedActivityTest.row(list, "桂花")));
	}

	@Test
	public void saveNeedsAConfirmedNameWithSpecs() {
		login("m1");
		OrderSettingActivity a = open(0, null);
		click(a, R.id.btn_order);
		assertEquals("请输入苗木名称", toast());
		click(a, R.id.btnConfirm);
		assertEquals("请输入苗木名称", toast());
		// Typing a name is not enough. Save asks for it to be confirmed first, and changing the
		// text after a confirm makes it ask again.
		name(a, "香樟");
		click(a, R.id.btn_order);
		assertEquals("请确定苗木名称", toast());
		click(a, R.id.btnConfirm);
		name(a, "香樟树");
		click(a, R.id.btn_order);
		assertEquals("请确定苗木名称", toast());
		name(a, "紫薇"); // a product without specs
		click(a, R.id.btnConfirm);
		click(a, R.id.btn_order);
		// A confirmed product with no spec rows is refused too, and the result code is still 0,
		// the default, so no refusal set a result.
		assertEquals("苗木属性为空", toast());
		assertEquals(0, shadowOf(a).getResultCode());
	}

	@Test
	public void anUnknownNameOpensThePickerAndItsPickIsConfirmedAgain() {
		login("m1");
		OrderSettingActivity a = open(0, null);
		name(a, "不存在的苗");
		click(a, R.id.btnConfirm);
		assertEquals("未找到该苗木", toast());
		// An unknown name makes confirm start SelectMiaomuActivity for a result, with request code
		// 5321 and SelectDingzi set.
		IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(SelectMiaomuActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(5321, picker.requestCode);
		assertTrue(picker.intent.getBooleanExtra("SelectDingzi", false));
		// The pick is built here as the picker's result, a ProductBean parsed from JSON, and
		// delivered with result code 1235.
		ProductBean pick = new Gson().fromJson("{\"productUid\":\"P2\",\"productName\":\"香樟\"}", ProductBean.class);
		shadowOf(a).receiveResult(picker.intent, 1235, new Intent().putExtra("selectBean", pick));
		settle();
		assertEquals("香樟", text(a, R.id.edt_name));
		// A picked name fills the field but still needs its own confirm, which then loads the
		// product's price.
		click(a, R.id.btn_order);
		assertEquals("请确定苗木名称", toast());
		click(a, R.id.btnConfirm);
		assertEquals("￥0.8/条", text(a, R.id.txt_miaomu_pice));
		click(a, R.id.btn_order);
		assertEquals("保存成功", toast());
	}

	private OrderSettingActivity open(int md, String customsetUid) {
		Intent intent = new Intent(app, OrderSettingActivity.class).putExtra("Md", md);
		return start(OrderSettingActivity.class, md == 1 ? intent.putExtra("customsetUid", customsetUid) : intent);
	}

	private static void name(OrderSettingActivity a, String name) {
		((EditText) a.findViewById(R.id.edt_name)).setText(name);
	}

	private static ViewGroup spec(OrderSettingActivity a, int i) {
		return (ViewGroup) a.<ViewGroup>findViewById(R.id.specificationView).getChildAt(i);
	}

	private static EditText input(OrderSettingActivity a, int i) {
		return (EditText) spec(a, i).getChildAt(1);
	}

	/**
	 * Searches row i's option group for the button with exactly this text, and fails the test
	 * rather than returning null when none matches.
	 */
	private static CompoundButton option(OrderSettingActivity a, int i, String text) {
		ViewGroup group = (ViewGroup) ((HorizontalScrollView) spec(a, i).getChildAt(1)).getChildAt(0);
		for (int j = 0; j < group.getChildCount(); j++) {
			if (text.contentEquals(((CompoundButton) group.getChildAt(j)).getText())) {
				return (CompoundButton) group.getChildAt(j);
			}
		}
		throw new AssertionError("no option " + text);
	}

	/** the spec view: "高度=100|等级=不限 [A级] [B级] C级|" (checked choices in brackets) */
	private static String form(OrderSettingActivity a) {
		StringBuilder s = new StringBuilder();
		ViewGroup view = a.findViewById(R.id.specificationView);
		for (int i = 0; i < view.getChildCount(); i++) {
			ViewGroup row = spec(a, i);
			String label = ((TextView) row.getChildAt(0)).getText().toString();
			// Everything from the first '(' on is cut, so a label 'X(Y)' is written as 'X='.
			s.append(label.replaceAll("\\(.*", "")).append('=');
			// The type of child 1 tells the row kinds apart: a text row writes its text, and a
			// choice row writes its options separated by spaces.
			if (row.getChildAt(1) instanceof EditText) {
				s.append(input(a, i).getText());
			} else {
				ViewGroup group = (ViewGroup) ((HorizontalScrollView) row.getChildAt(1)).getChildAt(0);
				for (int j = 0; j < group.getChildCount(); j++) {
					CompoundButton b = (CompoundButton) group.getChildAt(j);
					s.append(j > 0 ? " " : "").append(b.isChecked() ? "[" + b.getText() + "]" : b.getText());
				}
			}
			s.append('|');
		}
		return s.toString();
	}
}
