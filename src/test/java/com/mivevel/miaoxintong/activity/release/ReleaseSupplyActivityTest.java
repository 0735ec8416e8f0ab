/*
 * Tests the two-page supply post form. Page one, layout1, takes the title, name, spec values and
 * three pictures; send there checks them in order and switches to layout2. Page two takes count,
 * price, description, validity and the member's nursery checkboxes, and there send posts. Pictures
 * arrive through pictures, which writes real PNGs and delivers them as GPhDialogActivity's result,
 * and the stored post is then read from /api/supply/my/detail. Edits start with flag 1 and a Uid
 * and fill both pages.
 */
package com.mivevel.miaoxintong.activity.release;

import static com.mivevel.miaoxintong.activity.release.ReleaseBuyActivityTest.input;
import static com.mivevel.miaoxintong.activity.release.ReleaseBuyActivityTest.type;
import static com.mivevel.miaoxintong.activity.release.ReleaseBuyActivityTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.GPhDialogActivity;
import com.mivevel.miaoxintong.activity.ImgDetailActivity;
import com.mivevel.miaoxintong.activity.selectimg.Bimp;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;

/** 供应发布: new and edit (flag 1, Uid), pictures delivered as GPhDialogActivity returns them. */
public class ReleaseSupplyActivityTest extends AppTest {

	@Test
	public void aNewSupplyPostIsWhatTheDetailThenShows() throws IOException {
		login("m1");
		ReleaseSupplyActivity a = start(ReleaseSupplyActivity.class);
		type(a, R.id.titleEdit, "香樟大苗供应");
		type(a, R.id.nameEdit, "香樟");
		click(a, R.id.btnConfirm);
		input(a, 0, "350");
		// An empty first slot allows 3 pictures. A single one comes back with code 2222, is
		// uploaded at once and shows its delete button.
		assertEquals(3, pictures(a, R.id.imgLayout1, "a").getIntExtra("maxPicSize", 0));
		assertEquals("图片上传成功", toast());
		assertTrue(shown(a, R.id.img1Delete) && !shown(a, R.id.img2Delete));
		// The slot shows a bitmap 170 pixels wide, though the source PNG is 40.
		assertEquals(170, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgLayout1)).getDrawable()).getBitmap().getWidth());
		// With one picture taken, the next slot allows 2, and the two come back together with code
		// 3333.
		assertEquals(2, pictures(a, R.id.imgLayout2, "b", "c").getIntExtra("maxPicSize", 0));
		assertTrue(shown(a, R.id.img3Delete));
		click(a, R.id.btn_send);
		// A valid page one moves to page two and relabels the send button.
		assertTrue(shown(a, R.id.layout2) && !shown(a, R.id.layout1));
		assertEquals("确认发布", text(a, R.id.btn_send));
		// The member's nurseries appear as checkboxes in this order.
		assertEquals("西湖苗圃 玄武苗圃", nurseries(a));
		type(a, R.id.priceEdit, "120.5");
		type(a, R.id.descriptionEdit, "全冠移植");
		click(a, R.id.btn_send);
		assertEquals("请输入数量", toast());
		type(a, R.id.numEdit, "800");
		click(a, R.id.btn_send);
		assertEquals("请选择有效期", toast());
		((Spinner) a.findViewById(R.id.valueSpinner)).setSelection(3);
		// Here position 3 gives an end date three months ahead, unlike the buy form, where it
		// gives five days.
		click(a, R.id.btn_send);
		assertEquals("请至少选择一个苗木基地", toast());
		box(a, 1).setChecked(true);
		click(a, R.id.btn_send);
		assertEquals("发布成功", toast());
		assertEquals(654, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		// S104 is the uid the new post gets. Only the checked 玄武苗圃 is stored, and the detail's
		// address matches it although no address was entered.
		JsonObject r = post("/api/supply/my/detail", "uid", "S104", "access_id", "m1").getAsJsonObject("result"), d = r.getAsJsonObject("detail");
		assertEquals("香樟大苗供应 香樟 800 120.5 全冠移植 江苏省 南京市 玄武区 " + LocalDate.now().plusMonths(3) + " [\"玄武苗圃\"] 3 [\"350\"]",
				d.get("title").getAsString() + " " + d.get("productName").getAsString() + " " + d.get("count").getAsString() + " "
						+ d.get("price").getAsString() + " " + d.get("description").getAsString() + " " + d.get("address").getAsString()
						+ " " + d.get("endTime").getAsString() + " " + r.get("nurseryNames") + " " + d.getAsJsonArray("images").size()
						+ " " + d.getAsJsonArray("spec").get(0).getAsJsonObject().get("value"));
	}

	@Test
	public void pageOneNeedsTitleNameAndThreePicturesAndPageTwoNeedsANursery() throws IOException {
		login("m2");
		ReleaseSupplyActivity a = start(ReleaseSupplyActivity.class);
		click(a, R.id.btn_send);
		assertEquals("请输入标题", toast());
		type(a, R.id.titleEdit, "一二三四五六七八九十一二三四五六七八九十一");
		click(a, R.id.btn_send);
		assertEquals("标题不能超过20字", toast());
		type(a, R.id.titleEdit, "红叶石楠");
		click(a, R.id.btn_send);
		assertEquals("请输入苗木名称", toast());
		type(a, R.id.nameEdit, "红叶石楠");
		click(a, R.id.btn_send);
		assertEquals("请先确定苗木名称", toast());
		click(a, R.id.btnConfirm);
		click(a, R.id.btn_send);
		assertEquals("请添加三张苗木图片", toast());
		// Three pictures at once fill every slot.
		pictures(a, R.id.imgLayout1, "a", "b", "c");
		click(a, R.id.imgLayout2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ImgDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A filled slot opens ImgDetailActivity with the uploaded URLs instead of the picker.
		assertTrue(detail.getStringArrayListExtra("PicList").get(0).matches(".*/upload/u10[1-3]\\.jpg"));
		click(a, R.id.img2Delete);
		// Deleting picture 2 moves picture 3 up: slot 2 keeps a delete button and slot 3 loses its
		// own.
		assertTrue(shown(a, R.id.img2Delete) && !shown(a, R.id.img3Delete));
		click(a, R.id.btn_send);
		assertEquals("请添加三张苗木图片", toast());
		// The one free slot now allows a single picture.
		assertEquals(1, pictures(a, R.id.imgLayout3, "d").getIntExtra("maxPicSize", 0));
		click(a, R.id.btn_send);
		// m2 has no nursery, so send on page one stops here and page two is never shown.
		assertEquals("请先设置苗圃基地", toast());
		assertTrue(shown(a, R.id.layout1) && !shown(a, R.id.layout2));
		assertEquals("下一步", text(a, R.id.btn_send));
	}

	@Test
	public void anEditFillsBothPagesAndSavesInPlace() {
		login("m1");
		ReleaseSupplyActivity a = edit("S3");
		assertEquals("香樟供应 香樟", text(a, R.id.titleEdit) + " " + text(a, R.id.nameEdit));
		// S3's spec fills the form with three text values and an empty option list.
		assertEquals("[350, 10, 200, []]", values(a));
		assertTrue(shown(a, R.id.img3Delete));
		assertEquals(170, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgLayout3)).getDrawable()).getBitmap().getWidth());
		click(a, R.id.btn_send);
		// Page two is filled from the post, with only the first nursery checked.
		assertEquals("800 120.0 全冠移植 西湖苗圃 玄武苗圃 true false", text(a, R.id.numEdit) + " " + text(a, R.id.priceEdit) + " "
				+ text(a, R.id.descriptionEdit) + " " + nurseries(a) + " " + box(a, 0).isChecked() + " " + box(a, 1).isChecked());
		assertEquals(2, ((Spinner) a.findViewById(R.id.valueSpinner)).getSelectedItemPosition());
		type(a, R.id.numEdit, "900");
		box(a, 1).setChecked(true);
		click(a, R.id.btn_send);
		assertEquals("发布成功", toast());
		JsonObject r = post("/api/supply/my/detail", "uid", "S3", "access_id", "m1").getAsJsonObject("result");
		assertEquals("900 [\"西湖苗圃\",\"玄武苗圃\"] 3", r.getAsJsonObject("detail").get("count").getAsString() + " "
				+ r.get("nurseryNames") + " " + r.getAsJsonObject("detail").getAsJsonArray("images").size());
		// No post S101 appears, so the edit updated S3 in place.
		assertFalse(post("/api/supply/my/detail", "uid", "S101", "access_id", "m1").get("success").getAsBoolean());
	}

	@Test
	public void backReturnsFromPageTwoThenAsksBeforeLeaving() {
		login("m1");
		ReleaseSupplyActivity a = edit("S3");
		click(a, R.id.btn_send);
		// The top-left button and the back key both return from page two to page one without
		// leaving.
		click(a, R.id.pu_top_btn_left);
		assertTrue(shown(a, R.id.layout1) && !shown(a, R.id.layout2));
		click(a, R.id.btn_send);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shown(a, R.id.layout1) && !shown(a, R.id.layout2));
		assertEquals("下一步", text(a, R.id.btn_send));
		assertFalse(a.isFinishing());
		// A down and up pair, as a real key press sends. On page one it shows the exit popup
		// instead of finishing.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		ReleaseBuyActivityTest.confirmExit(a, "确认退出供应发布？");
	}

	private ReleaseSupplyActivity edit(String uid) {
		return start(ReleaseSupplyActivity.class, new Intent(app, ReleaseSupplyActivity.class).putExtra("flag", 1).putExtra("Uid", uid));
	}

	/** taps an empty slot and returns the named new PNGs as GPhDialogActivity does: one by 2222, several by 3333; returns its intent */
	private Intent pictures(ReleaseSupplyActivity a, int slot, String... names) throws IOException {
		// Each file is added to Bimp.drr while putExtra overwrites imagePath, so with several
		// names the intent carries only the last path and Bimp.drr holds them all.
		click(a, slot);
		Intent gph = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(GPhDialogActivity.class.getName(), gph.getComponent().getClassName());
		Intent data = new Intent();
		for (String name : names) {
			File f = new File(app.getCacheDir(), name + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Bimp.drr.add(f.getPath());
			data.putExtra("imagePath", "file://" + f.getPath());
		}
		shadowOf(a).receiveResult(gph, names.length == 1 ? 2222 : 3333, data);
		settle();
		return gph;
	}

	private static CheckBox box(ReleaseSupplyActivity a, int i) {
		// Checkbox i of checkBoxLayout, one per nursery, in the order nurseries prints them.
		return (CheckBox) ((LinearLayout) a.findViewById(R.id.checkBoxLayout)).getChildAt(i);
	}

	private static String nurseries(ReleaseSupplyActivity a) {
		LinearLayout boxes = a.findViewById(R.id.checkBoxLayout);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < boxes.getChildCount(); i++) {
			s.append(i == 0 ? "" : " ").append(box(a, i).getText());
		}
		return s.toString();
	}
}
