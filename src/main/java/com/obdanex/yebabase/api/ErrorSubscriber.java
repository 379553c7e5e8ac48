/*
 * Base Rx subscriber that keeps an optional pull-to-refresh layout, a loading list and its empty
 * view in step with a request, and turns failures into user feedback. onStart locks loading on the
 * list, and onCompleted and onError unlock it and end any refresh. onError sorts the throwable
 * into network, API or HTTP errors. API errors go through handleApiError, which subclasses can
 * override, and subclasses supply onNext.
 */
package com.obdanex.yebabase.api;

import android.view.View;

import com.google.gson.Gson;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.UserEvent;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public abstract class ErrorSubscriber<T> extends Subscriber<T> {
    private YebaPtrFrameLayout refreshLayout;
    private LoadRecyclerView recyclerView;
    private EmptyView emptyView;

    public ErrorSubscriber() {
    }

    /**
     * recyclerView must be non-null here, since its empty view is read at once; the no-arg
     * constructor leaves all three views null, so every UI step is skipped.
     */
    public ErrorSubscriber(YebaPtrFrameLayout refreshLayout, LoadRecyclerView recyclerView) {
        this.refreshLayout = refreshLayout;
        this.recyclerView = recyclerView;
        emptyView = recyclerView.getEmptyView();
    }

    public ErrorSubscriber(LoadRecyclerView recyclerView) {
        super();
        this.recyclerView = recyclerView;
        emptyView = recyclerView.getEmptyView();
    }

    @Override
    public void onCompleted() {
        if (recyclerView != null) {
            recyclerView.setCanLoad(true);
        }
        stopRefresh();
    }

    private void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        // Without an application context no toast can be shown, so the subscriber only logs,
        // unsubscribes and leaves the views untouched.
        if (AppGlobals.appContext == null) {
            LogUtils.log("error happen");
            unsubscribe();
            return;
        }
        if (recyclerView != null) {
            recyclerView.setCanLoad(true);
        }
        // The empty view's state is changed only while it is showing, matching the state 1 set in
        // onStart.
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setState(0);
        }
        stopRefresh();

        if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            LogUtils.log(e.getClass().getName() + "--" + e.getMessage());
            ToastUtils.showShortToast(NETWORK_ERROR_MESSAGE);
        } else if (e instanceof APIError) {
            APIError apiError = (APIError) e;
            LogUtils.log(apiError.getMessage());
            handleApiError(apiError);
        } else if (e instanceof HttpException) {
            try {
                // The error response body is parsed as APIError JSON; any failure while reading or
                // parsing is dropped, so such an error shows nothing to the user.
                APIError apiError = new Gson().fromJson(((HttpException) e).response().errorBody().string(), APIError.class);
                if (apiError != null) {
                    LogUtils.log(apiError.getMessage());
                    handleApiError(apiError);
                }
            } catch (Exception ex) {
                // Just ignore it.
            }
        } else {
            LogUtils.log(e.getMessage());
        }
    }

    public void handleApiError(APIError apiError) {
        // Codes 20102 and 1002 post UserEvent(2) on the default EventBus instead of showing a
        // toast; every other code shows its message.
        if (apiError.getCode() == ApiCodes.CODE_LOGIN_ELSEWHERE || apiError.getCode() == ApiCodes.CODE_FORCE_LOGOUT) {
            EventBus.getDefault().post(new UserEvent(2));
        } else {
            ToastUtils.showShortToast(apiError.getMessage());
        }
    }

    private static final String NETWORK_ERROR_MESSAGE = "网络异常";

    @Override
    public void onStart() {
        super.onStart();
        if (recyclerView != null) {
            recyclerView.setCanLoad(false);
        }
        if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
            emptyView.setState(1);
        }
    }
}
