/*
 * Hosts a subclass-supplied layout and runs the subclass's one-time setup once the activity
 * exists. onCreateView inflates getLayoutId(). onActivityCreated then calls initData() and
 * afterInit(), with the created flag raised between them. The visibility hint from a pager is
 * mirrored into userVisible, and onVisible() fires each time the page becomes visible. Helpers
 * give subclasses view lookup, toasts, subscription tracking and the host activity's touch
 * listeners.
 */
package com.telvinia.yeba.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.util.ToastUtils;
import com.obdanex.yebabase.view.BackTouchListener;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import rx.Subscription;

public abstract class BaseFragment extends Fragment {
    protected LoadRecyclerView recyclerView;
    protected YebaPtrFrameLayout ptrFrame;
    protected EmptyView emptyView;
    /**
     * Mirrors the last visibility hint; it turns true, and onVisible() runs, every time the hint
     * becomes visible.
     */
    protected boolean userVisible;
    /**
     * Raised after initData() but before afterInit(), so afterInit() already sees it as true;
     * nothing here resets it.
     */
    protected boolean created;
    protected boolean shouldLoad = true;
    /**
     * Assigned only inside the initialization branch of onActivityCreated; the three bar getters
     * below read it.
     */
    private BaseActivity activity;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fresh start (null bundle) always initializes; after a state restore, setup is skipped
        // unless a subclass overrides isForceLoad() to return true.
        if(savedInstanceState == null || isForceLoad()){
            activity = (BaseActivity) getActivity();
            initData();
            created = true;
            afterInit();
        }
    }

    protected boolean isForceLoad(){
        return false;
    }
    protected abstract void afterInit();

    protected abstract void initData();

    protected abstract int getLayoutId();


    /**
     * Not called by this class; it needs a layout with ids rv and ptr_frame, and it must run after
     * the view exists because findView goes through getView().
     */
    protected void initViews(){
        recyclerView = findView(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrFrame = findView(R.id.ptr_frame);
    }

    /**
     * The cast is unchecked and takes the caller's expected type; getView() is null before
     * onCreateView returns, so this only works once the view is created.
     */
    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    protected void showToast(String toast) {
        ToastUtils.showShortToast(toast);
    }

    protected void showToastRes(@StringRes int resId) {
        ToastUtils.showShortToast(resId);
    }

    /**
     * Tracks the subscription on the hosting activity, which must be a BaseActivity, so the
     * subscription's lifetime follows that activity and not this fragment.
     */
    protected void addSubscription(Subscription s){
        ((BaseActivity)getActivity()).addSubscription(s);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after the super call, so the flag matches what the framework stored.
        if (getUserVisibleHint()) {
            userVisible = true;
            onVisible();
        } else {
            userVisible = false;
        }
    }

    protected void onVisible() {

    }

    public BackTouchListener getTopBar() {
        return activity.getTouchListener();
    }

    public BackTouchListener getMiddleBar() {
        return activity.getTouchListenerType2();
    }

    public BackTouchListener getBottomBar() {
        return activity.getTouchListenerType3();
    }
}
