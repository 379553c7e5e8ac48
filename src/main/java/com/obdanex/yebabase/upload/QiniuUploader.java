/*
 * Uploads files, byte arrays and compressed images to Qiniu through one shared UploadManager, each
 * upload wrapped in an RxJava Observable. Every upload reads AppGlobals.qiniuToken when subscribed
 * and is wrapped by TokenRetryFunc, so a failure with code -4, -5 or 401 fetches and stores a new
 * token through ApiClient, then resubscribes. Key-returning methods emit the Qiniu key; progress
 * methods emit percentages capped at 99 and then a result code. With save set, an ApiClient call
 * on the uploaded key must answer before the result is emitted, and handleUploadError or
 * handleStringError map that call's failures.
 */
package com.obdanex.yebabase.upload;

import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ApiCodes;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.QiNiuToken;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class QiniuUploader{

    /**
     * Created eagerly when the class initialises, so AppGlobals.uploadBaseUrl must be set before
     * getInstance is first called.
     */
    private static QiniuUploader instance=new QiniuUploader();

    public static QiniuUploader getInstance(){
        return instance;
    }

    /**
     * Built once in the constructor and shared by every upload method.
     */
    private UploadManager uploadManager;

    //token过期或失效时重新获取七牛token，再重试上传
    private class TokenRetryFunc implements Func1<Observable<? extends Throwable>,Observable<?>> {

        @Override
        public Observable<?> call(Observable<? extends Throwable> errors) {
            // retryWhen feeds each upstream error in here; an item from the returned Observable
            // resubscribes the upload, and an error from it ends the chain with that error.
            return errors
                    .flatMap(new Func1<Throwable, Observable<?>>() {
                        @Override
                        public Observable<?> call(Throwable throwable) {
                            Observable<?> result;
                            if(throwable instanceof APIError){
                                APIError error=(APIError)throwable;
                                // A failed upload reports its statusCode as the APIError code, so
                                // a 401 refreshes the token while a 500 is passed on unchanged.
                                if(error.getCode()==-4 || error.getCode() == -5 || error.getCode() == 401){
                                    LogUtils.log("token过期或失效，重新获取");
                                    // The emission of the fetched token is what triggers
                                    // resubscription; if the fetch fails, its error ends the
                                    // upload. Each later -4, -5 or 401 failure fetches another
                                    // token.
                                    Observable<QiNiuToken> resultCall=ApiClient.getInstance().getQiniuToken();
                                    result=resultCall.doOnNext(new Action1<QiNiuToken>() {
                                        @Override
                                        public void call(QiNiuToken qiNiuToken) {
                                            LogUtils.log("获取七牛token成功");
                                            // doOnNext stores the token before retryWhen
                                            // resubscribes, and every upload reads
                                            // AppGlobals.qiniuToken inside its subscribe call, so
                                            // the retry uses the new token.
                                            AppGlobals.qiniuToken =qiNiuToken.getUpload_token();
                                            AppPreferences.getInstance().setToken(AppGlobals.qiniuToken);
                                        }
                                    });
                                }else{
                                    result=Observable.error(throwable);
                                }
                            }else{
                                result=Observable.error(throwable);
                            }
                            return result;
                        }
                    });
        }
    }

    private QiniuUploader(){
        // The same address is passed to FixedZone as both of its addresses, so uploads target only
        // the host from AppGlobals.uploadBaseUrl.
        ServiceAddress address=new ServiceAddress(AppGlobals.uploadBaseUrl);
        uploadManager=new UploadManager(new Configuration.Builder().zone(new FixedZone(address,address)).build());
    }

    //上传文件, 不保存到我们的服务器，只返回存储到七牛上的key
    public Observable<String> uploadFile(final String path,final String key){
        // With save false, the key is emitted as soon as Qiniu accepts the file and ApiClient is
        // not called.
        return uploadFileAndSave(path,key,false);
    }

    /**
     * Emits the key once and completes. A Qiniu failure becomes an APIError carrying the response
     * statusCode, which TokenRetryFunc either retries or passes on. With save true the key waits
     * for ApiClient.checkImages, or for handleStringError's decision if that call fails.
     */
    public Observable<String> uploadFileAndSave(final String path,final String key,final boolean save){
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The token is read at subscription time, so a resubscription uses whatever
                // TokenRetryFunc stored. The trailing null means no UploadOptions and so no
                // progress callbacks.
                uploadManager.put(path, key, AppGlobals.qiniuToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        handleResult(s,responseInfo,subscriber,save);
                    }
                }, null);
            }
        }).retryWhen(new TokenRetryFunc());
    }

    private void handleResult(String key, ResponseInfo info, final Subscriber<? super String> subscriber) {
        handleResult(key,info,subscriber,false);
    }

    private void handleResult(final String key, ResponseInfo info, final Subscriber<? super String> subscriber, boolean save){
        // Any non-OK response becomes onError, so -4, -5 and 401 reach TokenRetryFunc and other
        // statuses reach the caller as an APIError.
        if(!info.isOK()){
            LogUtils.log(info.toString());
            subscriber.onError(new APIError(info.statusCode,info.error));
        }else{
            if(save){
                // The checkImages result is ignored; any emitted item counts as success and the
                // key is passed on.
                ApiClient.getInstance().checkImages(key).subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        subscriber.onNext(key);
                        subscriber.onCompleted();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                    private void handleError(Throwable throwable){
                        handleStringError(key,throwable,subscriber);
                    }
                });
            }else{
                subscriber.onNext(key);
                subscriber.onCompleted();
            }
        }
    }

    /**
     * Same as compressAndUploadWithSave with save false, which ends with 100 on success.
     */
    public Observable<Integer> compressAndUpload(final String path,final String key){
        return compressAndUploadWithSave(path,key,false);
    }

    /**
     * Emits percentages 0 to 99, then a result code: 101 or 100 from the check when saving, 100 on
     * an unsaved success, -1 on a failure other than -4, -5 or 401, and -2 or 100 when the check
     * fails. Items pass through throttleLast, which keeps only the newest item in each 300 ms
     * window, and are observed on the Android main thread.
     */
    public Observable<Integer> compressAndUploadWithSave(String path, final String key, final boolean save){
        return Observable.just(path)
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The image is run through BitmapUtils into a file named by
                        // System.currentTimeMillis() with a .jpg suffix under the app files
                        // directory, and that copy is uploaded instead of path; this map runs on
                        // the subscribing thread.
                        final String newPath=AppGlobals.appContext.getFilesDir()+"/"+System.currentTimeMillis()+".jpg";
                        BitmapUtils.saveBitmapAndRecycle(BitmapUtils.loadRotatedBitmap(s),newPath);
                        return newPath;
                    }
                })
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        // retryWhen is on this inner Observable, so a token retry repeats only the
                        // upload of the saved copy, not the bitmap step.
                        return Observable.create(new Observable.OnSubscribe<Integer>() {
                            @Override
                            public void call(final Subscriber<? super Integer> subscriber) {
                                uploadManager.put(s, key, AppGlobals.qiniuToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                        if(responseInfo.isOK()){
                                            LogUtils.log("success");
                                            if(save){
                                                // When saving, success is reported only after
                                                // checkImages answers; its failures go to
                                                // handleUploadError, which never calls onError.
                                                ApiClient.getInstance().checkImages(s).subscribe(new Action1<OneResultResponse>() {
                                                    @Override
                                                    public void call(OneResultResponse oneResultResponse) {
                                                        // isResult() true gives 101 and false gives 100, the
                                                        // values of MediaResult.CODE_YES and CODE_NO.
                                                        if(oneResultResponse.isResult()){
                                                            subscriber.onNext(101);
                                                        }else{
                                                            subscriber.onNext(100);
                                                        }
                                                        subscriber.onCompleted();
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        handleError(throwable);
                                                    }

                                                    private void handleError(Throwable throwable){
                                                        handleUploadError(throwable,subscriber);
                                                    }
                                                });
                                            }else{
                                                subscriber.onNext(100);
                                                subscriber.onCompleted();
                                            }
                                        }else{
                                            LogUtils.log("fail");
                                            // Only these codes become onError and reach
                                            // TokenRetryFunc; any other failure is emitted as the
                                            // item -1 followed by completion, so callers see it as
                                            // a value rather than an error.
                                            if(responseInfo.statusCode==-4||responseInfo.statusCode==-5||responseInfo.statusCode==401){
                                                APIError e=new APIError(responseInfo.statusCode,responseInfo.error);
                                                subscriber.onError(e);
                                            }else{
                                                subscriber.onNext(-1);
                                                subscriber.onCompleted();
                                            }
                                        }
                                    }
                                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                    @Override
                                    public void progress(String s, double v) {
                                        LogUtils.log("progress"+v);
                                        // Qiniu reports progress as a fraction, which is scaled to
                                        // a percentage with 1.0 pulled down to 0.99. For example,
                                        // v = 0.5 gives 50 and v = 1.0 gives 99, so only the
                                        // completion handler emits 100 or 101.
                                        double newV=v;
                                        int intV=(int)v;
                                        if(intV==1){
                                            newV=0.99;
                                        }
                                        subscriber.onNext((int)(newV*100));
                                    }
                                }, null));
                            }
                        }).retryWhen(new TokenRetryFunc());
                    }
                })
                .throttleLast(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns a failed ApiClient call into a final code and always completes instead of erroring. An
     * APIError is used as is; an HttpException has its error body parsed with Gson into an
     * APIError, and any exception during that leaves it null. Null and non-login codes give 100,
     * and codes accepted by ApiCodes.isLoginErrorCode give -2.
     */
    private void handleUploadError(Throwable throwable, Subscriber<? super Integer> subscriber){
        APIError apiError=null;
        if(throwable instanceof APIError){
            apiError=(APIError)throwable;
        }else if(throwable instanceof HttpException){
            HttpException exception=(HttpException)throwable;
            try{
                String errorBody=exception.response().errorBody().string();
                Gson gson=new Gson();
                APIError error=gson.fromJson(errorBody,APIError.class);
                apiError=error;
            }catch(Exception e){

            }
        }

        if(apiError==null){
            subscriber.onNext(100);
            subscriber.onCompleted();
        }else{
            if(ApiCodes.isLoginErrorCode(apiError.getCode())){
                subscriber.onNext(-2);
                subscriber.onCompleted();
            }else{
                subscriber.onNext(100);
                subscriber.onCompleted();
            }
        }
    }

    /**
     * String-key counterpart of handleUploadError: an unparsed failure or a non-login code still
     * emits the key, as if the check had passed.
     */
    private void handleStringError(String key, Throwable throwable, Subscriber<? super String> subscriber){
        APIError apiError=null;
        if(throwable instanceof APIError){
            apiError=(APIError)throwable;
        }else if(throwable instanceof HttpException){
            HttpException exception=(HttpException)throwable;
            try{
                String errorBody=exception.response().errorBody().string();
                Gson gson=new Gson();
                APIError error=gson.fromJson(errorBody,APIError.class);
                apiError=error;
            }catch(Exception e){

            }
        }

        if(apiError==null){
            subscriber.onNext(key);
            subscriber.onCompleted();
        }else{
            if(ApiCodes.isLoginErrorCode(apiError.getCode())){
                // For a login error code, a key beginning with "user/photo" completes without
                // emitting the key and shows a short toast, so the caller receives no key for that
                // image.
                if(key.startsWith("user/photo")){
                    subscriber.onCompleted();
                    ToastUtils.showShortToast("包含违规图片，已过滤");
                }else{
                    // This onError goes through the retryWhen above it, so if the code is -4, -5
                    // or 401, the token is refreshed and the upload repeats.
                    subscriber.onError(apiError);
                }
            }else{
                subscriber.onNext(key);
                subscriber.onCompleted();
            }
        }
    }

    //上传不进行持久保存的文件
    public Observable<String> uploadBytes(final byte[] data,final String key){
        // Uploads the bytes directly with no progress or save step; it emits the key on success,
        // and failures follow the same APIError and token-retry path as uploadFileAndSave.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                uploadManager.put(data, key, AppGlobals.qiniuToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                        handleResult(s,responseInfo,subscriber);
                    }
                }, null);
            }
        }).retryWhen(new TokenRetryFunc());
    }

    /**
     * Delegates with category 0 and save false, so ApiClient is not called and the category goes
     * unused.
     */
    public Observable<Integer> uploadWithProgress(final String path,final String key){
        return uploadWithProgressAndSave(path,key,0,false);
    }

    /**
     * Uploads the file at path unchanged and emits percentages 0 to 99, then 100 on success, -1 on
     * a failure other than -4, -5 or 401, or -2 when uploadVideoKey fails with a login error code.
     * When saving, key and category go to ApiClient.uploadVideoKey before 100 is emitted, and its
     * other failures also give 100; throttling and main-thread delivery match
     * compressAndUploadWithSave.
     */
    public Observable<Integer> uploadWithProgressAndSave(final String path, final String key, final int category, final boolean save){
        return Observable.just(path)
                .flatMap(new Func1<String, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(String s) {
                        return Observable.create(new Observable.OnSubscribe<Integer>() {
                                    @Override
                                    public void call(final Subscriber<? super Integer> subscriber) {
                                        // The enclosing path is uploaded, not the flatMap
                                        // argument, and a token retry restarts this put, so
                                        // progress begins again from zero.
                                        uploadManager.put(path, key, AppGlobals.qiniuToken, new UpCompletionHandler() {
                                            @Override
                                            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                                                if(responseInfo.isOK()){
                                                    if(save){
                                                        ApiClient.getInstance().uploadVideoKey(s,category).subscribe(new Action1<Object>() {
                                                            @Override
                                                            public void call(Object o) {
                                                                subscriber.onNext(100);
                                                                subscriber.onCompleted();
                                                            }
                                                        }, new Action1<Throwable>() {
                                                            @Override
                                                            public void call(Throwable throwable) {
                                                                handleError(throwable);
                                                            }

                                                            private void handleError(Throwable throwable){
                                                                handleUploadError(throwable,subscriber);
                                                            }
                                                        });
                                                    }else{
                                                        subscriber.onNext(100);
                                                        subscriber.onCompleted();
                                                    }
                                                }else{
                                                    if(responseInfo.statusCode==-4||responseInfo.statusCode==-5||responseInfo.statusCode==401){
                                                        APIError e=new APIError(responseInfo.statusCode,responseInfo.error);
                                                        subscriber.onError(e);
                                                    }else{
                                                        subscriber.onNext(-1);
                                                        subscriber.onCompleted();
                                                    }
                                                }
                                            }
                                        }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                            @Override
                                            public void progress(String s, double v) {
                                                LogUtils.log("正在上传"+v);
                                                double newV=v;
                                                // A fraction of 1.0 becomes 99, leaving 100 for the
                                                // completion handler.
                                                if((int)v==1){
                                                    newV=0.99;
                                                }
                                                subscriber.onNext((int)(newV*100));
                                            }
                                        }, null));
                                    }
                                }).retryWhen(new TokenRetryFunc());
                    }
                }).throttleLast(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

}
