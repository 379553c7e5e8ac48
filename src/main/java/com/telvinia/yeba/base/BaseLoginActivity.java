/*
 * Drives WeChat sign-in through the UMeng SDK and the chat login that follows it, for the
 * activities that extend this class. startWechatLogin collects the WeChat profile. loginByWechat
 * trades the profile's unionid and openid for an access token; on two specific error codes it
 * falls back to registerByWechat, which then retries the login. setupSwipeListener fetches the
 * current user and runs loginIm inside an Observable, and loginEasemob completes that Observable
 * so that enterMainActivity runs. The token and user are shared through AppGlobals and
 * CacheManager. initData must run before initSwipeBack, because it creates the broadcast manager
 * that initSwipeBack uses.
 */
package com.telvinia.yeba.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.IM;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.WxUserInfo;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;
import rx.Subscription;

public abstract class BaseLoginActivity extends BasePermissionActivity {
    /**
     * Action of the local broadcast that finishes every instance of this class whose receiver is
     * still registered; initSwipeBack sends it and DestroyReceiver reacts to it.
     */
    private static final String DESTROY_ACTION = "destroyActivity";
    /**
     * Profile built from the last WeChat auth result; it is also saved to AppPreferences as JSON.
     */
    private WxUserInfo wxUserInfo;
    private UMShareAPI umShareAPI;
    /**
     * Created by the first startWechatLogin call and reused by later ones; onDestroy clears it.
     */
    private UMAuthListener umAuthListener;
    private LocalBroadcastManager localBroadcastManager;

    /**
     * Registered in initData, so the activity that sends the broadcast also finishes itself.
     */
    private class DestroyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    private DestroyReceiver destroyReceiver;

    @Override
    protected void initData() {
        destroyReceiver = new DestroyReceiver();
        IntentFilter intentFilter = new IntentFilter(DESTROY_ACTION);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(destroyReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is null when initData never ran, and in that case no receiver was registered
        // either.
        if (localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(destroyReceiver);
        // umShareAPI is set only after startWechatLogin has run, so the SDK is released only in
        // that case.
        if (umShareAPI != null) {
            UMShareAPI.get(this).release();
        }
        umAuthListener = null;
    }


    // Finishes every login activity registered for the destroy broadcast
    public void initSwipeBack() {
        // Requires initData to have run first, since localBroadcastManager is null until then.
        localBroadcastManager.sendBroadcast(new Intent(DESTROY_ACTION));
    }

    //登陆环信
    protected void setupSwipeListener() {
        // The inner Observable only completes or fails and never emits, so onNext has nothing to
        // handle. Completion of the whole chain means the chat login succeeded, and it opens the
        // main screen.
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(this) {
            @Override
            public void onNext(Object s) {

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                enterMainActivity();
            }
        };
        // flatMap chains the user fetch into the chat login, so a failure of either step reaches
        // this same subscriber's onError.
        ApiClient.getInstance().getCurrentUser().flatMap(new Func1() {
            @Override
            public Object call(Object user) {
                return loginUser((User) user);
            }

            public Observable<?> loginUser(User user) {
                LogUtils.log("获取用户信息成功");
                // Must be set before the inner Observable is subscribed, because loginIm and
                // loginEasemob read the user from AppGlobals rather than from a parameter.
                AppGlobals.currentUser = user;
                //保存用户信息
                CacheManager.getInstance(BaseLoginActivity.this).put("YebaUser", user);
                // Each subscription starts a new chat login with that subscriber, which
                // loginEasemob later completes or fails.
                return Observable.create(new Observable.OnSubscribe() {
                    @Override
                    public void call(Object user) {
                        subscribeLogin((Subscriber) user);
                    }

                    public void subscribeLogin(Subscriber<? super Object> subscriber) {
                        loginIm(subscriber);
                    }
                });
            }
        }).subscribe(subscriber);
        addSubscription((Subscription) subscriber);
    }


    private void loginIm(final Subscriber<? super Object> subscriber) {
        final User user = AppGlobals.currentUser;
        // With no stored chat password, an account is created first and the username and password
        // it returns are used. Otherwise the user id serves as the username, with the stored
        // password.
        if (isBlank(user.getIm_password())) {
            LogUtils.log("检测到没环信密码，注册环信");
            ErrorSubscriber imCallback = new ErrorSubscriber() {
                @Override
                public void onNext(Object im) {
                    loginEasemobWithIm((IM) im);
                }

                public void loginEasemobWithIm(IM im) {
                    loginEasemob(im.getIm_username(), im.getIm_password(), subscriber);
                }

                @Override
                public void onError(Throwable e) {
                    // Forwards the failure so the chain in setupSwipeListener ends in error
                    // instead of waiting for a completion that never comes.
                    super.onError(e);
                    subscriber.onError(e);
                }
            };

            ApiClient.getInstance().createImAccount(user.getId()).subscribe(imCallback);
        } else
            loginEasemob(user.getId(), user.getIm_password(), subscriber);
    }


    private void loginByWechat(WxUserInfo wxUser) {
        ProgressSubscriber<AccessToken> subscriber = new ProgressSubscriber<AccessToken>(this) {
            @Override
            public void onNext(AccessToken accessToken) {
                onTokenReceived(accessToken);
            }

            public void onTokenReceived(AccessToken accessToken) {
                MobclickAgent.onEvent(BaseLoginActivity.this, "UMengAnalytics_Login_Click_WechatSucceed");
                LogUtils.log("微信登陆获取token成功");
                // The token is kept in memory and in the cache under the key token before
                // setupSwipeListener starts the user fetch and chat login.
                AppGlobals.accessToken = accessToken;
                CacheManager.getInstance(BaseLoginActivity.this).put("token", accessToken);
                setupSwipeListener();
            }

            @Override
            public void handleApiError(APIError e) {
                LogUtils.log("微信登陆失败");
                // Either of these two codes sends the profile to registerByWechat, which calls
                // loginByWechat again on success. Any other code gets the default handling and is
                // logged to analytics, with the code sent as a string.
                if (e.getCode() == 20202 || e.getCode() == 20203) {
                    LogUtils.log("微信注册");
                    registerByWechat(wxUser);
                } else {
                    super.handleApiError(e);
                    MobclickAgent.onEvent(BaseLoginActivity.this, "UMengAnalytics_Login_Event_WechatFail", e.getCode() + "");
                }
            }
        };
        ApiClient.getInstance().loginByOpenId(wxUser.getUnionid(), 1, wxUser.getOpenid()).subscribe(subscriber);
        addSubscription(subscriber);
    }


    private void registerByWechat(WxUserInfo wxUser) {
        // Stored before the request, so the avatar URL is kept even when registration fails.
        AppPreferences.getInstance().setWxAvatar(wxUser.getHeadimgurl());
        ProgressSubscriber<User> subscriber = new ProgressSubscriber<User>(this) {
            @Override
            public void onNext(User user) {
                onUserRegistered(user);
            }

            public void onUserRegistered(User user) {
                MobclickAgent.onEvent(BaseLoginActivity.this, "UMengAnalytics_Login_Enter_RegisterSucceed");
                loginByWechat(wxUser);
            }

            @Override
            public void handleApiError(APIError e) {
                super.handleApiError(e);
                MobclickAgent.onEvent(BaseLoginActivity.this, "UMengAnalytics_Login_Enter_RegisterFail", e.getCode() + "");
            }
        };
        ApiClient.getInstance().registerByWechat(wxUser).subscribe(subscriber);
        addSubscription(subscriber);
    }

    protected void startWechatLogin() {
        MobclickAgent.onEvent(this, "UMengAnalytics_Login_Click_WechatLogin");
        umShareAPI = UMShareAPI.get(getApplicationContext());
        // Without WeChat installed the method stops after the toast; umShareAPI stays set, but no
        // auth is started.
        if (!umShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN)) {
            showToastRes(R.string.install_wx);
            return;
        }
        if (umAuthListener == null) {
            umAuthListener = new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                    showLoadingDialog(getString(R.string.request_wx_login));
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // Each field is read from the auth result map by key, so a missing key leaves
                    // that field null.
                    showLoadingDialog(getString(R.string.logining));
                    wxUserInfo = new WxUserInfo();
                    wxUserInfo.setNickname(data.get("name"));
                    // Only the exact value 男 maps to 1; any other value, including null, maps to
                    // 2.
                    wxUserInfo.setSex("男".equals(data.get("gender")) ? 1 : 2);
                    wxUserInfo.setHeadimgurl(data.get("iconurl"));
                    wxUserInfo.setOpenid(data.get("openid"));
                    wxUserInfo.setUnionid(data.get("unionid"));
                    AppPreferences.getInstance().setWxInfo(new Gson().toJson(wxUserInfo));
                    loginByWechat(wxUserInfo);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    // Errors and cancellation only close the dialog; no login request is made.
                    dismissLoadingDialog();
                    showToast(t.getMessage());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    dismissLoadingDialog();
                }
            };
        }

        umShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results only once startWechatLogin has created umShareAPI, so the SDK can
        // finish the auth it started.
        if (umShareAPI != null)
            umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    protected void enterMainActivity() {
        MainActivity.startMain(this);
    }

    /**
     * Completes or fails the given subscriber from the EMClient callback. On success it also loads
     * stored conversations and sets the push nickname from AppGlobals.currentUser, which must
     * already be set.
     */
    protected void loginEasemob(final String userName, String password, final Subscriber<? super Object> subscriber) {
        EMClient.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                LogUtils.log("登陆环信成功");
                EMClient.getInstance().chatManager().loadAllConversations();
                EMClient.getInstance().pushManager().updatePushNickname(AppGlobals.currentUser.getNickname());
                subscriber.onCompleted();
            }

            @Override
            public void onProgress(int i, String s) {
                LogUtils.log("登陆环信中" + i + ":" + s);
            }

            @Override
            public void onError(int i, String s) {
                LogUtils.log("登陆环信失败" + s);
                // The chat error code and message are wrapped in APIError, so they reach the same
                // onError path as failed API requests.
                subscriber.onError(new APIError(i, s));
            }
        });

    }

}
