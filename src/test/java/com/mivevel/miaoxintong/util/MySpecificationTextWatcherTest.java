/*
 * Types into a MyEditText watched by MySpecificationTextWatcher and checks what is kept and which
 * toast is given. A bean of (1, 8) behaves as a whole-number count of at most eight digits, and a
 * bean of (2, 8) as a price with at most eight digits before the point and two after it.
 */
package com.mivevel.miaoxintong.util;

import static org.junit.Assert.assertEquals;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.bean.SpecificationBean;
import com.mivevel.miaoxintong.view.MyEditText;

import org.junit.Test;

/** What the count, price and spec inputs keep of what is typed. */
public class MySpecificationTextWatcherTest extends AppTest {

	@Test
	public void aCountKeepsAWholeNumberWithinItsLength() {
		SpecificationBean count = new SpecificationBean(1, 8);
		assertEquals("12345678", typed(count, "123456789"));
		assertEquals("最多输入8位数", toast());
		assertEquals("125", typed(count, "1.2-5"));
		assertEquals("只能输入整数", toast());
	}

	@Test
	public void aPriceKeepsAtMostTwoDecimalsAndItsLengthBeforeThePoint() {
		SpecificationBean price = new SpecificationBean(2, 8);
		assertEquals("12.34", typed(price, "12.345"));
		assertEquals("最多输入两位小数", toast());
		assertEquals("12345678.5", typed(price, "123456789.5"));
		assertEquals("1.5", typed(price, "1.5."));
		assertEquals("请输入正确的数字", toast());
		assertEquals("0.05", typed(price, "0.05"));
	}

	/** types s one character at a time into an input watched for the bean */
	private String typed(SpecificationBean bean, String s) {
		MyEditText edit = new MyEditText(app);
		edit.addTextChangedListener(new MySpecificationTextWatcher(app, bean, edit));
		// Appending one character at a time fires the watcher at each step, so "1.2-5" drops the
		// point and the minus as they arrive and keeps 125.
		for (char c : s.toCharArray()) {
			edit.append(String.valueOf(c));
		}
		return edit.getText().toString();
	}
}
