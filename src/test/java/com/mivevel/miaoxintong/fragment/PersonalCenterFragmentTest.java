/*
 * Tests the personal center inside MainActivity against the test server's members m1 and m2 and
 * the unknown m9. Logged-in tests go through show. It logs in, builds MainActivity through an
 * ActivityController kept in main, then pauses and resumes it so the member's data loads as on a
 * return to the screen. resume repeats the pause and resume later to pick up changes made on other
 * screens. next takes the class name of the next started activity, or null, so each click's
 * destination can be checked in turn.
 */
package com.mivevel.miaoxintong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.activity.MainActivity;
import com.mivevel.miaoxintong.activity.login.LoginActivity;
import com.mivevel.miaoxintong.activity.personal.CustomerServiceActivity;
import com.mivevel.miaoxintong.activity.personal.LongStandingActivity;
import com.mivevel.miaoxintong.activity.personal.MyBusinessActivity;
import com.mivevel.miaoxintong.activity.personal.MyCollectionActivity;
import com.mivevel.miaoxintong.activity.personal.MyNurseryActivity;
import com.mivevel.miaoxintong.activity.personal.MyOrderInformationActivity;
import com.mivevel.miaoxintong.activity.personal.MyPurchaseActivity;
import com.mivevel.miaoxintong.activity.personal.MyScoreActivity;
import com.mivevel.miaoxintong.activity.personal.MySupplyActivity;
import com.mivevel.miaoxintong.activity.personal.NameSettingActivity;
import com.mivevel.miaoxintong.activity.personal.NoticeActivity;
import com.mivevel.miaoxintong.activity.personal.PersonalInformationActivity;
import com.mivevel.miaoxintong.activity.personal.PurchaseHistoryActivity;
import com.mivevel.miaoxintong.activity.personal.SetUpActivity;
import com.mivevel.miaoxintong.base.SharedDataUtil;
import com.mivevel.miaoxintong.pay.activity.MyBalanceActivity;
import com.mivevel.miaoxintong.util.UrlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/** The personal center inside MainActivity: logged out, logged in, its entries, logout, the invitation share, a new name. */
public class PersonalCenterFragmentTest extends AppTest {
	/**
	 * Set only by show, so resume fails with a NullPointerException if called before it.
	 */
	private ActivityController<MainActivity> main;

	/** the member logged in and the screen shown again (its onResume, as after coming back from another screen) */
	private MainActivity show(String member) {
		login(member);
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return resume();
	}

	private MainActivity resume() {
		// The pause before the resume is what lets onResume run again on the already resumed
		// activity.
		main.pause().resume();
		settle();
		return main.get();
	}

	private static String next(Activity activity) {
		// Each call takes the next intent from the queue of started activities, so consecutive
		// calls see consecutive clicks.
		Intent started = shadowOf(activity).getNextStartedActivity();
		return started == null ? null : started.getComponent().getClassName();
	}

	@Test
	public void loggedOutEntriesAskForLogin() {
		// Started without login, so every member entry is expected to be refused.
		MainActivity main = start(MainActivity.class);
		int[] entries = { R.id.userInfoLayout, R.id.lay_person_shoucang, R.id.lay_person_jifen, R.id.lay_person_notice,
				R.id.ray_person_gongying, R.id.ray_person_qiugou, R.id.ray_person_dingzhi, R.id.ray_person_goumai,
				R.id.ray_person_qiye, R.id.ray_person_miaopu, R.id.ray_person_zhifu, R.id.ray_person_fenxiang };
		// Each of the twelve entries starts LoginActivity and shows one toast, so the toast count
		// equals the number of entries.
		for (int id : entries) {
			click(main, id);
			assertEquals(LoginActivity.class.getName(), next(main));
		}
		assertEquals(entries.length, ShadowToast.shownToastCount());
		assertEquals("请先登录", toast());
		// The login button and customer service open their screens without a toast, so the count
		// stays the same.
		click(main, R.id.btn_geren_denglu);
		assertEquals(LoginActivity.class.getName(), next(main));
		click(main, R.id.ray_person_kefu);
		assertEquals(CustomerServiceActivity.class.getName(), next(main));
		assertEquals(entries.length, ShadowToast.shownToastCount());
	}

	@Test
	public void loggedInShowsTheMember() {
		MainActivity main = show("m1");
		assertEquals("张三", text(main, R.id.pu_top_txt_title));
		assertEquals("13800000001", text(main, R.id.txt_preson_phone));
		assertEquals("金牌供应商", text(main, R.id.txt_preson_shang));
		assertEquals("账户余额 :￥0.00", text(main, R.id.txt_yu_balance));
		assertEquals("未读 : 3", text(main, R.id.txt_noReadCount));
		// m1 has one collect and two messages, so both badges are shown with their counts.
		assertEquals("1", text(main, R.id.txt_personal_shoucang_number));
		assertEquals("2", text(main, R.id.txt_personal_xiaoxi_number));
		assertTrue(shown(main, R.id.rb_personal_shoucang_number) && shown(main, R.id.rb_personal_xiaoxi_number));
		// When logged in, the logout button replaces the login one, and m1 has no workstation row.
		assertTrue(shown(main, R.id.btn_tuichu_login) && !shown(main, R.id.btn_geren_denglu));
		assertFalse(shown(main, R.id.ray_person_zhanzhangtong));
		ImageView avatar = main.findViewById(R.id.img_person_touxiang);
		assertEquals(2, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth()); // the server's head1.png
	}

	@Test
	public void badgesWorkstationRowAndEmptyName() {
		MainActivity main = show("m2"); // no name, count 120, nrMessageCount 5, noReadCount 0, isworkstation 1
		assertEquals("未设置用户名", text(main, R.id.pu_top_txt_title));
		// A count of 120 is not printed; it is shown as ···.
		assertEquals("···", text(main, R.id.txt_personal_shoucang_number));
		assertEquals("5", text(main, R.id.txt_personal_xiaoxi_number));
		// A noReadCount of 0 hides the unread label instead of showing 0.
		assertFalse(shown(main, R.id.txt_noReadCount));
		assertTrue(shown(main, R.id.ray_person_zhanzhangtong) && shown(main, R.id.view_person_zhanzhangtong));

		assertTrue(post("/api/collect/delete", "access_id", "m1", "ids", "L1").get("success").getAsBoolean()); // m1's only collect
		main = show("m1");
		// With m1's collect gone the badge hides, and m1 is not a workstation, so its row and
		// divider stay hidden.
		assertFalse(shown(main, R.id.rb_personal_shoucang_number));
		assertFalse(shown(main, R.id.ray_person_zhanzhangtong) || shown(main, R.id.view_person_zhanzhangtong));
	}

	@Test
	public void loggedInEntriesOpenTheirScreens() {
		MainActivity main = show("m2");
		Object[][] entries = { { R.id.userInfoLayout, PersonalInformationActivity.class },
				{ R.id.lay_person_shoucang, MyCollectionActivity.class }, { R.id.lay_person_jifen, MyScoreActivity.class },
				{ R.id.lay_person_notice, NoticeActivity.class }, { R.id.ray_person_gongying, MySupplyActivity.class },
				{ R.id.ray_person_qiugou, MyPurchaseActivity.class }, { R.id.ray_person_dingzhi, MyOrderInformationActivity.class },
				{ R.id.ray_person_goumai, PurchaseHistoryActivity.class }, { R.id.ray_person_qiye, MyBusinessActivity.class },
				{ R.id.ray_person_miaopu, MyNurseryActivity.class }, { R.id.ray_person_zhanzhangtong, LongStandingActivity.class },
				{ R.id.ray_person_zhifu, MyBalanceActivity.class }, { R.id.ray_person_kefu, CustomerServiceActivity.class },
				{ R.id.pu_top_btn_right, SetUpActivity.class } };
		// Toasts from loading are cleared, so the count afterwards measures only the clicks.
		ShadowToast.reset();
		for (Object[] entry : entries) {
			click(main, (Integer) entry[0]);
			assertEquals(((Class<?>) entry[1]).getName(), next(main));
		}
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void logoutClearsTheMember() {
		MainActivity main = show("m1");
		// ANDROID_ID is set before logout so the stored deviceId can be traced to it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		click(main, R.id.btn_tuichu_login);
		assertEquals("退出登录成功", toast());
		// Logout empties the member's strings, zeroes count and sets firstInstall false, but
		// leaves deviceId holding the device id.
		for (String key : new String[] { "access_id", "name", "phone", "balance", "headUrl" }) {
			assertEquals(key, "", SharedDataUtil.getSharedStringData(app, key));
		}
		assertEquals(0, SharedDataUtil.getSharedIntData(app, "count"));
		assertFalse(SharedDataUtil.getSp().getBoolean("firstInstall", true));
		assertEquals("device-1", SharedDataUtil.getSharedStringData(app, "deviceId"));
		assertTrue(shown(main, R.id.btn_geren_denglu));
		assertFalse(shown(main, R.id.btn_tuichu_login) || shown(main, R.id.txt_yu_balance) || shown(main, R.id.rb_personal_xiaoxi_number));
	}

	@Test
	public void withoutNetworkNothingIsLoadedAndLogoutWaits() {
		// The network is off before show, so the center only toasts and leaves the balance empty.
		offline();
		MainActivity main = show("m1");
		assertEquals("网络不可用，请检查网络连接", toast());
		assertEquals("", text(main, R.id.txt_yu_balance));
		ShadowToast.reset();
		// Logout also needs the network: it toasts and keeps both access_id and the logout button.
		click(main, R.id.btn_tuichu_login);
		assertEquals("网络不可用，请检查网络连接", toast());
		assertEquals("m1", SharedDataUtil.getSharedStringData(app, "access_id"));
		assertTrue(shown(main, R.id.btn_tuichu_login));
	}

	@Test
	public void sharesTheInvitation() {
		MainActivity main = show("m1");
		click(main, R.id.ray_person_fenxiang);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose text ends with the invite link built from m1's
		// phone.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("邀请好友注册", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" " + UrlUtil.SERVER_URL + "invite?code=13800000001"));

		login("m9"); // a member the server doesn't know: refused
		click(main, R.id.ray_person_fenxiang);
		assertEquals("获取分享信息失败", toast());
		// After the refusal no chooser is started.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aNewNameComesBackToTheCenter() {
		MainActivity main = show("m1");
		// Follows a rename from the center through the information screen to the name screen, then
		// back up the chain.
		click(main, R.id.userInfoLayout);
		PersonalInformationActivity info = start(PersonalInformationActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals("张三", text(info, R.id.txt_info_yonghuming));
		click(info, R.id.lay_info_yonghuming);
		Intent toName = shadowOf(info).getNextStartedActivityForResult().intent;
		NameSettingActivity name = start(NameSettingActivity.class, toName);
		EditText edit = name.findViewById(R.id.edt_person_name);
		assertEquals("张三", edit.getText().toString());
		edit.setText("李四");
		click(name, R.id.btn_person_name);
		assertEquals("修改成功", toast());
		// The name screen finishes with result code -2 once the server accepts the name.
		assertEquals(-2, shadowOf(name).getResultCode());
		assertTrue(name.isFinishing());

		// This result is handed to the information screen by hand with no data, yet that screen
		// shows the new name and passes -2 on to the center.
		shadowOf(info).receiveResult(toName, -2, null);
		assertEquals("李四", text(info, R.id.txt_info_yonghuming));
		assertEquals(-2, shadowOf(info).getResultCode());
		// Resuming the center shows the new name too, and the server's account info holds it.
		assertEquals("李四", text(resume(), R.id.pu_top_txt_title));
		assertEquals("李四", post("/api/account/info", "access_id", "m1").getAsJsonObject("result").get("name").getAsString());
	}
}
