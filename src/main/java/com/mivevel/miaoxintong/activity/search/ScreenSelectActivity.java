package com.mivevel.miaoxintong.activity.search;

import com.mivevel.miaoxintong.base.BaseActivity;

public class ScreenSelectActivity extends BaseActivity {
}
