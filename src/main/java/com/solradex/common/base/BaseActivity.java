/*
 * Base for screens. onCreate sets the layout from getContentViewRes and binds ButterKnife views.
 * It then calls initView, initEvent and initData in that order, so views are bound before any
 * subclass hook runs and listeners exist before data loads. Subclasses also get an optional
 * toolbar whose up arrow acts as back, toast messages and one reusable progress dialog. onDestroy
 * marks the screen destroyed, closes the dialog and unbinds the views.
 */
package com.solradex.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.solradex.common.tools.ToastUtil;
import com.solradex.sujian.R;

import butterknife.ButterKnife;

/**
 * Activity基类: onCreate 依次 setContentView、绑定视图、initView、initEvent、initData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Toolbar mToolbar;
    protected boolean isDestroy;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so every hook and helper, including showMsg, can already use
        // it.
        mContext = this;
        setContentView(getContentViewRes());
        ButterKnife.bind(this);
        initView();
        initEvent();
        initData();
    }

    protected abstract int getContentViewRes();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    /**
     * 是否显示返回箭头
     */
    protected boolean canBack() {
        return true;
    }

    /**
     * The layout must contain a view with id toolbar, otherwise findViewById returns null and
     * setTitle throws; call it after setContentView, for example from initView.
     */
    protected void initToolbar(String title) {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
        if (canBack()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in initToolbar arrives as android.R.id.home and is handled the same
        // way as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showMsg(String msg) {
        ToastUtil.showToast(mContext, msg);
    }

    /**
     * One dialog is created lazily and reused; a second call while it is showing only changes the
     * message.
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.setMessage(msg);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Set first so that code checking the flag sees true while teardown runs; the dialog is
        // dismissed before the window goes away.
        isDestroy = true;
        dismissProgressDialog();
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
