/*
 * Receives the callback that the IWXAPI SDK sends after a share or a login, and the static type
 * field decides how onResp reads it. For a share it shows a toast chosen by the error code. For a
 * login it trades the returned auth code for an access token and openid, then fetches the user's
 * profile. It posts a WxInfoEvent carrying the WxInfo, or null on any failure or cancel. The
 * activity finishes as soon as the callback is dispatched, while the network calls keep running on
 * OkHttp threads and deliver their result only through EventBus.
 */
package com.solradex.sujian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solradex.common.tools.ToastUtil;
import com.solradex.sujian.R;
import com.solradex.sujian.common.CommonValue;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.http.OkHttp3Utils;
import com.solradex.sujian.model.WxInfo;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must run first.
     */
    private IWXAPI api;

    // 0: share result, 1: login authorization
    public static int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);

        // handleIntent parses the SDK result carried by the intent and calls onReq or onResp on
        // this handler.
        api.handleIntent(getIntent(), this);

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        int result = 0;

        if (type == 0) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    result = R.string.errcode_success;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    result = R.string.errcode_cancel;
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    result = R.string.errcode_deny;
                    break;
                default:
                    result = R.string.errcode_unknown;
                    break;
            }

            // result holds a string resource id picked by the error code; unknown codes fall back
            // to errcode_unknown.
            ToastUtil.showToast(this, result);
        } else if (type == 1) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // A login response is a SendAuth.Resp, which carries the one-time
                    // authorization code.
                    String code = ((SendAuth.Resp) resp).code;
                    // First request: exchange the code for an access token and openid.
                    String uriStr = CommonValue.WX_API_URL + "sns/oauth2/access_token?appid=" + "YOUR_WX_APP_ID"
                            + "&secret=" + "YOUR_WX_APP_SECRET" + "&code=" + code
                            + "&grant_type=authorization_code";

                    Request request = new Request.Builder()
                            .url(uriStr)
                            .get()
                            .build();
                    // enqueue runs the call asynchronously and the callbacks run on an OkHttp
                    // worker thread, so results go out through EventBus and not through this
                    // activity, which has already finished.
                    OkHttp3Utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            EventBus.getDefault().post(new Event.WxInfoEvent(null));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            try {
                                // getString throws JSONException when a key is missing, as in an
                                // error body, and the catch below reports that as a failed login.
                                JSONObject json = new JSONObject(response.body().string());
                                String openid = json.getString("openid");
                                final String access_token = json.getString("access_token");
                                // Second request: fetch the user profile using the token and
                                // openid from the first reply.
                                String uri = CommonValue.WX_API_URL + "sns/userinfo?access_token=" + access_token
                                        + "&openid=" + openid + "&lang=zh_CN";
                                Request request = new Request.Builder()
                                        .url(uri)
                                        .get()
                                        .build();
                                OkHttp3Utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
                                    @Override
                                    public void onFailure(Call call, IOException e) {
                                        EventBus.getDefault().post(new Event.WxInfoEvent(null));
                                    }

                                    @Override
                                    public void onResponse(Call call, Response response) throws IOException {
                                        Gson gson = new Gson();
                                        // Gson fills only fields present in the body, so an error
                                        // body leaves openid null.
                                        WxInfo wxInfo = gson.fromJson(response.body().string(), WxInfo.class);
                                        // An error body has no openid and counts as a failed login.
                                        EventBus.getDefault().post(new Event.WxInfoEvent(wxInfo.openid == null ? null : wxInfo));
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                                EventBus.getDefault().post(new Event.WxInfoEvent(null));
                            }
                        }
                    });

                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    // Cancel, denial and any other code all post a null WxInfoEvent so a waiting
                    // subscriber can stop waiting, then show a toast.
                    EventBus.getDefault().post(new Event.WxInfoEvent(null));
                    ToastUtil.showToast(this, "取消微信登录！");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    EventBus.getDefault().post(new Event.WxInfoEvent(null));
                    ToastUtil.showToast(this, "授权出错！");
                    break;
                default:
                    EventBus.getDefault().post(new Event.WxInfoEvent(null));
                    ToastUtil.showToast(this, "授权出错！");
                    break;
            }

        }

        // Finishes on every path, including unknown type values, with a fade in place of the
        // default transition.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the newest intent before it is handled again.
        setIntent(intent);
        api.handleIntent(intent, this);
    }
}
