/*
 * Keeps the running Application in a static field and, at start-up, points
 * CommonValue.API_SERVER_URL at the server chosen earlier in the console, if one was saved.
 */
package com.solradex.sujian;

import android.app.Application;

import com.solradex.common.tools.SPUtil;
import com.solradex.common.tools.StringUtils;
import com.solradex.sujian.common.CommonValue;

public class SujianContext extends Application {

    /**
     * Set in onCreate, so getInstance returns null before then.
     */
    private static SujianContext instance;

    public static SujianContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 控制台选过的服务器地址（ConsoleActivity 写入）
        String domain = (String) SPUtil.get(this, "domain", "");
        if (StringUtils.isNotBlank(domain)) {
            CommonValue.API_SERVER_URL = domain;
        }
    }
}
