/*
 * Base for fragments. onCreateView inflates getContentViewRes without attaching it to the
 * container and binds ButterKnife to that root. It then runs initView, initEvent and initData in
 * order and returns the root. The context comes from onAttach, so it is set before any hook runs.
 * onDestroyView closes the dialog and unbinds the views, because the view can be rebuilt while the
 * fragment itself lives on.
 */
package com.solradex.common.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solradex.common.tools.ToastUtil;
import com.solradex.sujian.R;

import butterknife.ButterKnife;

/**
 * Fragment基类: onCreateView 依次加载布局、绑定视图、initView、initEvent、initData.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected boolean isDestroy;
    private View rootView;
    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentViewRes(), container, false);
        ButterKnife.bind(this, rootView);
        // Reset here because a fragment whose view was destroyed can create a new one;
        // onDestroyView sets it back to true.
        isDestroy = false;
        initView();
        initEvent();
        initData();
        return rootView;
    }

    protected abstract int getContentViewRes();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void initData();

    /**
     * 隐藏布局里的toolbar(列表布局与Activity共用)
     */
    protected void hideToolbar() {
        // Valid only after onCreateView; the layout must contain a view with id toolbar or this
        // throws.
        rootView.findViewById(R.id.toolbar).setVisibility(View.GONE);
    }

    protected void showMsg(String msg) {
        ToastUtil.showToast(context, msg);
    }

    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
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
    public void onDestroyView() {
        isDestroy = true;
        dismissProgressDialog();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }
}
