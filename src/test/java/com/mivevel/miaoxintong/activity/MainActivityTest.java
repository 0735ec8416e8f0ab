/*
 * Starts MainActivity without any login, prints the text of every visible view to standard output,
 * then checks that the login button shows while the logout button and the balance are hidden.
 */
package com.mivevel.miaoxintong.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;

import org.junit.Test;

/** The start: MainActivity shows the personal center; the README's start command runs this and prints the screen. */
public class MainActivityTest extends AppTest {

	@Test
	public void showsThePersonalCenter() {
		MainActivity main = start(MainActivity.class);
		StringBuilder screen = new StringBuilder();
		print(main.getWindow().getDecorView(), screen);
		System.out.println("---- MainActivity shows ----\n" + screen + "----");
		assertTrue(shown(main, R.id.btn_geren_denglu));
		assertFalse(shown(main, R.id.btn_tuichu_login));
		assertEquals(View.GONE, main.findViewById(R.id.txt_yu_balance).getVisibility());
	}

	/**
	 * Walks the views depth first. A view that is not VISIBLE is skipped together with its whole
	 * subtree, non-empty TextView text is written one line each, and ViewGroup children are
	 * visited in child order.
	 */
	private static void print(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
