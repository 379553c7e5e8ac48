/*
 * Routes server-reported errors through an overridable hook: handleApiError forwards every
 * APIError to onApiError. The default onApiError hands the error back to the parent class's
 * handleApiError. Subclasses override onApiError and can call super to keep the default behaviour.
 */
package com.obdanex.yebabase.api;

import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

/**
 * 接口订阅者，出错处理同ErrorSubscriber，接口返回的错误交给onApiError处理
 */
public abstract class ApiSubscriber<T> extends ErrorSubscriber<T> {

    public ApiSubscriber() {
    }

    public ApiSubscriber(LoadRecyclerView recyclerView) {
        super(recyclerView);
    }

    public ApiSubscriber(YebaPtrFrameLayout refreshLayout, LoadRecyclerView recyclerView) {
        super(refreshLayout, recyclerView);
    }

    @Override
    public void handleApiError(APIError apiError) {
        onApiError(apiError);
    }

    /**
     * Calls super.handleApiError directly, not handleApiError, so the default does not loop back
     * into onApiError.
     */
    public void onApiError(APIError apiError) {
        super.handleApiError(apiError);
    }
}
