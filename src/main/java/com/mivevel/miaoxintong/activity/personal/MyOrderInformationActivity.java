/*
 * Empty screen type that adds nothing to BaseActivity's helpers.
 */
package com.mivevel.miaoxintong.activity.personal;

import com.mivevel.miaoxintong.base.BaseActivity;

public class MyOrderInformationActivity extends BaseActivity {
}
