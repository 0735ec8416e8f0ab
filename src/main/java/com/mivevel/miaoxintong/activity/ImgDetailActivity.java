package com.mivevel.miaoxintong.activity;

import com.mivevel.miaoxintong.base.BaseActivity;

public class ImgDetailActivity extends BaseActivity {
}
