/*
 * Checks RechargeActivity's amount rules and its hand-off to PayActivity. A valid amount starts
 * PayActivity for a result with request code 5563 and the amount as the double extra "sum". A 5564
 * result makes the recharge screen finish with 5562. The server data gives m1 a past recharge and
 * m2 none, so amounts under 100 are refused for m2 but accepted for m1.
 */
package com.mivevel.miaoxintong.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class RechargeActivityTest extends AppTest {

	private RechargeActivity recharge(String member, String amount) {
		login(member);
		RechargeActivity a = start(RechargeActivity.class);
		((EditText) a.findViewById(R.id.edt_recharge_jine)).setText(amount);
		click(a, R.id.btn_recharge);
		return a;
	}

	/** opens PayActivity for the sum of the given amount and returns the started intent */
	private static Intent payOpened(RechargeActivity a, double sum) {
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PayActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(5563, started.requestCode);
		assertEquals(sum, started.intent.getDoubleExtra("sum", -1), 0);
		return started.intent;
	}

	@Test
	public void paidRechargeSets5562AndFinishes() {
		RechargeActivity a = recharge("m2", "150");
		Intent pay = payOpened(a, 150);
		// A result other than 5564, here 0, must leave the screen open; the payment code is what
		// finishes it.
		shadowOf(a).receiveResult(pay, 0, null);
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(pay, 5564, null);
		settle();
		assertEquals(5562, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void amountRules() {
		login("m1");
		RechargeActivity a = start(RechargeActivity.class);
		EditText edit = a.findViewById(R.id.edt_recharge_jine);
		// A third decimal is trimmed back to two places as it is typed, with a format toast,
		// before any click.
		edit.setText("12.345");
		assertEquals("12.34", edit.getText().toString());
		assertEquals("金额格式错误", toast());
		// Each pair is an input and its toast: empty, a leading point, and one cent over the 2000
		// cap; none may start PayActivity, while exactly 2000 does.
		String[][] refused = { { "", "请输入充值金额" }, { ".5", "金额格式错误" }, { "2000.01", "单次充值金额不能大于2000" } };
		for (String[] r : refused) {
			edit.setText(r[0]);
			click(a, R.id.btn_recharge);
			assertEquals(r[0], r[1], toast());
			assertNull(r[0], shadowOf(a).getNextStartedActivityForResult());
		}
		edit.setText("2000");
		click(a, R.id.btn_recharge);
		payOpened(a, 2000);
	}

	@Test
	public void underHundredOnlyAfterAFirstRecharge() {
		RechargeActivity first = recharge("m2", "99.99");
		assertEquals("第一次充值金额不能小于100", toast());
		assertNull(shadowOf(first).getNextStartedActivityForResult());
		payOpened(recharge("m2", "100"), 100);
		payOpened(recharge("m1", "50.5"), 50.5);
	}
}
