/*
 * Handles a successful avatar upload reply. It closes the loading dialog, replaces the in-memory
 * current user with the returned one, stores that user in the cache under a fixed key, shows a
 * success toast and finishes the given activity.
 */
package com.telvinia.yeba.module.beforeMain.activity;

import android.app.Activity;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;

/**
 * 上传头像的回调：上传成功后保存用户信息，关闭上传页面
 */
class UploadCallback extends ProgressSubscriber<User> {
    private final BaseActivity baseActivity;
    private final Activity activity;

    /**
     * One reference is used for the loading dialog, the other as the cache context and for
     * finish().
     */
    UploadCallback(BaseActivity baseActivity, Activity activity) {
        super(baseActivity);
        this.baseActivity = baseActivity;
        this.activity = activity;
    }

    @Override
    public void onNext(User user) {
        baseActivity.dismissLoadingDialog();
        LogUtils.log("上传头像成功");
        AppGlobals.currentUser = user;
        CacheManager.getInstance(activity).put("YebaUser", user);
        ToastUtils.showShortToast(R.string.upload_avatar_success);
        // Finishing comes last, after the new user has been stored in both places.
        activity.finish();
    }
}
