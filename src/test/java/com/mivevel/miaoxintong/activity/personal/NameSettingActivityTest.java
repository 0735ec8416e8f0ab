/*
 * Starts the name-setting screen with a stored name, types a new one and saves twice on the same
 * screen: first as a member the server refuses, then with the network off.
 */
package com.mivevel.miaoxintong.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.mivevel.miaoxintong.AppTest;
import com.mivevel.miaoxintong.R;
import com.mivevel.miaoxintong.base.SharedDataUtil;

import org.junit.Test;

/** Name setting when the new name can't be saved: the server's refusal, no network (the success is in PersonalCenterFragmentTest). */
public class NameSettingActivityTest extends AppTest {

	@Test
	public void refusedOrOfflineKeepsTheName() {
		login("m9"); // a member the server doesn't know
		SharedDataUtil.setSharedStringData(app, "name", "张三");
		NameSettingActivity name = start(NameSettingActivity.class);
		((EditText) name.findViewById(R.id.edt_person_name)).setText("李四");
		click(name, R.id.btn_person_name);
		assertEquals("请先登录", toast());

		offline();
		click(name, R.id.btn_person_name);
		assertEquals("网络不可用，请检查网络连接", toast());
		// Neither failure changes the stored name, and the screen stays open for another try.
		assertEquals("张三", SharedDataUtil.getSharedStringData(app, "name"));
		assertFalse(name.isFinishing());
	}
}
