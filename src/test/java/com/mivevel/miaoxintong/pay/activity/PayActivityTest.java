/*
 * Drives PayActivity for a logged-in member with a sum of 150.5, which it shows as 150.50元, and
 * checks both answers of PayClient. Unpaid leaves the screen open with a failure toast and
 * RESULT_CANCELED; paid finishes it with result code 5564.
 */
package com.mivevel.miaoxintong.pay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import billing.PayClient;

public class PayActivityTest extends AppTest {

	/** the billing stand-in answers unpaid in every other test */
	@Before
	@After
	public void unpaid() {
		PayClient.setPaid(false);
	}

	private PayActivity pay() {
		login("m1");
		PayActivity a = start(PayActivity.class, new Intent(app, PayActivity.class).putExtra("sum", 150.5));
		assertEquals("150.50元", text(a, R.id.product_price));
		click(a, R.id.pay);
		return a;
	}

	@Test
	public void unpaidShowsTheFailureAndStays() {
		PayActivity a = pay();
		assertEquals("支付失败，请重试", toast());
		assertFalse(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	@Test
	public void paidReturns5564() {
		PayClient.setPaid(true);
		PayActivity a = pay();
		assertEquals(5564, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}
}
