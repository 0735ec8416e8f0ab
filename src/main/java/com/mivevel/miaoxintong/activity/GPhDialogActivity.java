package com.mivevel.miaoxintong.activity;

import com.mivevel.miaoxintong.base.BaseActivity;

public class GPhDialogActivity extends BaseActivity {
}
