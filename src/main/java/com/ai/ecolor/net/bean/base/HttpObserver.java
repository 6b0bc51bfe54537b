/*
 * Turns an RxJava stream of Resp<T> replies into two callbacks that subclasses implement:
 * onSuccess with the unwrapped data, or onFailure with a code and a localized message. onNext
 * judges the reply by its status field, and onError handles throwables raised before any reply
 * arrives. Both failure paths build a string resource name from the numeric code and resolve it by
 * reflection on R.string through getResIdByString. When no field matches, getResIdByString falls
 * back to a fixed default resource. onSubscribe and onComplete only log.
 */
package com.ai.ecolor.net.bean.base;

import com.ai.ecolor.R;
import com.ai.ecolor.base.BaseApplication;

import java.util.Objects;

import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.ApiException;
import unnamed.Logger;
import io.reactivex.rxjava3.core.Observer;

/**
 * 请求base 继承implements Observer
 */
abstract public class HttpObserver<T> implements Observer<Resp<T>> {


    public static final String TAG = "HttpObserver";

    /**
     * 成功时
     */
    public abstract void onSuccess(T o);

    /**
     * 失败时
     */
    public abstract void onFailure(Throwable e, int errorCode, String errorMsg);


    @Override
    public void onComplete() {
        Logger.log(TAG, "onComplete: ");
    }

    /**
     * Expects the exception message to be the numeric HTTP status. An ApiException (a non-2xx
     * reply) brings its own code and text; any other failure without a numeric message (no
     * connection, timeout) is reported as 1002 with the no-network text.
     */
    @Override
    public void onError(Throwable e) {
        Logger.log(TAG, "onErrorCode: "+e.getMessage());
        if (e instanceof ApiException) {
            onFailure(e, ((ApiException) e).getCode(), e.getMessage());
            return;
        }
        if (e.getMessage() == null || !e.getMessage().matches("-?\\d+")) {
            onFailure(e, 1002, BaseApplication.instance.getString(com.ai.lib.net.R.string.no_network));
            return;
        }
        // A message such as "404" passes the regex above and becomes code 404, and its text is
        // looked up under the resource name http_status_code_404.
        int errorCode = Integer.parseInt(Objects.requireNonNull(e.getMessage()));
        onFailure(e,errorCode, BaseApplication.instance.getResources().getString(getResIdByString(R.string.class,"http_status_code_"+Integer.parseInt(e.getMessage()))));
    }

    @Override
    public void onSubscribe(Disposable d) {
        Logger.log(TAG, "onSubscribe: ");
    }

    @Override
    public void onNext(Resp<T> resp) {
        // Only status 200 counts as success. Any other status, for example 500, goes to onFailure
        // with a null Throwable, so implementations must check e before using it.
        if (resp.getStatus() == 200){
            onSuccess(resp.getData());
        }else {

            int errorCode = resp.getStatus();
            resp.getMsg();

            StringBuilder errorMsgRet = new StringBuilder();
            errorMsgRet.append(" error: ").append(BaseApplication.instance.getResources().getString(getResIdByString(R.string.class,"http_status_code_"+errorCode)));

            onFailure(null,errorCode,errorMsgRet.toString());
        }
    }




    // 按名称反射查找字符串资源id，找不到时返回默认值
    private int getResIdByString(Class<R.string> cl, String resId){
        // This value is returned whenever the reflective lookup throws, including for a name with
        // no matching field, so the caller always gets a usable resource id.
        int  icon = com.ai.lib.net.R.string.http_status_code_4104; // default
        try {
            icon = (int)cl.getField(resId).get(cl.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return icon;
    }
}
