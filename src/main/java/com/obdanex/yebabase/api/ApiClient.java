package com.obdanex.yebabase.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.obdanex.yebabase.bean.gsonbean.AD;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.AccessToken;
import com.obdanex.yebabase.bean.gsonbean.AreaCode;
import com.obdanex.yebabase.bean.gsonbean.AtmeMessage;
import com.obdanex.yebabase.bean.gsonbean.BarActivity;
import com.obdanex.yebabase.bean.gsonbean.BarArea;
import com.obdanex.yebabase.bean.gsonbean.BarGoddess;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.BarOrder;
import com.obdanex.yebabase.bean.gsonbean.BarShow;
import com.obdanex.yebabase.bean.gsonbean.BarTag;
import com.obdanex.yebabase.bean.gsonbean.Bill;
import com.obdanex.yebabase.bean.gsonbean.BlackUser;
import com.obdanex.yebabase.bean.gsonbean.Caiquan;
import com.obdanex.yebabase.bean.gsonbean.CaiquanStart;
import com.obdanex.yebabase.bean.gsonbean.ChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.ChatroomTopUser;
import com.obdanex.yebabase.bean.gsonbean.Config;
import com.obdanex.yebabase.bean.gsonbean.Deliver;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.Drink;
import com.obdanex.yebabase.bean.gsonbean.DrinkList;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.bean.gsonbean.GameResponse;
import com.obdanex.yebabase.bean.gsonbean.GetMoney;
import com.obdanex.yebabase.bean.gsonbean.Gift;
import com.obdanex.yebabase.bean.gsonbean.GiftResult;
import com.obdanex.yebabase.bean.gsonbean.Goddess;
import com.obdanex.yebabase.bean.gsonbean.GoddessActivityInfo;
import com.obdanex.yebabase.bean.gsonbean.GoddessComment;
import com.obdanex.yebabase.bean.gsonbean.Gold;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.HorseItem;
import com.obdanex.yebabase.bean.gsonbean.HorseStakeItem;
import com.obdanex.yebabase.bean.gsonbean.HorseStatus;
import com.obdanex.yebabase.bean.gsonbean.IM;
import com.obdanex.yebabase.bean.gsonbean.IconVisibile;
import com.obdanex.yebabase.bean.gsonbean.JobStatus;
import com.obdanex.yebabase.bean.gsonbean.KeyValue;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.bean.gsonbean.MagicCubeData;
import com.obdanex.yebabase.bean.gsonbean.MarQuee;
import com.obdanex.yebabase.bean.gsonbean.Marketer;
import com.obdanex.yebabase.bean.gsonbean.MediaInfo;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewPhoto;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivity;
import com.obdanex.yebabase.bean.gsonbean.OccupyActivityWinner;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreenConfig;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreenUpload;
import com.obdanex.yebabase.bean.gsonbean.OccupyShareInfo;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.Page;
import com.obdanex.yebabase.bean.gsonbean.PhoneCodeResp;
import com.obdanex.yebabase.bean.gsonbean.PositionData;
import com.obdanex.yebabase.bean.gsonbean.Province;
import com.obdanex.yebabase.bean.gsonbean.QiNiuToken;
import com.obdanex.yebabase.bean.gsonbean.RankUser;
import com.obdanex.yebabase.bean.gsonbean.ReceiverGifts;
import com.obdanex.yebabase.bean.gsonbean.RedPacketGetMessage;
import com.obdanex.yebabase.bean.gsonbean.RedPacketStatistic;
import com.obdanex.yebabase.bean.gsonbean.Remark;
import com.obdanex.yebabase.bean.gsonbean.ResumeInfo;
import com.obdanex.yebabase.bean.gsonbean.SendGiftEvent;
import com.obdanex.yebabase.bean.gsonbean.SystemMessage;
import com.obdanex.yebabase.bean.gsonbean.TemplateSMS;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.UserEvent;
import com.obdanex.yebabase.bean.gsonbean.UserLevel;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.bean.gsonbean.Wifi;
import com.obdanex.yebabase.bean.gsonbean.WorkExperience;
import com.obdanex.yebabase.bean.gsonbean.WxUserInfo;
import com.obdanex.yebabase.bean.gsonbean.YB;
import com.obdanex.yebabase.bean.gsonbean.YBBill;
import com.obdanex.yebabase.bean.gsonbean.YBPackage;
import com.obdanex.yebabase.bean.gsonbean.YbDeposits;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.bean.gsonbean.YehuaComment;
import com.obdanex.yebabase.bean.gsonbean.YehuaMessage;
import com.obdanex.yebabase.db.LocalStore;
import com.obdanex.yebabase.upload.QiniuUploader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.BooleanDeserializer;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.CityUtil;
import com.obdanex.yebabase.util.ConfigUtils;
import com.obdanex.yebabase.util.LogUtils;

import io.bugtags.agent.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.HttpException;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApiClient {

    /**
     * Form keys and fixed values for the token endpoint. GRANT_TYPE carries one of the four grant
     * values below: client credentials for the app alone, a password login, an openid login, or a
     * refresh using the stored refresh token.
     */
    private static final String GRANT_TYPE = "grant_type";
    private static final String CLIENT_CREDENTIALS = "client_credentials";
    private static final String PASSWORD_GRANT = "password";
    private static final String OPENID_GRANT = "openid";
    private static final String REFRESH_TOKEN_GRANT = "refresh_token";
    private static final String CLIENT_ID_KEY = "client_id";
    private static final String CLIENT_ID_VALUE = "yeba-android";
    private static final String CLIENT_SECRET_KEY = "client_secret";
    /**
     * Client secret sent with every token request. Nothing in this class assigns it, so the token
     * methods send whatever outside code stored here before they run.
     */
    public static String clientSecret;
    private static final String DEVICE_KEY = "device";
    private static final String SCOPE_KEY = "scope";
    private static final String SCOPE_VALUE = "yeba_android";
    /**
     * The single Retrofit service used by nearly every method; sendSms is the one place that
     * builds a separate service with its own Retrofit.
     */
    private ApiService apiService;
    /**
     * Created eagerly when the class loads. The constructor reads AppGlobals.appCallback,
     * appContext and apiBaseUrl, so all three must be set before ApiClient is first touched.
     */
    private static ApiClient INSTANCE = new ApiClient();
    /**
     * Lives as long as the singleton; its cache, timeouts and header interceptor apply to every
     * call made through apiService.
     */
    private OkHttpClient httpClient;
    /**
     * In-memory user cache keyed by account or id. getUserCached only reads it and saves network
     * results to LocalStore, not here, so entries appear only when other code puts them in.
     */
    public HashMap<String, User> userCache = new HashMap<>();

    /**
     * Returns the instance built at class load; there is no lazy creation, so repeated calls
     * always return the same object.
     */
    public static ApiClient getInstance() {
        return INSTANCE;
    }

    /**
     * Builds the OkHttp client first, then a Gson with a custom boolean reader, then the Retrofit
     * service, because Retrofit needs both the finished client and the converter.
     */
    private ApiClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Lets the host app adjust the builder first. The timeouts and cache set below come after
        // it and replace any values it set for them, and the interceptor below is appended after
        // any interceptors it added.
        AppGlobals.appCallback.configureHttpClient(builder);
        // Connect, read and write timeouts are 10 seconds each. The response cache lives in the
        // app cache directory and holds up to 10 * 1024 * 1024 = 10,485,760 bytes.
        httpClient = builder
                //设置请求超时
                .connectTimeout(10, TimeUnit.SECONDS)
                //设置读取超时
                .readTimeout(10, TimeUnit.SECONDS)
                //设置写入超时
                .writeTimeout(10, TimeUnit.SECONDS)
                //设置缓存目录和大小
                .cache(new Cache(AppGlobals.appContext.getCacheDir(), 10 * 1024 * 1024))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs for every request, so the Authorization header always reflects
                        // AppGlobals.accessToken at send time. When TokenRetry swaps the token and
                        // resubscribes, the retried request carries the new value without any
                        // other change.
                        Request original = chain.request();
                        Request.Builder requestBuilder = original.newBuilder()
                        .header("Accept", "application/vnd.yeba.v1.1.0+json")
                        .header("Content-Type","application/json;charset=utf-8")
                                .method(original.method(), original.body());
                        // With no token the request goes out without Authorization; if the server
                        // then answers with code 1002, TokenRetry fetches a client token. The
                        // header is the type, a space and the token, so type Bearer with token abc
                        // gives "Bearer abc".
                        if (AppGlobals.accessToken != null) {
                            requestBuilder.header("Authorization", AppGlobals.accessToken.getToken_type() + " " + AppGlobals.accessToken.getAccess_token());
                        }
                        // Hands the builder to OkHttp3Instrumentation.build to produce the
                        // outgoing request. Method and body were copied from the original above,
                        // so only the headers differ from what the caller built.
                        return chain.proceed(OkHttp3Instrumentation.build(requestBuilder));
                    }
                })
                .build();
        // Primitive boolean fields in every parsed response go through BooleanDeserializer.
        // Registration on boolean.class does not cover Boolean wrapper fields, which Gson reads
        // its usual way.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(boolean.class, new BooleanDeserializer())
                .create();
        // RxJavaCallAdapterFactory.create() yields Observables that run the HTTP call on the
        // subscribing thread. That is why most methods below add subscribeOn(Schedulers.io()), and
        // why those without it run wherever they are subscribed.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppGlobals.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(httpClient)
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * 客户端验证，获取token
     */
    public Observable<AccessToken> requestClientToken() {
        // Client-credentials grant: only the app's id, secret and scope, with no user. No
        // schedulers are set, so it runs on the subscribing thread; TokenRetry subscribes to it
        // from inside the failing request's chain.
        Map<String, Object> params = new HashMap<>();
        params.put(GRANT_TYPE, CLIENT_CREDENTIALS);
        params.put(CLIENT_ID_KEY, CLIENT_ID_VALUE);
        params.put(CLIENT_SECRET_KEY, clientSecret);
        params.put(SCOPE_KEY, SCOPE_VALUE);
        return apiService.getAccessToken(params)
                .map(new ResponseUnwrapper());
    }

    /**
     * 用户登录
     */
    public Observable<AccessToken> loginByPassword(String username, String password) {
        // Password grant. The device field joins manufacturer, model and OS release with slashes,
        // for example MAKER/MODEL/7.0, and the result is delivered on the main thread.
        Map params = new HashMap();
        params.put(GRANT_TYPE, PASSWORD_GRANT);
        params.put(CLIENT_ID_KEY, CLIENT_ID_VALUE);
        params.put(CLIENT_SECRET_KEY, clientSecret);
        params.put(SCOPE_KEY, SCOPE_VALUE);
        params.put(DEVICE_KEY, Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE);
        params.put("username", username);
        params.put("password", password);
        return apiService.getAccessToken(params)
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * openid登录
     */
    public Observable<AccessToken> loginByOpenId(String openid, int platform, String openid_type) {
        // Openid grant. platform and openid_type are sent as given, the latter under the key
        // wechat_openid; the device string is built as in loginByPassword.
        Map params = new HashMap();
        params.put(GRANT_TYPE, OPENID_GRANT);
        params.put(CLIENT_ID_KEY, CLIENT_ID_VALUE);
        params.put(CLIENT_SECRET_KEY, clientSecret);
        params.put(SCOPE_KEY, SCOPE_VALUE);
        params.put(DEVICE_KEY, Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.VERSION.RELEASE);
        params.put("openid", openid);
        params.put("platform", platform);
        params.put("wechat_openid", openid_type);
        return apiService.getAccessToken(params)
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 刷新token
     */
    public Observable<AccessToken> refreshAccessToken() {
        // Set when the method is called, before anything subscribes. Any TokenRetry that sees 1002
        // from then on waits on a timer instead of starting a second refresh. The flag is cleared
        // only in the callbacks TokenRetry attaches, so calling this from elsewhere leaves it set.
        AppGlobals.isSyncing = true;
        Map<String, Object> params = new HashMap<>();
        params.put(GRANT_TYPE, REFRESH_TOKEN_GRANT);
        params.put(CLIENT_ID_KEY, CLIENT_ID_VALUE);
        params.put(CLIENT_SECRET_KEY, clientSecret);
        params.put(SCOPE_KEY, SCOPE_VALUE);
        // Reads the refresh token at call time, so AppGlobals.accessToken must be non-null here or
        // this line throws before an Observable exists.
        params.put(REFRESH_TOKEN_GRANT, AppGlobals.accessToken.getRefresh_token());
        return apiService.getAccessToken(params)
                .map(new ResponseUnwrapper());
    }

    /**
     * 获取用户关注列表，并缓存到本地
     */
    public Observable<List<MetaData<User, Remark>>> getFollows() {
        // Unwraps the list and, on the io thread, writes it as JSON under the cache key "follows"
        // before delivery. Because retryWhen comes after map, a token retry reissues the request
        // and rewrites that cache entry.
        return apiService.listFollowedUsersWithRemarks()
                .map(new Func1<NewResponse<List<MetaData<User, Remark>>>, List<MetaData<User, Remark>>>() {
                    @Override
                    public List<MetaData<User, Remark>> call(NewResponse<List<MetaData<User, Remark>>> listNewResponse) {
                        List<MetaData<User, Remark>> followList = listNewResponse.getData();
                        CacheManager.getInstance(AppGlobals.appContext)
                                .put("follows", new Gson().toJson(followList));
                        return followList;
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取当前登录用户
     */
    public Observable<User> getCurrentUser() {
        // The chain used throughout. retryWhen sits before the unwrap, so a retry only reissues
        // the HTTP call; ResponseUnwrapper then returns the envelope's data, work runs on io and
        // results arrive on the main thread. Where map precedes retryWhen, a retry resubscribes
        // the unwrap too, with the same visible outcome.
        return apiService.getCurrentUser()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> getCurrentUserDetail() {
        // Same chain as getCurrentUser, against the admin-info endpoint; the unwrapped data is
        // cast to User.
        return apiService.getCurrentUserAdminInfo()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户，依次查内存缓存、数据库缓存，缓存不可用时从网络获取
     */
    public Observable<User> getUserCached(final String accountOrId) {
        // Read when the method is called, not on subscribe, so a value put into userCache between
        // the two is not seen by this Observable.
        final User cached = userCache.get(accountOrId);
        return Observable.create(new Observable.OnSubscribe<User>() {
            @Override
            public void call(final Subscriber<? super User> subscriber) {
                // Sources are tried in order: memory, LocalStore, network. A cached copy counts as
                // fresh for 40,000 ms after its cache_at. For example, cache_at 30 s ago is
                // returned as is, while 50 s ago triggers a network fetch.
                if (cached == null) {
                    LogUtils.log("内存缓存为空");
                    final User user = LocalStore.getInstance().getUser(accountOrId);
                    // Nothing cached anywhere, so only the network can answer, and a failure is
                    // passed to the subscriber as an error.
                    if (user == null) {
                        //如果数据库没缓存
                        LogUtils.log("数据库缓存为空");
                        LogUtils.log("网络获取");
                        apiService.getUser(accountOrId)
                                .retryWhen(new TokenRetry())
                                .map(new ResponseUnwrapper())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new ErrorSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        onUserLoaded((User) o);
                                    }

                                    // Stamps the fetch time before saving, so the 40-second checks
                                    // in later calls count from now. The user is stored in
                                    // LocalStore, not in userCache.
                                    public void onUserLoaded(User value) {
                                        LogUtils.log("网络获取成功");
                                        value.setCache_at(System.currentTimeMillis());
                                        LocalStore.getInstance().saveUser(value);
                                        subscriber.onNext(value);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // Unlike the two stale-cache branches below, this branch
                                        // has no older copy to fall back on, so the error is
                                        // forwarded after the ErrorSubscriber handling.
                                        super.onError(throwable);
                                        LogUtils.log("网络获取失败");
                                        subscriber.onError(throwable);
                                    }
                                });
                    } else {//如果数据库有缓存
                        //判断数据库缓存是否超过40秒
                        LogUtils.log("数据库有缓存");
                        // A strict less-than, so a database entry exactly 40,000 ms old is
                        // refetched. The memory check below uses greater-than, so a memory entry
                        // exactly 40,000 ms old is still served.
                        if ((System.currentTimeMillis() - user.getCache_at()) < 40000) {
                            //没过期，返回缓存
                            LogUtils.log("取数据库缓存");
                            subscriber.onNext(user);
                        } else {
                            LogUtils.log("数据库缓存过期，网络获取");
                            // The database copy is stale, so the network is tried. Any failure
                            // hands back the stale copy rather than an error.
                            apiService.getUser(accountOrId)
                                    .retryWhen(new TokenRetry())
                                    .map(new ResponseUnwrapper())
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(new ErrorSubscriber() {
                                        @Override
                                        public void onNext(Object o) {
                                            onUserLoaded((User) o);

                                        }

                                        // Same save path as the no-cache branch: stamp cache_at,
                                        // store in LocalStore, then emit the fresh user.
                                        public void onUserLoaded(User value) {
                                            LogUtils.log("网络获取成功");
                                            value.setCache_at(System.currentTimeMillis());
                                            LocalStore.getInstance().saveUser(value);
                                            subscriber.onNext(value);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            // The error is swallowed. The subscriber gets the
                                            // older database user and never learns that the
                                            // refresh failed.
                                            LogUtils.log("网络获取失败，从数据库获取");
                                            subscriber.onNext(user);
                                        }
                                    });
                        }
                    }
                } else {
                    // The memory entry is older than 40,000 ms, so it is refetched; on failure the
                    // stale memory entry is emitted instead of an error. A successful result goes
                    // to LocalStore only, so userCache keeps its old entry.
                    if ((System.currentTimeMillis() - cached.getCache_at()) > 40000) {
                        LogUtils.log("内存缓存过期，从网络获取");
                        apiService.getUser(accountOrId)
                                .retryWhen(new TokenRetry())
                                .map(new ResponseUnwrapper())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new ErrorSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        onUserLoaded((User) o);
                                    }

                                    public void onUserLoaded(User value) {
                                        LogUtils.log("从网络获取成功");
                                        value.setCache_at(System.currentTimeMillis());
                                        LocalStore.getInstance().saveUser(value);
                                        subscriber.onNext(value);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        LogUtils.log("从网络获取失败");
                                        LogUtils.log("从内存中取");
                                        subscriber.onNext(cached);
                                    }
                                });
                    } else {
                        // The memory entry is at most 40,000 ms old, so it is returned with no
                        // database or network access.
                        LogUtils.log("内存缓存没过期，从内存取");
                        subscriber.onNext(cached);
                    }
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 微信快速注册用户
     */
    public Observable<User> registerByWechat(WxUserInfo wxUserInfo) {
        // Builds an openid registration from WxUserInfo with platform fixed at 1. Sex 1 maps to
        // gender 1 and every other value, including 0, maps to 2. The unionid is what goes out
        // under the openid key.
        Map<String, Object> params = new HashMap<>();
        params.put("registered_method", "openid");
        params.put("platform",1);
        int gender = wxUserInfo.getSex() == 1 ? 1 : 2;
        params.put("gender", gender);
        params.put("openid", wxUserInfo.getUnionid());
        params.put("nickname", wxUserInfo.getNickname());
        return apiService.registerUser(params)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 手机注册用户
     */
    public Observable<User> registerByMobile(Map<String, Object> params) {
        // Adds registered_method to the caller's own map, so the map passed in is changed by this
        // call.
        params.put("registered_method", "mobile");
        return apiService.registerUser(params)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OneResultResponse> checkMobileRegistered(String alias) {
        return apiService.checkMobileRegistered(alias)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取app版本
     */
    public Observable<Version> getVersion() {
        return apiService.getAndroidUpgrade()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取七牛文件上传token
     */
    public Observable<QiNiuToken> getQiniuToken() {
        // No observeOn here, so the token arrives on the io thread. The upload chains below
        // consume it there; a UI caller must switch threads itself.
        return apiService.getQiniuUploadToken()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io());
    }

    public Observable<User> updateAvatar(String accountOrId) {
        // uploadAvatar passes the key returned by the upload as accountOrId, and the updated User
        // is returned unwrapped.
        return apiService.updateAvatar(accountOrId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传用户头像
     */
    public Observable<User> uploadAvatar(final Context context, String localPath) {
        // Runs three steps in order. It copies the bitmap from loadRotatedBitmap into the app's
        // files directory, uploads that copy, then records the returned key through updateAvatar.
        // A failure at any step ends the stream with that error.
        return Observable.just(localPath)
                .map(new Func1<String, String>(){
                    @Override
                    public String call(String path) {
                        //先把图片另存到应用文件目录
                        String newPath = context.getFilesDir()+ "/"+System.currentTimeMillis()+".jpg";
                        // The copy is named after the current time in milliseconds, e.g.
                        // <filesDir>/1234567890123.jpg, and that path is what the next step
                        // uploads.
                        BitmapUtils.saveBitmapAndRecycle(BitmapUtils.loadRotatedBitmap(path), newPath);
                        return newPath;
                    }
                })
                .concatMap(new Func1<String, Observable<String>>(){


                    @Override
                    public Observable<String> call(String path) {
                        //上传头像
                        String key = "user/avatar/" + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".jpg";
                        // The storage key is user/avatar/<current user id>_<millis>.jpg, e.g. id
                        // 42 gives user/avatar/42_1234567890123.jpg, so AppGlobals.currentUser
                        // must be set. Each string that uploadFileAndSave emits becomes the
                        // argument of updateAvatar.
                        return QiniuUploader.getInstance() .uploadFileAndSave(path, key, true);
                    }
                })
                .flatMap(new Func1<String, Observable<User>>() {
                    @Override
                    public Observable<User> call(String avatarKey) {
                        // Goes through the singleton's updateAvatar, which adds TokenRetry and its
                        // own schedulers to this last request.
                        return ApiClient.getInstance().updateAvatar(avatarKey);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> download(String fileUrl) {
        // No retry, unwrapping or schedulers. The raw body is returned, and the request runs on
        // whichever thread subscribes.
        return apiService.fetchUrl(fileUrl);
    }

    public Observable<User> updateUser(Map<String, Object> params) {
        return apiService.updateUser(params)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取附近的用户
     */
    public Observable<MetaData<List<MetaData<User, DoubleResult>>, Page>> getNearbyUsers(String male, String order_by, int page) {
        // Only longitude is tested. A NaN longitude fails at once with APIError code 100086 and no
        // network call, so callers see the same error type TokenRetry produces.
        if (Double.isNaN(AppGlobals.currentUser.getLng())) {
            return Observable.error(new APIError(100086, "定位失败"));
        } else {
            // The page envelope is returned whole, without ResponseUnwrapper, so callers get both
            // the user list and its Page metadata.
            return apiService.listNearbyUsersFiltered(AppGlobals.currentUser.getLat(), AppGlobals.currentUser.getLng(), male, order_by, page)
                    .retryWhen(new TokenRetry())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    public Observable<User> changePassword(String followingId, String followedId) {
        return apiService.changePassword(followingId, followedId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> changeMyPassword(String userId) {
        return apiService.changeMyPassword(userId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> resetPasswordByMobile(String password, String userId) {
        return apiService.resetPasswordByMobile(password, userId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取酒吧详情
     */
    public Observable<BarInfo> getBarInfo(String id) {
        return apiService.getBarInfo(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取酒吧列表
     */
    public Observable<MetaData<List<MetaData<BarInfo, DoubleResult>>, Page>> getBarList(Map<String, Object> params) {
        // Overwrites status and _include in the caller's map, replacing any values the caller put
        // there under those keys.
        params.put("status", 0);
        params.put("_include", "bar_goddess_activity,table_menu,occupy_share_config");
        return apiService.getBarList(params)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取附近酒吧
     */
    public Observable<MetaData<List<MetaData<BarInfo, DoubleResult>>, Page>> getNearbyBars(Map<String, Object> params) {
        // Adds the current user's lat and lng to the caller's map, together with the same status
        // and _include values as getBarList, then calls the same endpoint.
        params.put("lat", AppGlobals.currentUser.getLat());
        params.put("lng", AppGlobals.currentUser.getLng());
        params.put("status", 0);
        params.put("_include", "bar_goddess_activity,table_menu,occupy_share_config");
        return apiService.getBarList(params)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<NewResponse<BarInfo>>> getBarInfoList() {
        // Unwrapped only one level, so each element is still a NewResponse holding a BarInfo. map
        // precedes retryWhen here, so a retry resubscribes the unwrap as well.
        return apiService.listAllBars()
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取酒吧区域表，按省份id分组
     */
    public Observable<SparseArray<List<BarArea>>> getBarAreaMap() {
        // Flattens the area list, drops repeated city ids, folds municipalities into a single
        // city, then groups by province id. Grouping keeps arrival order within each province.
        return apiService.listOpenRegions()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .flatMap(new Func1<List<BarArea>, Observable<BarArea>>() {
                    @Override
                    public Observable<BarArea> call(List<BarArea> barAreas) {
                        return Observable.from(barAreas);
                    }
                })
                .distinct(new Func1<BarArea, Integer>() {
                    // Only the first area with a given city id passes; later ones with the same id
                    // are dropped. The id compared is the one received, before the municipality
                    // rewrite below changes it.
                    @Override
                    public Integer call(BarArea barArea) {
                        return barArea.getCity_id();
                    }
                })
                .map(new Func1<BarArea, BarArea>() {
                    @Override
                    public BarArea call(BarArea barArea) {
                        //省份本身作为城市时，城市取省份的id和名字
                        if (CityUtil.isMunicipality(barArea.getProvince_id())) {
                            // For a province that CityUtil treats as a municipality, the area
                            // takes the province's id and name as its city; province 5 with city
                            // 501 becomes city 5. The name is written into the nested city object.
                            barArea.setCity_id(barArea.getProvince_id());
                            barArea.getCity().setName(barArea.getProvince().getName());
                        }
                        return barArea;
                    }
                })
                .toList()
                .map(new Func1<List<BarArea>, SparseArray<List<BarArea>>>() {
                    @Override
                    public SparseArray<List<BarArea>> call(List<BarArea> barAreas) {
                        // SparseArray keyed by province id, with one list created the first time
                        // each province appears. Areas with provinces 3, 7, 3 give key 3 with
                        // [first, third] and key 7 with [second].
                        SparseArray<List<BarArea>> sparseArray = new SparseArray<>();
                        for (BarArea barArea : barAreas) {
                            List<BarArea> areas;
                            // A non-negative indexOfKey means the province already has a list; a
                            // negative result means a new list must be created and stored first.
                            if (sparseArray.indexOfKey(barArea.getProvince_id()) >= 0) {
                                areas = sparseArray.get(barArea.getProvince_id());
                            } else {
                                areas = new ArrayList<>();
                                sparseArray.put(barArea.getProvince_id(), areas);
                            }

                            areas.add(barArea);
                        }
                        return sparseArray;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户列表
     */
    public Observable<MetaData<List<NewResponse<User>>, Page>> getUserPage(String keywords, int page, int level) {
        // Returns the page envelope with each user still wrapped in NewResponse; keywords, page
        // and level are forwarded unchanged.
        return apiService.listBarUsers(keywords, page, level)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> followUser(String id) {
        return apiService.followUser(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> unfollow(String id) {
        return apiService.unfollowUser(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same page-envelope shape as getUserPage, with photos instead of users.
     */
    public Observable<MetaData<List<NewResponse<NewPhoto>>, Page>> getPhotoPage(String keywords, int page) {
        return apiService.listUserPhotos(keywords, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<NewPhoto>>, Page>> getPhotoList() {
        return apiService.listMyPhotos()
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<NewPhoto>>, Page>> getNewPhotoAlias(String keyowords) {
        return apiService.getPhotoPage(keyowords)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Registers one uploaded key under the given category and returns the unwrapped NewPhoto;
     * uploadPhotos calls it once per uploaded key.
     */
    private Observable<NewPhoto> getNewPhoto(String key, int category) {
        return apiService.uploadPhoto(key, category)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传图片
     */
    public Observable<NewPhoto> uploadPhotos(final Context context, List<String> localPaths, final int category) {
        // Each local path is copied, then uploaded. concatMap uploads one file at a time in input
        // order, but flatMap lets the registration calls finish in any order, so NewPhoto results
        // need not follow the input order. One NewPhoto is emitted per path that succeeds.
        return Observable.from(localPaths)
                .map(new Func1<String, String>(){
                    @Override
                    public String call(String path) {
                        String newPath = context.getFilesDir()+ "/"+System.currentTimeMillis()+".jpg";
                        BitmapUtils.saveBitmapAndRecycle(BitmapUtils.loadRotatedBitmap(path), newPath);
                        return newPath;
                    }
                })
                .concatMap(new Func1<String, Observable<String>>(){
                    @Override
                    public Observable<String> call(String s) {
                        // The key is user/photo/<user id>/<millis>.jpg, joined with
                        // File.separator, which is "/" on Android.
                        String key = "user/photo/" + AppGlobals.currentUser.getId()+ File.separator  + System.currentTimeMillis() + ".jpg";
                        return QiniuUploader.getInstance().uploadFileAndSave(s, key, true);
                    }
                })
                .flatMap(new Func1<String, Observable<NewPhoto>>() {
                    @Override
                    public Observable<NewPhoto> call(String key) {
                        // Calls the private helper through getInstance(), so each key gets its own
                        // TokenRetry and schedulers.
                        return getInstance().getNewPhoto(key, category);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传视频
     */
    public Observable<Integer> uploadVideo(final Context context, String localPath, final String remoteKey, final String uploadKey, final String videoName, final int videoLength) {
        // localPath is treated as an image: it is copied as a jpg and uploaded under remoteKey
        // first. Only after that upload emits does uploadWithProgressAndSave start for uploadKey,
        // and its Integer values are what the caller receives.
        return Observable.just(localPath)
                .map(new Func1<String, String>(){
                    @Override
                    public String call(String s) {
                        String path = context.getFilesDir()+ "/"+System.currentTimeMillis()+".jpg";
                        BitmapUtils.saveBitmapAndRecycle(BitmapUtils.loadRotatedBitmap(s), path);
                        return path;
                    }
                })
                .concatMap(new Func1<String, Observable<String>>(){
                    @Override
                    public Observable<String> call(String s) {
                        return QiniuUploader.getInstance().uploadFileAndSave(s, remoteKey, false);
                    }
                })
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        // Runs once per value the first upload emits; uploadKey, videoName and
                        // videoLength are passed through unchanged.
                        return QiniuUploader.getInstance().uploadWithProgressAndSave(uploadKey, videoName, videoLength, false);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传简历头像并保存简历
     */
    public Observable<ResumeInfo> uploadResume(final Context context, String localPath, final long resumeId, final Map<String, Object> params) {
        // Uploads the chosen photo under job/avatar/<user id>_<millis>.jpg, then saves the resume
        // with that key as its avatar, in that order.
        return Observable.just(localPath)
                .map(new Func1<String, String>(){
                    @Override
                    public String call(String path) {
                        //先把图片另存到应用文件目录
                        String newPath = context.getFilesDir()+ "/"+System.currentTimeMillis()+".jpg";
                        BitmapUtils.saveBitmapAndRecycle(BitmapUtils.loadRotatedBitmap(path), newPath);
                        return newPath;
                    }
                })
                .concatMap(new Func1<String, Observable<String>>(){
                    @Override
                    public Observable<String> call(String path) {
                        //上传头像
                        String key = "job/avatar/" + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".jpg";
                        return QiniuUploader.getInstance().uploadFileAndSave(path, key, true);
                    }
                })
                .flatMap(new Func1<String, Observable<ResumeInfo>>() {
                    @Override
                    public Observable<ResumeInfo> call(String fileKey) {
                        // Writes avatar into the caller's map. A resumeId of -1 selects
                        // createResume; any other value updates that resume id.
                        params.put("avatar", fileKey);
                        return resumeId != -1 ? ApiClient.getInstance().updateResume(resumeId, params) : ApiClient.getInstance().createResume(params);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deletePhoto(String accountOrId) {
        // Raw result, no unwrap; the server's answer to the delete is passed on as an Object.
        return apiService.deleteUserPhoto(accountOrId)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<BarTag>> getBarTags() {
        // Neither subscribeOn nor observeOn is set, so the call runs and delivers on the
        // subscribing thread.
        return apiService.listBarTags()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper());
    }

    public Observable<IM> createImAccount(String accountOrId) {
        // Same chain as getCurrentUser; the unwrapped data is cast to IM.
        return apiService.createImAccount(accountOrId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Page envelope returned whole; barId and page are forwarded unchanged.
     */
    public Observable<MetaData<List<NewResponse<NewPhoto>>, Page>> getBarPhotos(String barId, int page) {
        return apiService.listBarPhotos(barId, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwrapped one level, so the list still holds NewResponse wrappers around each NewPhoto.
     */
    public Observable<List<NewResponse<NewPhoto>>> listBanners(String query) {
        return apiService.listBanners(query)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OneResultResponse> checkFollowed(String id) {
        return apiService.checkFollowed(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<BarActivity>>, Page>> getBarActivities(String id, Map<String, Object> params) {
        // Sends _sort=-begin_at and audit_status=2 by writing them into the caller's map,
        // replacing any values the caller put under those keys.
        params.put("_sort", "-begin_at");
        params.put("audit_status", 2);
        Observable<MetaData<List<NewResponse<BarActivity>>, Page>> observable;
        // An empty or null id lists activities across all bars; otherwise only the given bar's
        // activities are listed.
        if (TextUtils.isEmpty(id)) {
            observable = apiService.listAllBarActivities(params);
        } else {
            observable = apiService.listBarActivities(id, params);
        }
        return observable
                .map(new Func1<MetaData<List<NewResponse<BarActivity>>, Page>, MetaData<List<NewResponse<BarActivity>>, Page>>() {
                    @Override
                    public MetaData<List<NewResponse<BarActivity>>, Page> call(MetaData<List<NewResponse<BarActivity>>, Page> listPageMetaData) {
                        // For type 2 activities with non-null content, content is copied into
                        // activity_info_url; other types are left as they are. The page is changed
                        // in place and then returned.
                        for (NewResponse<BarActivity> response : listPageMetaData.getData()) {
                            if (response.getData().getType() == 2 && response.getData().getContent() != null) {
                                response.getData().setActivity_info_url(response.getData().getContent());
                            }
                        }
                        return listPageMetaData;
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BarActivity> getBarActivityDetail(String id, String activityId) {
        return apiService.getBarActivity(id, activityId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>> getYehuaList(String id, String type, int page) {
        // Arguments go to the service as id, page, type, which differs from this method's id,
        // type, page order.
        return apiService.listUserNighttalks(id, page, type)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>> getYehuaFeed(String type, int page, Map<String, Object> attributes) {
        Observable<MetaData<List<MetaData<Yehua, OneResultResponse>>, Page>> observable;
        // Only the exact, case-sensitive string "Around" picks listNighttalks. Any other value,
        // including null, gives the followed-users feed.
        if ("Around".equals(type)) {
            observable = apiService.listNighttalks(page, attributes);
        } else {
            observable = apiService.listFollowedNighttalks(page, attributes);
        }
        return observable
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returned without unwrapping, so callers get the Yehua together with its OneResultResponse
     * meta.
     */
    public Observable<MetaData<Yehua, OneResultResponse>> getYehuaDetail(String id) {
        return apiService.getNighttalk(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<Yehua, OneResultResponse>> createNighttalk(Map<String, Object> params) {
        return apiService.createNighttalk(params)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> likeYehua(String id) {
        return apiService.likeNighttalk(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> cancelYehuaLike(String id) {
        return apiService.unlikeNighttalk(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deleteNighttalk(String id) {
        return apiService.deleteNighttalk(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unwrapped only one level, so each user is still inside a NewResponse.
     */
    public Observable<List<NewResponse<User>>> listNighttalkLikeUsers(String id) {
        return apiService.listNighttalkLikeUsers(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<YehuaComment> commentNighttalk(String id, String limit, String order) {
        Observable<NewResponse<YehuaComment>> observable;
        // A null order selects the two-argument addNighttalkComment; otherwise all three values go
        // to commentNighttalk. Both paths yield a single unwrapped YehuaComment.
        if (order == null) {
            observable = apiService.addNighttalkComment(id, limit);
        } else {
            observable = apiService.commentNighttalk(id, limit, order);
        }
        return observable
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deleteNighttalkComment(String id, String caption) {
        return apiService.deleteNighttalkComment(id, caption)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Page envelope returned whole, with each comment still wrapped in NewResponse.
     */
    public Observable<MetaData<List<NewResponse<YehuaComment>>, Page>> getCommentPage(String id, int page) {
        return apiService.listNighttalkComments(id, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<YehuaMessage>>, Page>> getMessagePage(int type, String query) {
        return apiService.listMessages(type, query)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> deleteAllMessages() {
        return apiService.deleteAllMessages()
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<MetaData<BarInfo, DoubleResult>>, Page>> getBarsNearby(String keywords, int page) {
        // Sends the current user's stored lat and lng, so AppGlobals.currentUser must be set when
        // this is called.
        return apiService.listUserBars(keywords, AppGlobals.currentUser.getLat(), AppGlobals.currentUser.getLng(), page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<NewResponse<Wifi>>> searchWifiList(String keywords) {
        // Unwrapped one level, giving a list of NewResponse<Wifi>.
        return apiService.searchWifis(keywords)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> enterChatroom(String id) {
        return apiService.enterChatroom(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<YB> getYbBalance() {
        return apiService.getYbAccount()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Wifi> listWifis(String id) {
        // Unwraps the list and returns the data of its first element. An empty list makes get(0)
        // throw inside map, which reaches the subscriber as onError.
        return apiService.listWifis(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .map(new Func1<List<NewResponse<Wifi>>, Wifi>() {
                    @Override
                    public Wifi call(List<NewResponse<Wifi>> newResponses) {
                        return newResponses.get(0).getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<String> createDeposit(String code, double tokenID) {
        // Reads the raw body instead of going through Gson: parses it as JSON and emits the value
        // under "data" as a string. Read or parse failures are emitted as errors, and this call
        // has no TokenRetry.
        return apiService.createDeposit(code, tokenID)
                .flatMap(new Func1<ResponseBody, Observable<String>>() {
                    @Override
                    public Observable<String> call(ResponseBody responseBody) {
                        Observable<String> observable;
                        try {
                            // ResponseBody.string() reads the whole body and closes it, so it can
                            // be read only once.
                            JSONObject object = new JSONObject(responseBody.string());
                            observable = Observable.just(object.getString("data"));
                        } catch (IOException e) {
                            observable = Observable.error(e);
                        } catch (JSONException e) {
                            observable = Observable.error(e);
                        }
                        return observable;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same chain as getCurrentUser; the unwrapped data is cast to DoubleResult.
     */
    public Observable<DoubleResult> getWalletBalance() {
        return apiService.getWalletBalance()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<Bill>>, Page>> getBillList(String filter, int page) {
        Observable<MetaData<List<NewResponse<Bill>>, Page>> observable;
        // Filter labels are Chinese strings. "全部" (all) and any unknown label list everything,
        // "收入" (income) sends type in, and "支出" (expense) sends type out. A switch on a null
        // String throws NullPointerException.
        switch (filter) {
            case "全部":
                observable = apiService.getBillList(page);
                break;
            case "收入":
                observable = apiService.getBillListByType("in", page);
                break;
            case "支出":
                observable = apiService.getBillListByType("out", page);
                break;
            default:
                observable = apiService.getBillList(page);
                break;
        }
        return observable
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<YBBill>>, Page>> getYbBillList(String filter, int page) {
        Observable<MetaData<List<NewResponse<YBBill>>, Page>> observable;
        // Same label mapping as getBillList, against the YB bill endpoints.
        switch (filter) {
            case "全部":
                observable = apiService.getYbBillList(page);
                break;
            case "收入":
                observable = apiService.getYbBillListByType("in", page);
                break;
            case "支出":
                observable = apiService.getYbBillListByType("out", page);
                break;
            default:
                observable = apiService.getYbBillList(page);
                break;
        }
        return observable
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<RedPacketGetMessage>>, Page>> getRedPacketList(String filter, int page) {
        // Unlike the bill lists, filter is forwarded as is with no label translation.
        return apiService.listRedPacketMessages(filter, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 出错后每隔一段时间重试，skipRetry为true时不重试
     */
    private class DelayRetry implements Func1 {
        /**
         * maxRetries 8 with the pre-increment below allows at most 7 resubscriptions, each 1,000
         * ms after its error. The counter lives on the instance, and each call site creates a new
         * DelayRetry, so every request starts from zero.
         */
        private int maxRetries = 8;
        private int delayMillis = 1000;
        private int retryCount = 0;
        /**
         * When true, the first error passes straight through with no retry.
         */
        private boolean skipRetry;

        public DelayRetry(boolean skipRetry) {
            this.skipRetry = skipRetry;
        }

        @Override
        public Object call(Object o) {
            // Raw Func1 so retryWhen accepts it. The argument is the error stream retryWhen
            // supplies, and the returned stream drives resubscription.
            return handleDelayRetry((Observable) o);
        }

        public Observable<?> handleDelayRetry(Observable<? extends Throwable> attempts) {
            return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {
                    // Errors 1 through 7 each schedule a timer whose tick resubscribes the source;
                    // the 8th error is emitted. Every kind of error counts and is retried, not
                    // only HTTP ones.
                    if (!skipRetry && ++retryCount < maxRetries) {
                        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                    } else
                        return Observable.error(throwable);
                }
            });
        }
    }

    public Observable<Object> sendRedPacket(String targetId, int amount, int count, int status, String message, boolean skipRetry) {
        // Uses DelayRetry rather than TokenRetry, so a 1002 token error is retried after a second
        // without refreshing the token. skipRetry true fails on the first error.
        return apiService.sendRedPacket(targetId, amount, count, message, 2, status)
                .retryWhen(new DelayRetry(skipRetry))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取红包领取记录，当前用户的记录排在最前
     */
    public Observable<List<NewResponse<RedPacketGetMessage>>> getRedPacketAcceptances(String id) {
        // Moves the current user's acceptances to the front and keeps the rest in server order:
        // [A, me, B] becomes [me, A, B]. If the current user appears twice, addFirst reverses
        // those two entries.
        return apiService.listRedPacketAcceptances(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .map(new Func1<List<NewResponse<RedPacketGetMessage>>, List<NewResponse<RedPacketGetMessage>>>() {
                    @Override
                    public List<NewResponse<RedPacketGetMessage>> call(List<NewResponse<RedPacketGetMessage>> newResponses) {
                        LinkedList<NewResponse<RedPacketGetMessage>> results = new LinkedList<>();
                        for (NewResponse<RedPacketGetMessage> response : newResponses) {
                            if (response.getData().getUser_id().equals(AppGlobals.currentUser.getId())) {
                                results.addFirst(response);
                            } else {
                                results.addLast(response);
                            }
                        }
                        return results;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RedPacketGetMessage> acceptRedPacket(String id) {
        // Unwraps the single acceptance. map precedes retryWhen, so a token retry resubscribes the
        // unwrap as well.
        return apiService.acceptRedPacket(id)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> getRawUrl(String url) {
        // Same as download: raw body, no retry, no schedulers.
        return apiService.fetchRawUrl(url);
    }

    public Observable<List<Drink>> getDrinkList(String status, String filter) {
        return apiService.listDrinksInCategory(status, filter)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<DrinkList>> getDrinkLists(String id) {
        return apiService.listDrinkCategories(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<RedPacketStatistic> getRedPacketStatistic() {
        return apiService.getRedPacketStatistic()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GetMoney> withdrawMoney(int amount, String account) {
        // Sends amount and account with the fixed values "wx" and 2, and returns the unwrapped
        // GetMoney.
        return apiService.requestWithdrawal(amount, "wx", account, 2)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<GetMoney>>, Page>> getMoneyList(int page) {
        return apiService.listWithdrawals(page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Config> getConfig() {
        // Besides returning the config, stores it in ConfigUtils.config and copies three
        // occupy-screen values into AppPreferences on the io thread before delivery.
        // getOccupyscreen_configs() must be non-null, since its getters are called without a
        // check.
        return apiService.getConfig()
                .map(new ResponseUnwrapper())
                .map(new Func1<Config, Config>() {
                    @Override
                    public Config call(Config config) {
                        ConfigUtils.config = config;
                        OccupyScreenConfig configs = config.getOccupyscreen_configs();
                        AppPreferences.getInstance().setOccupyPriceTime(configs.getSuper_occupyscreen_price_times());
                        AppPreferences.getInstance().setOccupyDurationTime(configs.getSuper_occupyscreen_duration_times());
                        AppPreferences.getInstance().setOccupyVideoPrice2(configs.getVideo_occupyscreen_price_per_second());
                        return config;
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<NewResponse<YBPackage>>> getYbPackages() {
        return apiService.listYbPackages()
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<YbDeposits> createYbDeposit(int ybPackageId, boolean skipRetry) {
        // Like sendRedPacket, retried by DelayRetry: up to 7 retries one second apart, none when
        // skipRetry is true, and no token refresh.
        return apiService.createYbDeposit(ybPackageId)
                .map(new ResponseUnwrapper())
                .retryWhen(new DelayRetry(skipRetry))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<NewResponse<ReceiverGifts>>> getReceiverGifts() {
        // Unwrapped one level, giving a list of NewResponse<ReceiverGifts>.
        return apiService.listReceiverGifts()
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Gift>> getGiftList(String query) {
        // Keeps only gifts whose status is 0 and drops the envelopes; statuses [0, 1, 0] keep the
        // first and third gifts.
        return apiService.listGifts(query)
                .map(new ResponseUnwrapper())
                .map(new Func1<List<NewResponse<Gift>>, List<Gift>>() {
                    @Override
                    public List<Gift> call(List<NewResponse<Gift>> newResponses) {
                        List<Gift> gifts = new ArrayList<>();
                        for (NewResponse<Gift> newResponse : newResponses) {
                            if (newResponse.getData().getStatus() == 0)
                                gifts.add(newResponse.getData());
                        }
                        return gifts;
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GiftResult> sendGift(int giftId, String receiverId, int quantity, int type) {
        // Sends AppGlobals.barId with the gift and returns the data of the first result. An empty
        // result list makes get(0) fail, which reaches the subscriber as onError.
        return apiService.sendGift(giftId, receiverId, AppGlobals.barId, quantity, type)
                .map(new ResponseUnwrapper())
                .map(new Func1<List<NewResponse<GiftResult>>, GiftResult>() {
                    @Override
                    public GiftResult call(List<NewResponse<GiftResult>> newResponses) {
                        return newResponses.get(0).getData();
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<Gift>, DoubleResult>> getGiftStatistic(String id, String type) {
        // Replaces each NewResponse with its Gift and carries the DoubleResult meta across
        // unchanged into a new MetaData.
        return apiService.listReceivedGiftSums(id, type)
                .map(new Func1<MetaData<List<NewResponse<Gift>>, DoubleResult>, MetaData<List<Gift>, DoubleResult>>() {
                    @Override
                    public MetaData<List<Gift>, DoubleResult> call(MetaData<List<NewResponse<Gift>>, DoubleResult> listDoubleResultMetaData) {
                        MetaData<List<Gift>, DoubleResult> metaData = new MetaData<>();
                        List<Gift> gifts = new ArrayList<>();
                        for (NewResponse<Gift> response : listDoubleResultMetaData.getData()) {
                            gifts.add(response.getData());
                        }
                        metaData.setData(gifts);
                        metaData.setMeta(listDoubleResultMetaData.getMeta());
                        return metaData;
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> updateRemarkName(String alias, String type) {
        return apiService.updateRemarkName(alias, type)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Remark> getRemark(String accountOrId) {
        // Same chain as getRemark's siblings; the unwrapped data is cast to Remark.
        return apiService.getRemarkName(accountOrId)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<RankUser>> getRankUsers(String date, String type, String key) {
        // Raw Observable, so the four differently typed service calls share one chain; the
        // declared List<RankUser> result is unchecked. Type labels are Chinese strings, and any
        // unknown label falls back to the red-packet ranking.
        Observable observable;
        switch (type) {
            case "红包":
                observable = apiService.getRedPacketRank(date, key);
                break;
            case "土豪":
                observable = apiService.listRegalRanking(date, key);
                break;
            case "人气":
                observable = apiService.listPopularityRanking(date, key);
                break;
            case "霸屏":
                observable = apiService.listOccupyScreenRanking(date, key);
                break;
            default:
                observable = apiService.getRedPacketRank(date, key);
                break;
        }
        return observable
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OneResultResponse> checkRedPacketAcceptable(String tag) {
        return apiService.checkRedPacketAcceptable(tag)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Caiquan> startCaiquan(int bet, ArrayList<Integer> betDetails) {
        // AppGlobals.barId is parsed with Integer.valueOf at call time, so a non-numeric or null
        // bar id throws here, before any Observable exists.
        CaiquanStart caiquanStart = new CaiquanStart(Integer.valueOf(AppGlobals.barId), bet, betDetails);
        return apiService.createCaiquanRound(caiquanStart)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<Caiquan> joinCaiquan(Caiquan caiquan, List<Integer> betDetails) {
        // The challenger's entry reuses the round's bar id and the sponsor's bet, so only
        // betDetails come from the caller.
        CaiquanStart caiquanStart = new CaiquanStart(caiquan.getBar_id(), caiquan.getSponsor_bet_yb(), betDetails);
        return apiService.challengeCaiquanRound(caiquan.getId(), caiquanStart)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Caiquan> getCaiquan(String id) {
        return apiService.getCaiquanRound(id)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Caiquan> getCaiquanList() {
        // Scoped to AppGlobals.barId; the unwrapped data is cast to a single Caiquan.
        return apiService.getPendingCaiquan(AppGlobals.barId)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取魔法颜色列表，第一项为默认的白色
     */
    public Observable<List<MagicColor>> getMagicColors() {
        return apiService.listMagicColors()
                .map(new ResponseUnwrapper())
                .map(new Func1<List<NewResponse<MagicColor>>, List<MagicColor>>() {
                    @Override
                    public List<MagicColor> call(List<NewResponse<MagicColor>> newResponses) {
                        // Builds a synthetic first entry with id -1, name "默认" and colour #ffffff,
                        // marked selected. Server colours whose status is 0 are appended after it.
                        List<MagicColor> magicColors = new ArrayList<>();

                        MagicColor magicColor = new MagicColor();
                        magicColor.setName("默认");
                        magicColor.setId(-1);
                        magicColor.setDescription("#ffffff");
                        magicColors.add(magicColor);
                        // Called after add, but it still marks the listed entry, because the list
                        // holds the same object reference.
                        magicColor.setSelect(true);

                        for (NewResponse<MagicColor> response : newResponses) {
                            if (response.getData().getStatus() == 0)
                                magicColors.add(response.getData());
                        }

                        return magicColors;
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> loginChat() {
        return apiService.loginChat(AppGlobals.barId)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<NewResponse<OccupyScreen>>> getOccupyScreens(int page) {
        // Scoped to AppGlobals.barId and unwrapped one level, so each package is still inside a
        // NewResponse.
        return apiService.listOccupyPackages(AppGlobals.barId, page)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyScreen> getOccupyScreen(int id) {
        return apiService.getOccupyPackage(id)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyScreen> createOccupyScreen(String content, List<String> files, String occupyscreenDate, boolean isImmediate, String occupyscreenTime) {
        // files is set only when non-empty, so an empty list leaves the upload without a files
        // value. A null list throws on size().
        OccupyScreenUpload occupyScreenUpload = new OccupyScreenUpload(AppGlobals.barId, content, occupyscreenDate, isImmediate, occupyscreenTime);
        if (files.size()!=0) occupyScreenUpload.setFiles(files);
        return apiService.uploadOccupyScreen(occupyScreenUpload)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyScreen> submitDistributionOrder(String status) {
        return apiService.submitDistributionOrder(status, "android")
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyScreen> createOccupyActivity(String consumer, String sponsor_bar, String bar_ids, String content, int promotion_yb, String begin_at) {
        // Uses the seven-argument OccupyScreenUpload constructor, with consumer, promotion,
        // sponsor and bar-id fields, and sends it through saveOccupyScreen.
        OccupyScreenUpload occupyScreenUpload = new OccupyScreenUpload(AppGlobals.barId, consumer, content, promotion_yb, sponsor_bar, bar_ids, begin_at);
        return apiService.saveOccupyScreen(occupyScreenUpload)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyScreen> updateOccupyScreen(String content, List<String> files, String occupyscreenDate, boolean isImmediate, String occupyscreenTime) {
        // Same files rule as createOccupyScreen; this payload goes through saveOccupyScreen.
        OccupyScreenUpload occupyScreenUpload = new OccupyScreenUpload(AppGlobals.barId, content, occupyscreenDate, isImmediate, occupyscreenTime);
        if (files.size()!=0) occupyScreenUpload.setFiles(files);
        return apiService.saveOccupyScreen(occupyScreenUpload)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> getOccupyShareQrcode(String id) {
        return apiService.shareOccupyOrder(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyScreen> updateOccupyActivity(String consumer, String sponsor_bar, String bar_ids, String occupy_content, int promotion_yb, String begin_at) {
        // Same payload shape as createOccupyActivity; this one goes through uploadOccupyScreen.
        OccupyScreenUpload occupyScreenUpload = new OccupyScreenUpload(AppGlobals.barId, consumer, occupy_content, promotion_yb, sponsor_bar, bar_ids, begin_at);
        return apiService.uploadOccupyScreen(occupyScreenUpload)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DoubleResult> getFreeOccupyCounts() {
        return apiService.getFreeOccupyCounts(AppGlobals.barId)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserLevel> getUserLevel() {
        // Both level lookups are scoped to AppGlobals.barId; this one asks for the current user,
        // and getUserLevelByKey asks for alias.
        return apiService.getMyBarLevel(AppGlobals.barId)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserLevel> getUserLevelByKey(String alias) {
        return apiService.getUserLevelInBar(AppGlobals.barId, alias)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> updateBarUserChatDisabled(String alias, int page) {
        return apiService.updateBarUserChatDisabled(AppGlobals.barId, alias, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deleteChatroomMessage(String status, String type) {
        return apiService.deleteChatroomMessage(status, type)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> resendOccupyScreenOrder(String name) {
        return apiService.resendOccupyScreenOrder(name)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<IconVisibile> getIconVisibility() {
        return apiService.getIconVisibility()
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResumeInfo> createResume(Map<String, Object> params) {
        // uploadResume calls this when resumeId is -1, with the avatar key already in params;
        // direct callers supply the map themselves.
        return apiService.createResume(params)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResumeInfo> updateResume(long id, Map<String, Object> params) {
        // uploadResume calls this for any resumeId other than -1; params is sent as the update
        // body.
        return apiService.updateResume(id, params)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResumeInfo> getResumeById(long id) {
        return apiService.getResume(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<WorkExperience>> getWorkExperiences(long id) {
        return apiService.listWorkExperiences(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<ResumeInfo>, Page>> getResumeList(String sex, String status, int page) {
        // Page envelope returned whole; sex and status are forwarded as strings without
        // validation.
        return apiService.listResumes(sex, status, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<ResumeInfo>> getResumeListAll() {
        return apiService.listRecommendedCandidates()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<ResumeInfo>> getResumeListPage() {
        return apiService.listNewCandidates()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<JobStatus>> getJobStatuses() {
        return apiService.listJobStatuses()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Duty>> getDuties() {
        return apiService.listDuties()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WorkExperience> createWorkExperience(Map<String, Object> params) {
        return apiService.createWorkExperience(params)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<WorkExperience> updateWorkExperience(int id, Map<String, Object> params) {
        return apiService.updateWorkExperience(id, params)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deleteWorkExperience(int id) {
        return apiService.deleteWorkExperience(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Province>> getProvinces() {
        return apiService.listProvinces()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserVideo> uploadVideoKey(String videoKey, int videoLength) {
        return apiService.uploadVideo(videoKey, videoLength, 1, null, null, null)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserVideo> uploadVideoInfo(String videoKey, int videoLength, String videoTitle, String videoDescription) {
        // videoLength is sent as a decimal string, so 15 becomes "15".
        return apiService.uploadVideo(videoKey, 1, 2, videoLength+"", videoTitle, videoDescription)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<UserVideo>>, Page>> getVideoList(String workingId, int page) {
        return apiService.listUserVideos(workingId, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> deleteVideo(int videoId) {
        return apiService.deleteVideo(videoId)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResumeInfo> reportJob(Map<String, Object> params) {
        return apiService.reportJob(params)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OneResultResponse> checkImages(String alias) {
        // Wraps the single key in a one-element list under image_key, so abc is sent as image_key:
        // [abc].
        List<String> keys = new ArrayList<>(1);
        keys.add(alias);
        Map<String, Object> params = new HashMap<>(1);
        params.put("image_key", keys);
        return apiService.checkImages(params)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> checkVideoLength(String videoKey, int videoLength) {
        // Sends key and length together as a two-entry map, returned without unwrapping.
        Map<String, Object> params = new HashMap<>(1);
        params.put("video_key", videoKey);
        params.put("video_length", videoLength);
        return apiService.checkVideo(params)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResumeInfo> getResumeByUserId(String id) {
        return apiService.getResumeByUserId(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<HXChatroomMessage>, Page>> getChatroomMessages(String id, long timestamp) {
        Observable<MetaData<List<HXChatroomMessage>, Page>> observable;
        // A timestamp of 0 loads the default message list; any other value asks only for messages
        // since that timestamp.
        if (timestamp == 0) {
            observable = apiService.listChatroomMessages(id);
        } else {
            observable = apiService.listChatroomMessagesSince(id, timestamp);
        }
        return observable
                .retryWhen(new TokenRetry())
                .map(new Func1<MetaData<List<HXChatroomMessage>, Page>, MetaData<List<HXChatroomMessage>, Page>>() {
                    @Override
                    public MetaData<List<HXChatroomMessage>, Page> call(MetaData<List<HXChatroomMessage>, Page> data) {
                        // Each message receives the current user's id through setType, in place,
                        // before delivery, so AppGlobals.currentUser must be set.
                        for (HXChatroomMessage hxChatroomMessage : data.getData()) {
                            hxChatroomMessage.setType(AppGlobals.currentUser.getId());
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> sendChatroomMessage(String id, final String msg, int type, List<String> targetIds) {
        Observable<Object> observable;
        // Type -1 sends an ordinary message to targetIds. Any other type sends a magic-text order
        // for the current bar with that type, and its raw response is emitted.
        if (type == -1) {
            Map<String, Object> params = new HashMap<>();
            params.put("message", msg);
            params.put("receiver_id", targetIds);
            observable = apiService.sendChatroomMessage(id, params)
                    .map(new ResponseUnwrapper())
                    .map(new Func1<List<HXChatroomMessage>, Object>() {
                        @Override
                        public Object call(List<HXChatroomMessage> hxChatroomMessages) {
                            // Only the first returned message is used. It is filled from local
                            // state: type 1, sender user, id, level and the original text. The
                            // timestamp is in seconds, so 12,345,678 ms becomes 12,345.
                            HXChatroomMessage message = hxChatroomMessages.get(0);
                            message.setType(1);
                            message.setSend_meesage_timestamp(System.currentTimeMillis() / 1000);
                            message.setUser_info(AppGlobals.currentUser);
                            message.setUser_id(AppGlobals.currentUser.getId());
                            message.setGroup_info(AppGlobals.userLevel);
                            message.setMessage(msg);
                            return message;
                        }
                    })
                    .retryWhen(new TokenRetry())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            observable = apiService.createMagicTextOrder(type, AppGlobals.barId, msg)
                    .retryWhen(new TokenRetry())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observable;
    }

    public Observable<MetaData<List<PositionData>, Page>> searchPositions(String barId, String queryKey, String job_name,
                                                                   String duties, String job_status, String paid,
                                                                   String tags, int page) {
        // Every filter is forwarded as given; none is validated or defaulted here.
        return apiService.searchPositions(barId, queryKey, job_name, duties, job_status, paid, tags, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<PositionData>, Page>> getPositionList(Map<String, Object> params) {
        return apiService.listPositionsFiltered(params)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<PositionData>, Page>> getPositionsByBar(String barId) {
        return apiService.listPositionsByBar(barId)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<PositionData>, Page>> getPositionPage(String barId, int page) {
        return apiService.listPositionsByBarPaged(barId, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PositionData> getPositionById(int postId) {
        return apiService.getPosition(postId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<KeyValue>> listJobTypes() {
        return apiService.listJobTypes()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<KeyValue>> listJobExperienceTypes() {
        return apiService.listJobExperienceTypes()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Deliver> deliverToCandidate(String aliasOrId) {
        return apiService.deliverToCandidate(aliasOrId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<Deliver>, Page>> getDeliverPage(String barId, int page) {
        return apiService.listDeliveries(barId, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户列表，排除当前用户
     */
    public Observable<List<User>> listOnlineUsers(String ids) {
        // Flattens the list, removes the current user by id, and collects the rest. If nothing
        // remains, an empty list is emitted.
        return apiService.listOnlineUsers(ids)
                .map(new ResponseUnwrapper())
                .flatMap(new Func1<List<User>, Observable<User>>() {
                    @Override
                    public Observable<User> call(List<User> users) {
                        return Observable.from(users);
                    }
                })
                .filter(new Func1<User, Boolean>() {
                    @Override
                    public Boolean call(User user) {
                        return !user.getId().equals(AppGlobals.currentUser.getId());
                    }
                })
                .toList()
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<UserVideo>, Page>> getUserVideos(boolean recommend) {
        return apiService.listRecommendedVideos(recommend)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GoddessActivityInfo> getGoddessActivity() {
        return apiService.getGoddessActivityDetail()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<UserVideo>, Page>> getUserVideoPage(int userId, boolean recommend, int page, int limit) {
        // recommend true is sent as "1" and false as an empty string; a limit of -1 becomes 20.
        return apiService.listActivityVideos(userId, recommend?"1":"", page, limit == -1 ? 20 : limit)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<UserVideo>> getUserVideoList(int userId, int votesCount) {
        return apiService.listActivityVideosAll(userId, votesCount)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<Goddess>, Page>> getGoddessPage(int cityId, String barId, int page) {
        return apiService.listGoddessUsers(cityId, barId, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<UserVideo>, Page>> getUserVideosByPage(int userId) {
        return apiService.listVideoIndex(userId)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Goddess> addGoddessUsers(int groupId) {
        return apiService.addGoddessUsers(groupId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserVideo> getUserVideo(int id) {
        return apiService.getVideoDetail(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<NewResponse<UserVideo>>, Page>> getUserVideoPageById(int userId) {
        return apiService.listUserVideosAll(userId)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<GoddessComment>, Page>> getGoddessComments(int videoId, int page) {
        return apiService.listVideoComments(videoId, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> likeVideo(int evt) {
        // Returns the raw ResponseBody; a caller that reads it consumes and closes it, for example
        // via string().
        return apiService.likeVideo(evt)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GoddessComment> commentVideo(int videoId, String content) {
        return apiService.commentVideo(videoId, content)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> giftVideo(int videoId, int giftId, int type) {
        return apiService.giftVideo(videoId, giftId, type)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<MediaInfo>> getMediaInfo(String keywords) {
        return apiService.getMediaInfo(keywords)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<UserVideo> incrementVideoPlayCount(int videoId) {
        return apiService.incrementVideoPlayCount(videoId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<AtmeMessage>, Page>> getAtmeMessages(String key, long timestamp, int page) {
        Observable<MetaData<List<AtmeMessage>, Page>> observable;
        // page picks the source, not a page number: 1 gives at-me messages, 2 gives received-gift
        // logs, and any other value gives system chat messages.
        if (page == 1) {
            observable = apiService.listAtmeMessages(key, timestamp)
                    .retryWhen(new TokenRetry())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else if (page == 2) {
            observable = apiService.listReceivedGiftLogs(key, timestamp)
                    .map(new Func1<MetaData<List<AtmeMessage>, Page>, MetaData<List<AtmeMessage>, Page>>() {
                        @Override
                        public MetaData<List<AtmeMessage>, Page> call(MetaData<List<AtmeMessage>, Page> listPageMetaData) {
                            // Gift log entries have setSendGiftEvent called on their ext before
                            // delivery; the list is changed in place.
                            for (AtmeMessage message : listPageMetaData.getData()) {
                                message.getExt().setSendGiftEvent();
                            }
                            return listPageMetaData;
                        }
                    })
                    .retryWhen(new TokenRetry())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {
            observable = apiService.listSystemChatMessages(key, timestamp)
                    .retryWhen(new TokenRetry())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
        return observable;
    }

    public Observable<MetaData<List<NewResponse<SendGiftEvent>>, Page>> getSendGiftEvents(String key, int page) {
        return apiService.listGiftReceptions(key, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> shareVideo(int page) {
        return apiService.shareVideo(page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 举报，成功后再提交举报图片
     */
    public Observable<Object> report(String accountIds, final String key, final String value, int reason, final List<String> files) {
        // Files the report first, then uses the returned id to attach the photo list under
        // "photo". retryWhen sits after flatMap, so a token retry triggered by the photo step
        // files the report again.
        return apiService.report(accountIds, key, value, reason)
                .map(new ResponseUnwrapper())
                .flatMap(new Func1<OneResultResponse, Observable<Object>>() {
                    @Override
                    public Observable<Object> call(OneResultResponse oneResultResponse) {
                        Map attributes = new HashMap<>(1);
                        attributes.put("photo", files);
                        return apiService.reportPhotos(oneResultResponse.getId(), attributes);
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OneResultResponse> report(String accountIds, String key, String value, int reason) {
        // Files the report only and returns its unwrapped result, including the id that the photo
        // overload uses.
        return apiService.report(accountIds, key, value, reason)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<AreaCode>> getAreaCodes() {
        return apiService.listAreaCodes()
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BarOrder> payTableOrder(String metadata, String incl) {
        return apiService.payTableOrder(metadata, incl)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<BarGoddess>> getBarGoddess(String id) {
        return apiService.listGoddessActivities(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<User> updateMobile(String key) {
        return apiService.updateMobile(key)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<BlackUser>> addToBlacklist(String incl) {
        return apiService.addToBlacklist(incl)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> setChatroomTopper(String accountOrId, String msg, int hour) {
        return apiService.setChatroomTopper(accountOrId, msg, hour)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<PhoneCodeResp> sendSms(Map<String,String> header,String template,TemplateSMS smsBody) {
        // Builds a new Retrofit for the SMS base URL on every call, with default Gson and no
        // custom client. None of the headers, cache, timeouts or token retry above apply to it.
        Retrofit retrofit=new Retrofit.Builder()
                .baseUrl(AppGlobals.smsBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        ApiService apiService=retrofit.create(ApiService.class);
        return apiService.sendSmsCode(header,"2014-06-30","YOUR_ACCOUNT_SID","Messages","templateSMS",template,smsBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<Object> registerOpenUser(String nickName, String openid) {
        return apiService.registerOpenUser(nickName, 1, openid)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyScreen> getOccupyDetail (String id) {
        return apiService.getOccupyScreenOrder(id)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<BlackUser>> getBlackUserList() {
        return apiService.listBlacklist()
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> removeFromBlacklist(String blackUserAlias) {
        return apiService.removeFromBlacklist(blackUserAlias)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<MarQuee>> getMarQuee(String barId) {
        return apiService.listMarquees(barId)
                .map(new ResponseUnwrapper())
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> cancelChatroomTopper(String accountOrId, String caption) {
        return apiService.cancelChatroomTopper(accountOrId, caption)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<BarOrder> getBarOrderDetail(String aliasOrId) {
        return apiService.getTableOrder(aliasOrId)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<BarOrder>, Page>> getOrderPage(String aliasOrId, int page) {
        return apiService.listMyOrders(aliasOrId, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<BarOrder>, Page>> getBarOrderByType(String type, String _incl, int page) {
        return apiService.listBarOrders(type, _incl, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<BarOrder>, Page>> getBarOrderByStatus(String aliasOrId, String type, int page) {
        return apiService.listMarketerOrders(aliasOrId, type, page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> refundTableOrder(String aliasOrId) {
        return apiService.refundTableOrder(aliasOrId)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> consumeTableOrder(String tableId, String aliasOrId) {
        return apiService.consumeTableOrder(tableId, aliasOrId)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<SystemMessage>, Page>> getSystemMessagePage(int page) {
        return apiService.listSystemMessages(page)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Marketer> getMarketer(String id) {
        return apiService.getMarketerDetail(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<Marketer>> getMarketers(String id) {
        return apiService.listMarketers(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MetaData<List<BarShow>, Page>> getBarShows(Map<String, Object> params) {
        return apiService.listBarShows(params)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ResponseBody> getOccupyShareQrcodeBody(String id) {
        return apiService.getOccupyShareQrcode(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<ChatroomTopUser> getChatroomTopUser(String accountOrId) {
        // Parses the raw body by hand. data.ttl becomes top_time, and data.ext.user_info is read
        // into a User with a plain Gson that lacks BooleanDeserializer. Missing keys raise
        // JSONException, which is emitted as an error.
        return apiService.getTopChatroomUsers(accountOrId)
                .flatMap(new Func1<ResponseBody, Observable<ChatroomTopUser>>() {
                    @Override
                    public Observable<ChatroomTopUser> call(ResponseBody responseBody) {
                        Observable<ChatroomTopUser> observable;
                        try {
                            JSONObject object = new JSONObject(responseBody.string());
                            JSONObject data = object.getJSONObject("data");
                            ChatroomTopUser topUser = new ChatroomTopUser(true);
                            topUser.setTop_time(data.getInt("ttl"));

                            Gson gson = new Gson();
                            topUser.setUser(gson.fromJson(data.getJSONObject("ext").getJSONObject("user_info").toString(), User.class));
                            observable = Observable.just(topUser);
                        } catch (IOException e) {
                            observable = Observable.error(e);
                        } catch (JSONException e) {
                            observable = Observable.error(e);
                        }
                        return observable;
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyActivity> getOccupyActivity(String id) {
        // A null unwrapped value is filtered out, so the stream completes without emitting rather
        // than passing null on.
        return apiService.getNewOccupyActivity(id)
                .map(new ResponseUnwrapper())
                .filter(new Func1<OccupyActivity, Boolean>() {
                    @Override
                    public Boolean call(OccupyActivity occupyActivity) {
                        return occupyActivity != null;
                    }
                })
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<OccupyActivityWinner>> getOccupyWinners(String id, String queryKey, String headValue) {
        return apiService.listOccupyWinners(id, queryKey, headValue)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> updateWinnerMobile(String id, String alias) {
        return apiService.updateWinnerMobile(id, alias)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    public Observable<Object> storeAdvice(HashMap<String, Object> header) {
        return apiService.storeAdvice(header)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> sendChatroomImageMessage(String id, String target, String fileName) {
        // Has no TokenRetry, so errors, token errors included, reach the caller directly.
        return apiService.sendChatroomImageMessage(id, target, fileName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<OccupyShareInfo> getOccupyShareInfo(String id) {
        return apiService.getOccupyShareConfig(id)
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Object> recordOccupyShare(String id) {
        return apiService.recordOccupyShare(id)
                .retryWhen(new TokenRetry())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取广告，每条广告内容拆成一个独立的广告
     */
    public Observable<List<AD>> getAds(String id) {
        // Raw Observable, so the three getAds calls share one chain regardless of their declared
        // types.
        Observable observable;
        if (id == "bars") {
            observable = apiService.getAds(2, "1,3");
        } else if (id == "yehua") {
            observable = apiService.getAds(2, "5,6");
        } else {
            observable = apiService.getAds(1, "1,3");
        }
        return observable
                .retryWhen(new TokenRetry())
                .map(new ResponseUnwrapper())
                .flatMap(new Func1<List<AD>, Observable<AD>>() {
                    @Override
                    public Observable<AD> call(List<AD> ads) {
                        return Observable.from(ads);
                    }
                })
                .flatMap(new Func1<AD, Observable<AD>>() {
                    @Override
                    public Observable<AD> call(AD ad) {
                        // Splits one ad into one clone per content entry, each clone holding a
                        // single entry. An ad with 3 entries becomes 3 ads, an ad with none
                        // disappears, and order within each ad is kept.
                        List<AD.AdvContentEntity> contents = ad.getAdv_content();
                        List<AD> ads = new ArrayList<>(contents.size());
                        for (AD.AdvContentEntity content : contents) {
                            AD new_ad = (AD) ad.clone();
                            new_ad.setContent(content);
                            ads.add(new_ad);
                        }
                        return Observable.from(ads);
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * 酒吧内网聊天室的连接会话，未连接时为null
     */
    public String getChatroomConnection() {
        // Read straight from AppState; nothing in this class sets it.
        return AppState.session;
    }

    /**
     * 获取酒吧内网在线用户
     */
    public Observable<ResponseBody> getBarUsers(String id) {
        // The LAN and game calls from here on skip TokenRetry and ResponseUnwrapper and return
        // whatever the service declares.
        return apiService.listLanBarUsers(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取酒吧内网聊天室某一时间之前的消息
     */
    public Observable<List<ChatroomMessage>> getChatroomMessageList(String id, long beforeTime) {
        return apiService.listLanChatMessages(id, beforeTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 在酒吧内网聊天室发言，magicColor不为空时为魔法文字
     */
    public Observable<com.obdanex.yebabase.bean.gsonbean.Response> sendChatroomMessage(String id, String content, MagicColor magicColor) {
        // A null magicColor sends null as the colour id; otherwise its id is sent, e.g. -1 for the
        // default entry built by getMagicColors.
        return apiService.sendLanChatMessage(id, content, magicColor == null ? null : magicColor.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 重新初始化内网时刷新用户金币
     */
    public Observable<Gold> refreshUserGold(String id) {
        return apiService.getUserGold(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 魔方游戏状态
     */
    public Observable<GameResponse> getMagicCubeStatus() {
        return apiService.getMagicCubeStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<MagicCubeData> getMagicCubeList(String id) {
        // No retry or unwrap; the parsed MagicCubeData is delivered on the main thread.
        return apiService.listMagicCubeItems(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 用户本局魔方的押注，未押注时为"[]"
     */
    public Observable<ResponseBody> getStakeList(String id) {
        return apiService.listMagicCubeStakes(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<com.obdanex.yebabase.bean.gsonbean.Response> placeBet(Map<String, String> params) {
        // Posts params as given and returns the service's Response object unchanged.
        return apiService.placeMagicCubeBet(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 赛马游戏状态
     */
    public Observable<List<HorseStatus>> getHorseStatus() {
        return apiService.getHorseRaceStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<HorseItem>> getHorses() {
        return apiService.listHorses()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<List<HorseStakeItem>> getHorseStakes(String id) {
        // Returns the parsed stake list directly, with no envelope handling.
        return apiService.listHorseStakes(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 赛马押注，同步请求，需在子线程调用
     */
    public ResponseBody stakeHorse(Map<String, Object> params) {
        // Blocks the calling thread until the first emission. An error or an empty stream surfaces
        // as an exception thrown from this method, and there is no retry.
        return apiService.stakeHorse(params)
                .toBlocking()
                .first();
    }

    /**
     * 取出NewResponse中的data
     */
    private class ResponseUnwrapper<T> implements Func1 {
        @Override
        public Object call(Object o) {
            // Raw Func1, so one unwrapper fits every envelope type. The input is cast to
            // NewResponse without a check, and the caller's declared result type is trusted.
            // Anything that is not a NewResponse fails with ClassCastException, which reaches
            // onError.
            return unwrapData((NewResponse<T>) o);
        }

        public T unwrapData(NewResponse<T> response) {
            return response.getData();
        }
    }

    /**
     * 接口报错时处理token过期和用户被禁用，token过期时刷新或重新获取token后重试
     */
    private class TokenRetry implements Func1 {

        /**
         * maxRetries 5 with the pre-increment below allows four retries per instance, and every
         * error counts, HTTP or not. delayMillis is the wait used while another refresh is already
         * running.
         */
        private int maxRetries = 5;
        private int delayMillis = 1000;
        private int retryCount = 0;

        @Override
        public Object call(Object o) {
            // The argument is retryWhen's error stream. Emitting any value resubscribes the source
            // request; emitting an error ends it with that error.
            return handleRetry((Observable) o);
        }

        public Observable<?> handleRetry(Observable<? extends Throwable> attempts) {
            return attempts.flatMap(new Func1<Throwable, Observable<?>>() {
                @Override
                public Observable<?> call(Throwable throwable) {
                    APIError error = null;
                    // Only HttpException bodies are parsed. Other errors, and any error once the
                    // count reaches 5, are passed on unchanged.
                    if (++retryCount < maxRetries && throwable instanceof HttpException) {
                        try {
                            HttpException httpException = (HttpException) throwable;
                            // The error body is parsed as APIError. A read or JSON failure is only
                            // logged, and the original exception is passed on at the end.
                            error = new Gson().fromJson(httpException.response().errorBody().string(), APIError.class);
                            // Code 1002 means token trouble. With a refresh token, a refresh runs
                            // unless one is already in flight; without one, a client-credentials
                            // token is fetched. Every path inside returns, so the 20205 check
                            // below only sees other codes.
                            if (error.getCode() == 1002) {
                                //token过期或者没有
                                if (AppGlobals.accessToken != null && AppGlobals.accessToken.getRefresh_token() != null) {
                                    // The refreshed token is stored in AppGlobals and in
                                    // CacheManager under "token", then isSyncing is cleared, and
                                    // the emission resubscribes the failed request with the new
                                    // header. A refresh failure clears the flag and ends the
                                    // original stream with that error.
                                    LogUtils.log("用户账号token过期，重新获取");
                                    //用户有账号
                                    if (!AppGlobals.isSyncing) {
                                        //请求刷新token
                                        return refreshAccessToken()
                                                .doOnNext(new Action1<AccessToken>() {

                                                    @Override
                                                    public void call(AccessToken accessToken) {
                                                        LogUtils.log("token刷新成功");
                                                        AppGlobals.accessToken = accessToken;
                                                        CacheManager.getInstance(AppGlobals.appContext).put("token", AppGlobals.accessToken);
                                                        AppGlobals.isSyncing = false;
                                                    }
                                                })
                                                .doOnError(new Action1<Throwable>() {

                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        AppGlobals.isSyncing = false;
                                                        LogUtils.log("获取token失败");
                                                    }
                                                });
                                    } else {
                                        // Another refresh is running, so this waits 1,000 ms and
                                        // resubscribes; the interceptor then reads whatever token
                                        // is current. This still counts toward the four-retry
                                        // limit.
                                        return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
                                    }
                                } else {
                                    //没有token，调接口去拿
                                    LogUtils.log("没有token，调接口去拿");
                                    // The client token is kept only in AppGlobals.accessToken, is
                                    // not written to CacheManager, and does not touch isSyncing.
                                    return requestClientToken()
                                            .doOnNext(new Action1<AccessToken>() {

                                                @Override
                                                public void call(AccessToken accessToken) {
                                                    LogUtils.log("token获取成功");
                                                    AppGlobals.accessToken =accessToken;
                                                }
                                            })
                                            .doOnError(new Action1<Throwable>() {

                                                @Override
                                                public void call(Throwable throwable) {
                                                    LogUtils.log("获取token失败");
                                                }
                                            });
                                }
                            }
                            // Code 20205 posts UserEvent(1) on the default EventBus, and the
                            // APIError is then emitted as the stream's error.
                            if (error.getCode() == 20205) {
                                LogUtils.log("用户被禁用");
                                //禁用
                                EventBus.getDefault().post(new UserEvent(1));
                            }
                        } catch (IOException | JsonSyntaxException e) {
                            LogUtils.log(e.getMessage());
                        }
                    }
                    // A parsed APIError replaces the HttpException, so subscribers see the
                    // server's code and message; failures that could not be parsed keep the
                    // original throwable.
                    return Observable.error(error != null ? error : throwable);
                }
            });
        }
    }
}
