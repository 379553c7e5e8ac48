/*
 * Provides a base RxJava subscriber tied to a BaseActivity's loading dialog. The constructor
 * reuses the activity's dialog or creates one, and makes cancelling it unsubscribe. onError
 * dismisses the dialog, then turns network failures, APIError and HTTP error bodies into a toast
 * or a re-login event. Subclasses supply onNext, and onCompleted does nothing.
 */
package com.telvinia.yeba.base;

import android.content.DialogInterface;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.dialog.LoadingDialog;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.UserEvent;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ProgressSubscriber<T> extends Subscriber<T> implements DialogInterface.OnCancelListener {
    private BaseActivity activity;
    private LoadingDialog loadingDialog;

    public ProgressSubscriber(BaseActivity activity) {
        this.activity = activity;

        // A newly created dialog is kept only in this field and is not stored on the activity.
        if (activity.loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, R.style.LoadDialog);
        } else {
            loadingDialog = activity.loadingDialog;
        }
        // When the activity's dialog is shared, each new subscriber replaces the listener, so
        // cancelling stops only the most recent subscription.
        loadingDialog.setOnCancelListener(this);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Without an application context, the error is logged and the subscription dropped without
        // touching any UI.
        if (AppGlobals.appContext == null) {
            LogUtils.log("error happen");
            unsubscribe();
        } else {
            activity.dismissLoadingDialog();
            // A DNS failure or a timeout shows the generic network-error toast rather than any
            // server message.
            if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
                LogUtils.log(e.getClass().getName() + "--" + e.getMessage());
                ToastUtils.showShortToast(R.string.network_error);
            } else if (e instanceof APIError) {
                LogUtils.log(e.getMessage());
                APIError apiError = (APIError) (e);
                handleApiError(apiError);
            } else if (e instanceof HttpException) {
                //服务器异常或者抛出的异常不是APIError时
                try {
                    HttpException exception = (HttpException) (e);
                    Gson gson = new Gson();
                    Response<?> response = exception.response();
                    // The error body can be read only once; if it is not APIError JSON, or is
                    // missing, the catch swallows the failure and no toast is shown.
                    APIError error = gson.fromJson(response.errorBody().string(), APIError.class);
                    if (error != null) {
                        handleApiError(error);
                        LogUtils.log(error.getMessage());
                    }
                } catch (Exception t) {
                }
            } else {
                LogUtils.log(e.getMessage());
            }
        }
    }

    public void handleApiError(APIError apiError) {
        // Either code posts UserEvent(2) on the default EventBus for its subscribers; every other
        // code toasts the server's message.
        if (apiError.getCode() == 20102 || apiError.getCode() == 1002) {//请重新登录
            EventBus.getDefault().post(new UserEvent(2));
        } else {
            ToastUtils.showShortToast(apiError.getMessage());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The check avoids unsubscribing twice when the dialog is cancelled after the stream has
        // already ended.
        if (!isUnsubscribed()) {
            unsubscribe();
        }
    }
}
