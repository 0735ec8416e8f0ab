/*
 * Fills the phone and password fields of a LoginActivity started with flag 2, clicks login, and
 * reads back what SharedDataUtil stored. A successful login also sets RESULT_OK and finishes; the
 * failure cases compare access_id with an empty string and check that the screen stays open.
 */
package com.mivevel.miaoxintong.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.SharedDataUtil;

import org.junit.Test;

/** Login: the member's data is stored as the personal center reads it; refusals and empty fields store nothing. */
public class LoginActivityTest extends AppTest {

	/**
	 * Every call starts a new screen, so a retry on the same screen edits the fields and clicks
	 * itself, as emptyFieldsSendNothing does.
	 */
	private LoginActivity loginWith(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("flag", 2));
		((EditText) login.findViewById(R.id.et_userName)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		click(login, R.id.btn_login);
		return login;
	}

	private String stored(String key) {
		// A key that was never stored reads as an empty string here, which is what the failure
		// tests compare access_id with.
		return SharedDataUtil.getSharedStringData(app, key);
	}

	@Test
	public void memberLogsIn() {
		LoginActivity login = loginWith("13800000001", "123456");
		assertEquals("m1", stored("access_id"));
		assertEquals("13800000001", stored("phone"));
		assertEquals("张三", stored("name"));
		assertEquals("金牌供应商", stored("goldsupplier"));
		assertEquals("80", stored("myScore"));
		assertEquals("0.00", stored("balance"));
		assertEquals("0", stored("isworkstation"));
		// The three counters are stored as ints and read with getSharedIntData, unlike the string
		// values above.
		assertEquals(1, SharedDataUtil.getSharedIntData(app, "count"));
		assertEquals(3, SharedDataUtil.getSharedIntData(app, "noReadCount"));
		assertEquals(2, SharedDataUtil.getSharedIntData(app, "nrMessageCount"));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordShowsTheServersMsg() {
		LoginActivity login = loginWith("13800000001", "654321");
		assertEquals("手机号或密码错误", toast());
		assertEquals("", stored("access_id"));
		assertFalse(login.isFinishing());
	}

	@Test
	public void emptyFieldsSendNothing() {
		// The phone is checked before the password. An empty phone toasts first; then a phone with
		// an empty password gives the second toast.
		LoginActivity login = loginWith("", "123456");
		assertEquals("请输入手机号", toast());
		((EditText) login.findViewById(R.id.et_userName)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_password)).setText("");
		click(login, R.id.btn_login);
		assertEquals("请输入密码", toast());
		assertEquals("", stored("access_id"));
		assertFalse(login.isFinishing());
	}
}
