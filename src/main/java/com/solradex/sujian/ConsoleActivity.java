/*
 * Screen for choosing which API server the app talks to. Three switches act as one exclusive
 * group: checking one unchecks the other two. The release and temp choices write the chosen
 * address both to CommonValue.API_SERVER_URL for the running process and to the stored "domain"
 * preference.
 */
package com.solradex.sujian;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;

import butterknife.Bind;

import com.solradex.common.base.BaseActivity;
import com.solradex.common.tools.SPUtil;
import com.solradex.sujian.common.CommonValue;

/**
 * 控制台
 */

public class ConsoleActivity extends BaseActivity {

	@Bind(R.id.cb_release)
	Switch cbRelease;
	@Bind(R.id.cb_test)
	Switch cbTest;
	@Bind(R.id.et_temp)
	EditText etTemp;
	@Bind(R.id.cb_temp)
	Switch cbTemp;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_console;
	}

	@Override
	protected void initView() {
		initToolbar("控制台");
	}

	@Override
	protected void initEvent() {
		// Each listener acts only when isChecked is true. The setChecked(false) calls it makes
		// fire the other listeners with false, and those then do nothing, so the group never
		// loops.
		cbRelease.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cbTemp.setChecked(false);
					cbTest.setChecked(false);

					CommonValue.API_SERVER_URL = "http://api.server.example/service/";
					SPUtil.put(mContext, "domain", "http://api.server.example/service/");
				}
			}
		});

		cbTemp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					cbRelease.setChecked(false);
					cbTest.setChecked(false);
					// The address is read from etTemp at the moment of checking; text typed
					// afterwards takes effect only after the switch is turned off and on again.
					SPUtil.put(mContext, "domain", etTemp.getText().toString());
					CommonValue.API_SERVER_URL = etTemp.getText().toString();
				}
			}
		});

		cbTest.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Choosing test only clears the other switches; the server address and stored
				// domain stay as they were.
				if (isChecked) {
					cbRelease.setChecked(false);
					cbTemp.setChecked(false);
				}
			}
		});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void finish() {
		// Every close, however it is triggered, returns RESULT_OK with a "result" extra of "ok".
		Intent intent = new Intent();
		intent.putExtra("result", "ok");
		setResult(RESULT_OK, intent);
		super.finish();
	}
}
