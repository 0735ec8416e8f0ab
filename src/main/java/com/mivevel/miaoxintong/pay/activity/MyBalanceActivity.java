/*
 * Activity declaring no members; everything it does comes from BaseActivity.
 */
package com.mivevel.miaoxintong.pay.activity;

import com.mivevel.miaoxintong.base.BaseActivity;

public class MyBalanceActivity extends BaseActivity {
}
