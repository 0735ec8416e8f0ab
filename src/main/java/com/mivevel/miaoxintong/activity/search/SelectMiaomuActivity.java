package com.mivevel.miaoxintong.activity.search;

import com.mivevel.miaoxintong.base.BaseActivity;

public class SelectMiaomuActivity extends BaseActivity {
}
