/*
 * Drives BuyDetailActivity under Robolectric with a post Uid and an Ismy flag, then checks the
 * fields, spec rows, flags and buttons shown for the seeded posts B1 to B9 and the unknown B404.
 * Each test opens a fresh screen through open and reads it through the image, specs and back
 * helpers. The calls to login, StubServer.credit and StubServer.push come before the screen opens
 * or before the click that needs them, so their order matters. SupplyDetailActivityTest imports
 * the static helpers image, specs, back and callsAndMessages, so changing any of them changes both
 * suites.
 */
package com.mivevel.miaoxintong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.login.LoginActivity;
import com.mivevel.miaoxintong.activity.release.ReleaseBuyActivity;
import com.mivevel.miaoxintong.pay.activity.RechargeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import stubserver.StubServer;

/** Buy post detail: display, collect, own post actions, buying with the balance, similar posts, contact intents. */
public class BuyDetailActivityTest extends AppTest {

	/**
	 * Puts the post Uid and the Ismy extra on the start intent; the tests pass 1 for the member's
	 * own post and 0 for anyone else's.
	 */
	private BuyDetailActivity open(String uid, int ismy) {
		return start(BuyDetailActivity.class, new Intent(app, BuyDetailActivity.class).putExtra("Uid", uid).putExtra("Ismy", ismy));
	}

	static int image(Activity a, int id) {
		// Reads the resource id that the ImageView's drawable was created from, through its
		// Robolectric shadow, so tests can compare it directly with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** names of the shown spec rows */
	static String specs(Activity a) {
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.lay_spec);
		StringBuilder s = new StringBuilder();
		// Only VISIBLE children are counted, so folded rows drop out. For example, three visible
		// rows give "苗木名称 高度 等级", and trim removes the trailing space, so an empty container gives
		// an empty string.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
				s.append(((TextView) rows.getChildAt(i).findViewById(R.id.txt_spec_name)).getText()).append(' ');
			}
		}
		return s.toString().trim();
	}

	static void back(Activity a) {
		// Sends only the ACTION_DOWN event to onKeyDown, which is the path the activity's back
		// handling takes. settle is then called so callers can assert right away.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** the call and message buttons hand the phone to the dialer and the SMS app */
	static void callsAndMessages(Activity a, int call, int message, String phone) {
		click(a, call);
		// getNextStartedActivity removes the oldest started intent, so reading it right after each
		// click pairs that click with its own intent.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
		click(a, message);
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + phone, sms.getDataString());
	}

	@Test
	public void showsThePostWithAnySpecsFolded() {
		BuyDetailActivity a = open("B1", 0);
		assertEquals("求购红叶石楠小苗", text(a, R.id.pu_top_txt_title));
		assertEquals("500棵", text(a, R.id.txt_buy_detail_count));
		assertEquals("3.5/每棵", text(a, R.id.txt_buy_detail_price));
		assertEquals("2016-05-08", text(a, R.id.txt_buy_detail_endtime));
		assertEquals("要求土球完好", text(a, R.id.txt_buy_detail_description));
		// At first three spec rows show; the lay_buy_change toggle unfolds all five and a second
		// click folds them back.
		assertEquals("苗木名称 高度 等级", specs(a));
		click(a, R.id.lay_buy_change);
		assertEquals("苗木名称 高度 地径 等级 形态", specs(a));
		assertEquals("点击隐藏", text(a, R.id.txt_buy_change));
		click(a, R.id.lay_buy_change);
		assertEquals("苗木名称 高度 等级", specs(a));
		// With no login, the viewer is not the owner and has not bought, so the phone, the
		// purchaser section and lay_buy_last stay hidden, and only the buy bar with its ￥5.0 price
		// shows.
		assertFalse(shown(a, R.id.qiugoushangLayout) || shown(a, R.id.txt_buy_detail_phone) || shown(a, R.id.lay_buy_last));
		assertTrue(shown(a, R.id.lay_buy_bottom));
		assertEquals("￥5.0", text(a, R.id.textValue));
	}

	@Test
	public void stateFlagsAndActionsOfOwnPosts() {
		login("m1");
		// Each row holds the Uid, the expected text of the right top action, and the expected flag
		// drawable id as a string, where "0" means no flag layout. For example, B5 expects 打开 with
		// icon_close_falg, and B7 expects no action text with icon_delete_falg.
		String[][] states = { { "B4", "关闭", "0" }, { "B5", "打开", "" + R.drawable.icon_close_falg },
				{ "B6", "编辑", "" + R.drawable.icon_overdue_falg }, { "B7", "", "" + R.drawable.icon_delete_falg },
				{ "B8", "编辑", "0" }, { "B9", "关闭", "0" } };
		for (String[] s : states) {
			BuyDetailActivity a = open(s[0], 1);
			assertEquals(s[0], s[1], text(a, R.id.pu_top_right_text));
			// The first argument, s[0], names the failing post in the assertion message.
			assertEquals(s[0], !s[2].equals("0"), shown(a, R.id.BuyDeleteFlagLayout));
			if (!s[2].equals("0")) {
				assertEquals(s[0], Integer.parseInt(s[2]), image(a, R.id.img_BuyDeleteFlagLayout));
			}
			// In own mode every post shows the phone and hides both lay_buy_last and the buy bar.
			assertTrue(shown(a, R.id.txt_buy_detail_phone) && !shown(a, R.id.lay_buy_last) && !shown(a, R.id.lay_buy_bottom));
		}
		// Logged in as m2, the same posts belong to someone else and are opened with Ismy 0.
		login("m2");
		assertFalse(shown(open("B6", 0), R.id.lay_buy_bottom)); // expired: nothing to buy
		assertTrue(shown(open("B5", 0), R.id.lay_buy_bottom));
	}

	@Test
	public void ownPostIsOpenedClosedAndEdited() {
		login("m1");
		BuyDetailActivity a = open("B5", 1);
		// Opening the closed B5 sets result code 654 and finishes. Closing B4 below instead keeps
		// the screen, flips the action to 打开 and shows the flag layout.
		click(a, R.id.pu_top_right_text);
		assertEquals("打开成功", toast());
		assertEquals(654, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());

		a = open("B4", 1);
		click(a, R.id.pu_top_right_text);
		assertEquals("关闭成功", toast());
		assertEquals("打开", text(a, R.id.pu_top_right_text));
		assertTrue(shown(a, R.id.BuyDeleteFlagLayout));

		a = open("B8", 1);
		click(a, R.id.pu_top_right_text);
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ReleaseBuyActivity.class.getName(), edit.intent.getComponent().getClassName());
		// The edit action starts ReleaseBuyActivity for a result with request code 456, flag 1 and
		// the post Uid.
		assertEquals(456, edit.requestCode);
		assertEquals(1, edit.intent.getIntExtra("flag", 0));
		assertEquals("B8", edit.intent.getStringExtra("Uid"));
		((TextView) a.findViewById(R.id.pu_top_txt_title)).setText("");
		// The title was blanked just before, so 香樟（状态3） after this 654 result can only come from a
		// reload of B8.
		shadowOf(a).receiveResult(edit.intent, 654, null);
		settle();
		assertEquals("香樟（状态3）", text(a, R.id.pu_top_txt_title));
	}

	@Test
	public void collectAndUncollect() {
		BuyDetailActivity a = open("B1", 0);
		// Collecting while logged out toasts and starts LoginActivity instead.
		click(a, R.id.pu_top_btn_right);
		assertEquals("请先登录", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		login("m1");
		// A B2 screen is built and destroyed after the B1 screen opens, and the collect below must
		// still act on B1.
		ActivityController<BuyDetailActivity> older = Robolectric.buildActivity(BuyDetailActivity.class,
				new Intent(app, BuyDetailActivity.class).putExtra("Uid", "B2")).setup();
		a = open("B1", 0);
		older.destroy(); // leaves the newer screen its post
		click(a, R.id.pu_top_btn_right);
		assertEquals("收藏成功", toast());
		// Collecting sets result code 789, and reopening B1 shows the collected icon, so the state
		// persists across screens.
		assertEquals(789, shadowOf(a).getResultCode());
		assertEquals(R.drawable.img_shoucang, image(a, R.id.pu_top_btn_right));
		a = open("B1", 0);
		assertEquals(R.drawable.img_shoucang, image(a, R.id.pu_top_btn_right));
		click(a, R.id.pu_top_btn_right);
		assertEquals("取消收藏成功", toast());
		assertEquals(R.drawable.img_gy_shoucang, image(a, R.id.pu_top_btn_right));
		assertEquals(R.drawable.img_gy_shoucang, image(open("B1", 0), R.id.pu_top_btn_right));
	}

	@Test
	public void buyingWithTheBalanceShowsTheContact() {
		// The credit must come before the buy click, so that the fee popup names both the 5.0
		// price and the 100.0 balance.
		StubServer.credit("m1", "100.00");
		login("m1");
		BuyDetailActivity a = open("B1", 0);
		click(a, R.id.lay_buy);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		String fee = ((TextView) popup.findViewById(R.id.tx_content2)).getText().toString();
		assertTrue(fee, fee.contains("5.0元") && fee.contains("100.0元"));
		// Confirming the purchase reveals the phone, lay_buy_last and flagImg with icon_falg_buy,
		// and hides the buy bar.
		popup.findViewById(R.id.confirmBtn).performClick();
		settle();
		assertEquals("购买成功", toast());
		assertEquals("13800000002", text(a, R.id.txt_buy_detail_phone));
		assertTrue(shown(a, R.id.txt_buy_detail_phone) && shown(a, R.id.lay_buy_last) && shown(a, R.id.flagImg));
		assertEquals(R.drawable.icon_falg_buy, image(a, R.id.flagImg));
		assertFalse(shown(a, R.id.lay_buy_bottom));
	}

	@Test
	public void aShortBalanceOffersRechargeAndReadsItAgainAfter() {
		login("m1");
		BuyDetailActivity a = open("B1", 0); // 5.0 > the seed's 0.00
		click(a, R.id.lay_buy);
		PopupWindow recharge = shadowOf(app).getLatestPopupWindow();
		assertEquals("您的余额不足，是否充值？", ((TextView) recharge.getContentView().findViewById(R.id.tx_content)).getText().toString());
		assertEquals("充值", ((TextView) recharge.getContentView().findViewById(R.id.confirmBtn)).getText().toString());
		// Confirming the short-balance popup starts RechargeActivity with request code 5561; a
		// 5562 result makes the screen read the balance again.
		recharge.getContentView().findViewById(R.id.confirmBtn).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(RechargeActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(5561, started.requestCode);
		shadowOf(a).receiveResult(started.intent, 5562, null);
		settle();
		assertNotSame(recharge, shadowOf(app).getLatestPopupWindow()); // the balance was read again: still short
		// The balance is still 0.00, so the new popup again offers 充值.
		assertEquals("充值", ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.confirmBtn)).getText().toString());
	}

	@Test
	public void similarPostsAndBroadcastsReturnByBack() {
		login("m1");
		BuyDetailActivity a = open("B4", 1);
		ListView similar = (ListView) a.findViewById(R.id.list_buy_detail);
		// Clicking a similar post swaps it into the same screen. Because it is not the member's
		// own post, collect shows and the owner action hides.
		similar.performItemClick(null, 1, 0);
		settle();
		assertEquals("求购香樟大苗", text(a, R.id.pu_top_txt_title));
		assertTrue(shown(a, R.id.pu_top_btn_right) && !shown(a, R.id.pu_top_right_text));
		// The update broadcast carrying a Uid also swaps that post into the screen.
		app.sendBroadcast(new Intent("com.mivevel.miaoxintong.activity.BuyDetailActivity.update").putExtra("Uid", "B6"));
		settle();
		assertEquals("香樟（已过期）", text(a, R.id.pu_top_txt_title));
		// Back walks the history: from the broadcast post to the similar post, and the top left
		// button goes on to B4. Only a back on the first post finishes.
		back(a);
		assertEquals("求购香樟大苗", text(a, R.id.pu_top_txt_title));
		click(a, R.id.pu_top_btn_left);
		assertEquals("求购香樟", text(a, R.id.pu_top_txt_title));
		assertTrue(shown(a, R.id.pu_top_right_text));
		assertFalse(a.isFinishing());
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void callAndMessageHandThePhoneToTheApps() {
		login("m1");
		BuyDetailActivity a = open("B3", 0); // m1's push setting for this product alone pushes nothing
		assertFalse(shown(a, R.id.txt_buy_detail_phone) || shown(a, R.id.flagImg));
		// After StubServer.push for B3 and m1, a fresh screen shows the icon_falg_order flag, and
		// the contact buttons use the post's phone.
		StubServer.push("B3", "m1");
		a = open("B3", 0);
		assertEquals(R.drawable.icon_falg_order, image(a, R.id.flagImg));
		callsAndMessages(a, R.id.lay_buy_call, R.id.lay_buy_message, "13800000002");
	}

	@Test
	public void aMissingPostToastsAndFinishes() {
		// An unknown Uid toasts 该信息不存在 and finishes the screen.
		BuyDetailActivity a = open("B404", 0);
		assertEquals("该信息不存在", toast());
		assertTrue(a.isFinishing());
	}
}
