package com.mivevel.miaoxintong.activity.login;

import com.mivevel.miaoxintong.base.BaseActivity;

public class LoginActivity extends BaseActivity {
}
