/*
 * Drives SupplyDetailActivity with the seeded supplies S1 to S4 and an Ismy flag, reusing the
 * image, specs, back and callsAndMessages helpers of BuyDetailActivityTest. Tests log in first
 * wherever own mode or the collect state depends on the member. They read outcomes from the
 * Robolectric shadows of started intents and result codes. The picture test hands the intent the
 * detail screen starts straight to ImgDetailActivity, so the PicList, currentPos and display
 * extras must agree between the two screens.
 */
package com.mivevel.miaoxintong.activity;

import static com.mivevel.miaoxintong.activity.BuyDetailActivityTest.back;
import static com.mivevel.miaoxintong.activity.BuyDetailActivityTest.callsAndMessages;
import static com.mivevel.miaoxintong.activity.BuyDetailActivityTest.image;
import static com.mivevel.miaoxintong.activity.BuyDetailActivityTest.specs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.release.ReleaseSupplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

/** Supply post detail: display, own mode, collect, pictures, share, similar supplies, contact intents. */
public class SupplyDetailActivityTest extends AppTest {

	/**
	 * Puts the supply Uid and the Ismy extra on the start intent; 1 opens own mode.
	 */
	private SupplyDetailActivity open(String uid, int ismy) {
		return start(SupplyDetailActivity.class, new Intent(app, SupplyDetailActivity.class).putExtra("Uid", uid).putExtra("Ismy", ismy));
	}

	@Test
	public void showsThePost() {
		SupplyDetailActivity a = open("S2", 0);
		assertEquals("精品红叶石楠球", text(a, R.id.txt_supply_title));
		assertEquals("江苏省 南京市 玄武区", text(a, R.id.txt_gy_address));
		assertEquals("8", text(a, R.id.txt_gy_liulan));
		assertEquals("13800000002", text(a, R.id.txt_supply_detail_name));
		assertEquals("300棵", text(a, R.id.txt_supply_detail_number));
		assertEquals("45.0/每棵", text(a, R.id.txt_supply_detail_money));
		assertEquals("2016-08-02", text(a, R.id.txt_supply_detail_endtime));
		assertEquals("13800000002", text(a, R.id.txt_supply_detail_phone));
		assertEquals("苗木名称 高度 等级", specs(a));
		click(a, R.id.lay_change);
		assertEquals("苗木名称 高度 地径 等级 形态", specs(a));
		click(a, R.id.lay_change);
		assertEquals("苗木名称 高度 等级", specs(a));
		// S2 has three pictures in the top pager. The similar list's adapter count minus the two
		// items that are not posts leaves one similar supply.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.viewpager_top)).getAdapter().getCount());
		assertEquals(1, ((ListView) a.findViewById(R.id.list_buy_detail)).getAdapter().getCount() - 2);
		assertTrue(shown(a, R.id.botContact) && !shown(a, R.id.shareLayout) && !shown(a, R.id.supplyDeleteFlagLayout));
		// S4 shows the supplyDeleteFlagLayout that S2 hides.
		assertTrue(shown(open("S4", 0), R.id.supplyDeleteFlagLayout));
	}

	@Test
	public void ownSupplyShowsNurseriesAndIsEdited() {
		login("m1");
		// Own mode lists the nursery names, shows the share layout, and hides the contact bar and
		// the similar list.
		SupplyDetailActivity a = open("S3", 1);
		LinearLayout nurseries = (LinearLayout) a.findViewById(R.id.lay_supply_detail_miaopu);
		assertEquals("西湖苗圃", ((TextView) nurseries.getChildAt(0)).getText().toString());
		assertTrue(shown(a, R.id.shareLayout) && !shown(a, R.id.botContact) && !shown(a, R.id.list_buy_detail));
		click(a, R.id.pu_top_right_text);
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ReleaseSupplyActivity.class.getName(), edit.intent.getComponent().getClassName());
		assertEquals(456, edit.requestCode);
		assertEquals(1, edit.intent.getIntExtra("flag", 0));
		assertEquals("S3", edit.intent.getStringExtra("Uid"));
		((TextView) a.findViewById(R.id.txt_supply_title)).setText("");
		// The title was blanked just before, so 香樟供应 after the 654 result can only come from a
		// reload. The screen also passes 654 on as its own result code.
		shadowOf(a).receiveResult(edit.intent, 654, null);
		settle();
		assertEquals("香樟供应", text(a, R.id.txt_supply_title));
		assertEquals(654, shadowOf(a).getResultCode());
	}

	@Test
	public void collectAndUncollect() {
		login("m1");
		SupplyDetailActivity a = open("S2", 0); // collected in the seed
		assertEquals(R.drawable.img_shoucang, image(a, R.id.pu_top_btn_right));
		// Toggling twice first uncollects and then collects. The collect sets 789, and a fresh
		// screen confirms the final state.
		click(a, R.id.pu_top_btn_right);
		assertEquals("取消收藏成功", toast());
		assertEquals(R.drawable.img_gy_shoucang, image(a, R.id.pu_top_btn_right));
		click(a, R.id.pu_top_btn_right);
		assertEquals("收藏成功", toast());
		assertEquals(789, shadowOf(a).getResultCode());
		assertEquals(R.drawable.img_shoucang, image(open("S2", 0), R.id.pu_top_btn_right));
	}

	@Test
	public void picturesArePagedAndOpenedFullSize() {
		SupplyDetailActivity a = open("S1", 0);
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager_top);
		// With three pictures the left arrow hides on the first page and the right arrow on the
		// last; both show on the pages in between.
		assertTrue(shown(a, R.id.btn_right) && !shown(a, R.id.btn_left));
		click(a, R.id.btn_right);
		click(a, R.id.btn_right);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(shown(a, R.id.btn_left) && !shown(a, R.id.btn_right));
		click(a, R.id.btn_left);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(shown(a, R.id.btn_left) && shown(a, R.id.btn_right));

		ImageView second = null;
		// The page is found by its tag_second value rather than by child index. If no child
		// carries tag 1, second stays null and the click below throws.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (Integer.valueOf(1).equals(pager.getChildAt(i).getTag(R.id.tag_second))) {
				second = (ImageView) pager.getChildAt(i);
			}
		}
		second.performClick();
		// The click starts the full-size viewer with all three URLs in PicList, the clicked page
		// in currentPos and display set to 1.
		Intent show = shadowOf(a).getNextStartedActivity();
		List<String> pics = show.getStringArrayListExtra("PicList");
		assertEquals(3, pics.size());
		assertTrue(pics.get(1), pics.get(1).endsWith("/qlmm/upload/s2.png"));
		assertEquals(1, show.getIntExtra("currentPos", 0));
		assertEquals(1, show.getIntExtra("display", 0));

		// Given that intent, ImgDetailActivity opens on page 1 with a bitmap in every created
		// page, and a click on a page finishes it.
		ImgDetailActivity full = start(ImgDetailActivity.class, show);
		ViewPager fullPager = (ViewPager) full.findViewById(R.id.goods_img_viewpager);
		assertEquals(3, fullPager.getAdapter().getCount());
		assertEquals(1, fullPager.getCurrentItem());
		for (int i = 0; i < fullPager.getChildCount(); i++) {
			assertTrue(((ImageView) fullPager.getChildAt(i)).getDrawable() instanceof BitmapDrawable);
		}
		fullPager.getChildAt(0).performClick();
		assertTrue(full.isFinishing());
	}

	@Test
	public void sharingTheOwnSupplyRefreshesItsRanking() {
		login("m1");
		// An older S1 screen is destroyed after the S3 screen opens, so the share must still use
		// S3's title.
		ActivityController<SupplyDetailActivity> older = Robolectric.buildActivity(SupplyDetailActivity.class,
				new Intent(app, SupplyDetailActivity.class).putExtra("Uid", "S1")).setup();
		SupplyDetailActivity a = open("S3", 1);
		older.destroy(); // leaves the newer screen its post
		// Sharing starts a chooser whose inner intent carries the title as EXTRA_SUBJECT, and it
		// toasts that the ranking was refreshed.
		click(a, R.id.shareBtn);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("香樟供应", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("供应信息排名已刷新", toast());
	}

	@Test
	public void similarSuppliesAndBroadcastsReturnByBack() {
		// Position 1 of the similar list swaps in the supply titled 精品红叶石楠球 on the same screen.
		SupplyDetailActivity a = open("S1", 0);
		((ListView) a.findViewById(R.id.list_buy_detail)).performItemClick(null, 1, 0);
		settle();
		assertEquals("精品红叶石楠球", text(a, R.id.txt_supply_title));
		// The update broadcast swaps in S3. Back then returns to the similar supply, the top left
		// button returns to S1, and only a final back finishes.
		app.sendBroadcast(new Intent("com.mivevel.miaoxintong.activity.SupplyDetailActivity.update").putExtra("Uid", "S3"));
		settle();
		assertEquals("香樟供应", text(a, R.id.txt_supply_title));
		back(a);
		assertEquals("精品红叶石楠球", text(a, R.id.txt_supply_title));
		click(a, R.id.pu_top_btn_left);
		assertEquals("红叶石楠小苗供应", text(a, R.id.txt_supply_title));
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void callAndMessageHandThePhoneToTheApps() {
		// S1's call and message buttons hand 13800000002 to the dialer and the SMS app.
		callsAndMessages(open("S1", 0), R.id.lay_supply_call, R.id.lay_supply_message, "13800000002");
	}

	@Test
	public void anotherMembersSupplyIsRefusedInOwnMode() {
		login("m1");
		// Own mode on another member's supply toasts 无权操作该信息 and finishes at once.
		SupplyDetailActivity a = open("S1", 1);
		assertEquals("无权操作该信息", toast());
		assertTrue(a.isFinishing());
	}
}
