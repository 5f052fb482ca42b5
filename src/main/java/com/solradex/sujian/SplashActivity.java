/*
 * Opens HomePageActivity when the stored isLogin flag is true and LoginActivity otherwise, then
 * finishes so that Back does not return here.
 */
package com.solradex.sujian;

import android.content.Intent;

import com.solradex.common.base.BaseActivity;
import com.solradex.common.tools.SPUtil;

/**
 * 启动页：已登录进首页，否则进登录页
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected void initData() {
        // LocalDataManager.saveUserInfo keeps isLogin in step with the stored user.
        boolean isLogin = (boolean) SPUtil.get(mContext, "isLogin", false);
        // A missing flag defaults to false, so a fresh install goes to login.
        startActivity(new Intent(mContext, isLogin ? HomePageActivity.class : LoginActivity.class));
        finish();
    }
}
