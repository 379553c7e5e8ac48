/*
 * Activity shown as a full-screen dialog that offers an app update described by a Version. The
 * static start methods differ only in their extras: whether an APK is already downloaded and
 * where, whether the cancel button shows, and whether the download goes to a background service.
 * Confirm either installs the existing file or downloads a new one. The download path streams the
 * response to a file on an IO thread, shows progress as drawable levels on the main thread,
 * records the version and then installs. Cancel stores the version as ignored and closes the
 * screen.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.service.DownloadApkService;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.Version;
import com.obdanex.yebabase.db.LocalStore;
import com.obdanex.yebabase.util.ApkUtils;
import com.obdanex.yebabase.util.FileUtils2;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UpdateDialog extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_VERSION = "version";

    private TextView messageView;

    private TextView contentView;

    private Button cancelButton;

    private Button confirmButton;

    private Version version;

    private String filePath;

    /**
     * Taken from version.needForced(); when true, cancel and the divider are hidden and the back
     * key does nothing.
     */
    private boolean forced;

    /**
     * True once an APK exists at filePath, either from the starting intent or after a download
     * completes; it decides whether confirm installs or downloads.
     */
    private boolean downloaded = false;

    private View dividerView;

    /**
     * Read from the "type" extra (default true); when false, the cancel button and divider are
     * hidden.
     */
    private boolean showButtons = true;

    /**
     * Read from the show-bar extra; when true, confirm starts the download service and closes this
     * screen instead of downloading here.
     */
    private boolean silentDownload = false;

    /**
     * The confirm button's background once it is switched to the progress drawable; its level,
     * from 0 to 10000, shows download progress.
     */
    private Drawable progressDrawable;

    private static final String EXTRA_HAS_DOWNLOAD = "has_download";

    private static final String EXTRA_FILE_PATH = "filepath";

    private static final String EXTRA_SHOW_BAR = "showbar";

    /**
     * Sets no flags, so buttons are shown and the download runs inside this screen.
     */
    public static void start(Context context, Version version){
        Intent intent = new Intent(context, UpdateDialog.class);
        intent.putExtra(EXTRA_VERSION, version);
        context.startActivity(intent);
    }

    public static void startWithType(Context context, Version version, boolean showButtons){
        Intent intent = new Intent(context, UpdateDialog.class);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra("type", showButtons);
        context.startActivity(intent);
    }

    public static void startWithTypeAndBar(Context context, Version version, boolean showButtons, boolean showBar){
        Intent intent = new Intent(context, UpdateDialog.class);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra("type", showButtons);
        intent.putExtra(EXTRA_SHOW_BAR, showBar);
        context.startActivity(intent);
    }

    /**
     * Opens straight into the install prompt for an APK already saved at filePath.
     */
    public static void startDownloaded(Context context, Version version, String filePath){
        Intent intent = new Intent(context, UpdateDialog.class);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_HAS_DOWNLOAD, true);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        context.startActivity(intent);
    }

    public static void startDownloadedWithType(Context context, Version version, String filePath, boolean showButtons){
        Intent intent = new Intent(context, UpdateDialog.class);
        intent.putExtra(EXTRA_VERSION, version);
        intent.putExtra(EXTRA_HAS_DOWNLOAD, true);
        intent.putExtra("type", showButtons);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initToolbar() {
        // -1 is MATCH_PARENT for both the width and the height.
        getWindow().setLayout(-1, -1);
        setFinishOnTouchOutside(false);

        version = getIntent().getParcelableExtra(EXTRA_VERSION);
        downloaded = getIntent().getBooleanExtra(EXTRA_HAS_DOWNLOAD, false);
        filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        showButtons = getIntent().getBooleanExtra("type", true);
        silentDownload = getIntent().getBooleanExtra(EXTRA_SHOW_BAR, false);
        // version must be present, and every start method puts it.
        forced = version.needForced();

        messageView = (TextView) getView2(R.id.tv_message);
        contentView = (TextView) getView2(R.id.tv_content);

        dividerView = getView2(R.id.view);

        cancelButton = (Button) getView2(R.id.bt_cancel);
        cancelButton.setOnClickListener(this);

        confirmButton = (Button) getView2(R.id.bt_confirm);
        confirmButton.setOnClickListener(this);

        if (downloaded) {
            messageView.setText(getString(R.string.has_download_newversion));
        } else {
            messageView.setText(getString(R.string.update_to_newversion, version.getVersion()));
        }

        // The content holds literal backslash-n sequences, which are turned into real line breaks
        // here.
        contentView.setText(version.getContent().replace("\\n", "\n"));
        cancelButton.setVisibility(forced ? View.GONE : View.VISIBLE);
        dividerView.setVisibility(forced ? View.GONE : View.VISIBLE);

        // Hides cancel even for an optional update when buttons are turned off.
        if (!showButtons){
            initSwipeBack();
        }
    }

    private void initSwipeBack(){
        cancelButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_update;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id){
            case R.id.bt_confirm:
                confirmUpdate();
                break;
            case R.id.bt_cancel:
                setupSwipeListener();
                break;
        }
    }

    //记录忽略该版本，然后关闭
    private void setupSwipeListener(){
        // Stores the version code as ignored (flag 1); the toast and finish happen only after the
        // write emits.
        LocalStore.getInstance()
                .updateVersionIgnore(version.getVersion_code(),1)
                .subscribe(new ErrorSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        ToastUtils.showShortToast(R.string.version_ignored);
                        finish();
                    }
                });
    }

    private void confirmUpdate(){
        // Disabled so that repeated taps cannot start a second download or install; the install
        // result and a failed download re-enable it.
        confirmButton.setEnabled(false);

        if (downloaded) installApk();
        else downloadApk();
    }

    private void installApk(){
        // An invalid file is deleted and downloaded is reset, so the next confirm downloads again.
        if (ApkUtils.isApkValid(getApplicationContext(), filePath)) {
            ApkUtils.install(this, filePath);
            confirmButton.setEnabled(true);
        } else {
            new File(filePath).delete();
            downloaded = false;

            showToast("文件损坏");
            confirmButton.setEnabled(true);
        }
    }

    private void downloadApk(){
        showToastRes(R.string.version_start_download);
        // Hands the download to DownloadApkService and closes this screen, so no progress is shown
        // here.
        if (silentDownload){
            startDownloadService();
            finish();
            return;
        }
        String url = version.getUrl();
        //绘制下载进度
        confirmButton.setBackgroundResource(R.drawable.download_progress);
        confirmButton.setText(R.string.downloading);

        progressDrawable = confirmButton.getBackground();
        // Starts empty, and each onNext raises the level as bytes arrive.
        progressDrawable.setLevel(0);

        ErrorSubscriber<Integer> progressSubscriber = new ErrorSubscriber<Integer>() {
            @Override
            public void onNext(Integer progress){
                updateProgress(progress);
            }

            @Override
            public void onError(Throwable throwable){
                super.onError(throwable);
                confirmButton.setEnabled(true);
                confirmButton.setText(R.string.download_failed_retry);
                progressDrawable.setLevel(0);
                FileUtils2.delete(filePath);
            }

            @Override
            public void onCompleted(){
                super.onCompleted();
                downloaded = true;
                confirmButton.setText(R.string.download_install);
                // 10000 is the full level.
                progressDrawable.setLevel(10000);
                // The version is recorded with the filePath that createDownloadObservable
                // assigned, before the install check runs on that same path.
                saveVersionRecord();
                installApk();
            }

            public void updateProgress(Integer progress){
                progressDrawable.setLevel(progress);
            }
        };

        //开始下载apk
        //先下载原始数据
        ApiClient.getInstance().download(url)
                //转换为下载进度的Observable
                .flatMap(new Func1<ResponseBody, Observable<Integer>>(){
                    @Override
                    public Observable<Integer> call(ResponseBody response){
                        return createDownloadObservable(response);
                    }
                })
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(progressSubscriber);

        // Tracked through the base activity's addSubscription along with the screen's other
        // subscriptions.
        addSubscription(progressSubscriber);
    }

    private void startDownloadService(){
        DownloadApkService.startWithProgressBar(this, version, true);
    }

    private void saveVersionRecord(){
        LocalStore.getInstance()
                .insertVersion(version.getVersion_code(), version.getVersion(), filePath)
                .subscribe(new ErrorSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong){
                        onSaved(aLong);
                    }

                    public void onSaved(Long id){
                        LogUtils.log("成功添加版本记录");
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-to-bottom animation on every close, including the ignore and
        // silent-download paths.
        overridePendingTransition(com.telvinia.yeba.R.anim.slide_in_from_bottom, com.telvinia.yeba.R.anim.slide_out_to_bottom);
    }

    private Observable<Integer> createDownloadObservable(final ResponseBody responseBody){
        return Observable.create(new Observable.OnSubscribe<Integer>(){
            @Override
            public void call(Subscriber<? super Integer> subscriber){
                try {
                    // Each download gets a new timestamped name under the app's external files
                    // directory, so a retry does not overwrite an earlier file; installApk and
                    // saveVersionRecord read this same field.
                    filePath = getExternalFilesDir(null) + File.separator + "Yeba_" + System.currentTimeMillis() + ".apk";
                    final File file = new File(filePath);

                    //开启两个流：读缓存和写文件
                    InputStream in = null;
                    OutputStream out = null;
                    try {
                        final byte[] fileReader = new byte[4096];

                        // The total size from the response, used as the denominator for progress.
                        final long fileSize = responseBody.contentLength();
                        long fileSizeDownloaded = 0;

                        in = responseBody.byteStream();
                        out = new FileOutputStream(file);

                        while (true) {
                            int read = in.read(fileReader);

                            if (read == -1) {
                                break;
                            }

                            out.write(fileReader, 0, read);

                            fileSizeDownloaded += read;

                            // Progress is scaled to the 0 to 10000 level range with long
                            // arithmetic; e.g. 2,000,000 bytes of 8,000,000 gives 2500.
                            subscriber.onNext((int) (10000L * fileSizeDownloaded / fileSize));
                        }

                        // Flushes the file before signalling completion.
                        out.flush();
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        // Read and write failures are reported here; the outer catch covers
                        // IOExceptions thrown while closing the streams in finally.
                        subscriber.onError(e);
                    } finally {
                        if (in != null) {
                            in.close();
                        }

                        if (out != null) {
                            out.close();
                        }
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    protected boolean isGestureEnabled() {
        // Swipe-back gesture is turned off for this screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // A forced update cannot be left with the back key.
        if (forced) {
            return;
        }
        super.onBackPressed();
    }
}
