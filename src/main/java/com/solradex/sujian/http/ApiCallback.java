/*
 * Turns the RxJava subscriber events of an API call into callbacks: onSuccess for code 200, the
 * two-argument onFailure for code 201, onFailure(String) for errors, and onFinish after each of
 * these. Errors are sorted by their ApiException code. Token expiry is posted on the EventBus, a
 * parse failure gets a fixed message, and any other failure gets the no-network string when the
 * device is offline or the exception message otherwise.
 */
package com.solradex.sujian.http;

import com.solradex.common.tools.NetWorkUtils;
import com.solradex.sujian.R;
import com.solradex.sujian.SujianContext;
import com.solradex.sujian.common.Event;
import com.solradex.sujian.model.JsonResponse;

import rx.Subscriber;

import de.greenrobot.event.EventBus;

public abstract class ApiCallback<T> extends Subscriber<JsonResponse<T>> {

    public abstract void onSuccess(T data);

    public abstract void onFailure(String msg);

    public abstract void onFinish();

    /**
     * Empty by default, so a 201 response reaches only onFinish unless a subclass overrides this.
     */
    public void onFailure(T data, String msg) {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // Token expiry posts an event instead of calling onFailure, so the subscriber itself
            // sees only onFinish.
            if (apiException.isTokenExpried()) {
                EventBus.getDefault().post(new Event.TokenExpireEvent());
            }else if(apiException.mErrorCode == -102){
                onFailure("gson format error!");
            }else{
                if (!NetWorkUtils.checkNetwork(SujianContext.getInstance().getApplicationContext())) {
                    onFailure(SujianContext.getInstance().getApplicationContext().getString(R.string.nonet));
                } else {
                    onFailure(e.getMessage());
                }
            }
        } else {
            if (!NetWorkUtils.checkNetwork(SujianContext.getInstance().getApplicationContext())) {
                onFailure(SujianContext.getInstance().getApplicationContext().getString(R.string.nonet));
            } else {
                onFailure(e.getMessage());
            }
        }
        onFinish();
    }

    @Override
    public void onNext(JsonResponse response) {
        if (response.code == 200) {
            onSuccess((T) response.data);
        }else if(response.code == 201){
            onFailure((T) response.data, response.msg);
        }
        onFinish();
    }

    @Override
    public void onCompleted() {
        onFinish();
    }
}
