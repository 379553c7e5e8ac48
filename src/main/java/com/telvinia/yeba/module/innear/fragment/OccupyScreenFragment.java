/*
 * Screen for composing a paid screen takeover with text and up to three photos: it picks a price
 * package, uploads photos, validates the form and then creates, updates or pays for the order.
 * Photo state is kept in three parallel lists (display URL, upload key, progress) that must stay
 * aligned by index; the progress list is fixed at three slots and is padded with 0 after each
 * removal. Package data comes from a globally cached list, which is fetched on demand and reused
 * through the selected index and the first index whose duration is at least 50. A draft of the
 * text and finished upload keys is saved on destroy and on submit, and restored when an unfinished
 * order is reopened.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.OccupyActivityResultDialog;
import com.telvinia.yeba.dialog.OccupyRecyclerDialog;
import com.telvinia.yeba.module.innear.activity.OccupyScreenPayForMeActivity;
import com.telvinia.yeba.module.innear.activity.OccupyShareActivity;
import com.telvinia.yeba.module.money.activity.ChargeActivity;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.telvinia.yeba.service.ConsumingService;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.DoubleResult;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreenUpload;
import com.obdanex.yebabase.bean.params.IntHolder;
import com.obdanex.yebabase.upload.QiniuUploader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.MapBuilder;
import com.obdanex.yebabase.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import org.greenrobot.eventbus.EventBus;

public class OccupyScreenFragment extends OccupyScreenBaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener {

    /**
     * Index of the first package with duration >= 50, or -1 when none exists; multi-photo orders
     * need such a package, so picking a second photo switches to it.
     */
    private int firstLongIndex = -1;
    private int selectedIndex = 0;
    /**
     * Set when the delete icon is tapped and read later by onConfirm, because the confirmation
     * dialog does not carry the position itself.
     */
    private int deletePosition;

    private ImageView addPhotoButton;
    private RelativeLayout superLayout;
    private CheckBox superCheck;
    private RecyclerView photoRecycler;
    private LinearLayout photosLayout;

    private List<String> displayUrls = new ArrayList<>(3); //用于界面显示
    private List<String> uploadKeys = new ArrayList<>(3);  //用于上传
    /**
     * Pre-filled with three zeros so set(i, ...) works for any slot up to 2; removals must always
     * re-add a 0 to keep the size at 3.
     */
    private List<Integer> progressList = new ArrayList<>(Arrays.asList(0, 0, 0));  //进度

    private OccupyScreen occupyScreen;

    private OccupyPhotoAdapter photoAdapter;

    private OccupyRecyclerDialog packageDialog;

    @Override
    protected void afterInit() {

        // An already-paid order from the activity has a fixed package, so only that package is
        // fetched; otherwise the cached list is used if present, or fetched.
        if (occupyActivity.occupyScreen != null && occupyActivity.occupyScreen.isPay()) {
            loadPackageById(occupyActivity.occupyScreen.getPackage_id());
        } else if (AppGlobals.occupyScreenList != null) {
            for (int i = 0; i < AppGlobals.occupyScreenList.size(); i++) {
                if (AppGlobals.occupyScreenList.get(i).getData().getDuration() >= 50) {
                    firstLongIndex = i;
                    break;
                }
            }

            // Uses the current selectedIndex (0 at first) without a range check, so it relies on
            // the cached list being non-empty.
            occupyScreen = AppGlobals.occupyScreenList.get(selectedIndex).getData();
            updatePriceText();
        } else {
            loadPackages();
        }

        // When resuming an order, content comes from the activity's order if any; the early return
        // skips the auto-open of the photo picker and the free-count toast. Without an order, the
        // last saved draft is restored instead.
        if (showUnComplete) {
            if (occupyActivity.occupyScreen != null) {
                fillContent(occupyActivity.occupyScreen);
                return;
            }
            OccupyScreenUpload occupyScreenUpload = AppPreferences.getInstance().getLastOccupyMessage();
            if (occupyScreenUpload != null) {
                bindUpload(occupyScreenUpload);
            }
        } else if (type == 2) {
            // For photo mode, the picker is opened straight away by simulating a tap on the add
            // button.
            addPhotoButton.performClick();
        }

        //免费爆屏用户提示剩余免费次数
        if (AppGlobals.userLevel != null && AppGlobals.userLevel.is_free_occupyscreen_user()) {
            ErrorSubscriber<DoubleResult> subscriber = new ErrorSubscriber<DoubleResult>() {

                @Override
                public void onNext(DoubleResult body) {

                    int distance = (int) body.getDistance();
                    // A negative remaining count from the server is clamped to 0 before being
                    // shown.
                    if (distance < 0) distance = 0;
                    ToastUtils.showShortToast(getString(R.string.left_free_occupy, distance));
                }
            };

            ApiClient.getInstance().getFreeOccupyCounts().subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    private void loadPackageById(int id) {

        timeView.setText(R.string.loading_package);
        ErrorSubscriber<OccupyScreen> subscriber = new ErrorSubscriber<OccupyScreen>() {

            @Override
            public void onNext(OccupyScreen body) {
                occupyScreen = body;
                updatePriceText();
            }

            @Override
            public void handleApiError(APIError error) {
                super.handleApiError(error);
                // On failure the price line shows a load-failed message instead of staying on the
                // loading text.
                timeView.setText(R.string.load_package_fail);
            }
        };

        ApiClient.getInstance().getOccupyScreen(id).subscribe(subscriber);
        addSubscription(subscriber);
    }

    @Override
    protected void fillContent(OccupyScreen screen) {

        super.fillContent(screen);
        // Setting the check fires its change listener, which reprices or loads the package list.
        superCheck.setChecked(screen.isSuper());

        List<String> cameraKeys = screen.getImages();
        if (cameraKeys != null) {
            for (int i = 0; i < cameraKeys.size(); i++) {
                String key = cameraKeys.get(i);
                displayUrls.add(key + AppGlobals.imageThumbSuffix);
                // Keeps the stored key from "occupyscreen" onward, dropping whatever precedes it;
                // for example "prefix/occupyscreen/image/a.jpg" becomes
                // "occupyscreen/image/a.jpg". Slots for server images are marked 100 so validation
                // treats them as finished.
                uploadKeys.add(key.substring(key.indexOf("occupyscreen")));
                progressList.set(i, 100);
            }
        }

        updateAddButton();
        photoAdapter.notifyDataSetChanged();

        // For an order placed on someone else's behalf, photos can't be added or deleted here.
        if (!AppGlobals.currentUser.getId().equals(screen.getUser_id())) {//不是给自己爆屏
            addPhotoButton.setVisibility(View.GONE);
            photoAdapter.setDeleteVisible(false);
        }

        lockForPaid(screen);
    }

    @Override
    protected void lockForPaid(OccupyScreen screen) {
        super.lockForPaid(screen);

        //支付后且是超级爆屏，显示超级爆屏
        if (screen.isPay()) {
            // Once paid, the super option can no longer be changed: the row is visible and enabled
            // only if the order was super, and hidden otherwise.
            superLayout.setVisibility(screen.isSuper() ? View.VISIBLE : View.GONE);
            superLayout.setEnabled(screen.isSuper());
            superCheck.setEnabled(screen.isSuper());
        }
    }

    /**
     * Restores a saved draft: draft files are stored as upload keys, so the display URL is rebuilt
     * from the file base URL plus the thumbnail suffix, and each slot is marked 100.
     */
    private void bindUpload(OccupyScreenUpload upload) {

        input.setText(upload.getContent());
        List<String> pics = upload.getFiles();
        if (pics != null) {

            for (int i = 0; i < pics.size(); i++) {
                displayUrls.add(AppGlobals.fileBaseUrl + pics.get(i) + AppGlobals.imageThumbSuffix);
                uploadKeys.add(pics.get(i));
                progressList.set(i, 100);
            }

            updateAddButton();
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs occupyScreen to be set. The price depends on the super check and is truncated to an
     * int for display, so 12.9 shows as 12.
     */
    private void updatePriceText() {
        timeView.setText(
                getString(R.string.occupy_time_money,
                        occupyScreen.getDuration(),
                        (int) occupyScreen.getPicPrice(superCheck.isChecked())));
    }

    @Override
    protected void initData() {
        super.initData();

        initRecyclerView();

        addPhotoButton = (ImageView) findView(R.id.iv_add);
        photosLayout = (LinearLayout) findView(R.id.ll_photos);
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests only the remaining slots, e.g. 3 - 1 = 2 when one photo is already
                // shown; 22 is the request code handled in onActivityResult.
                int picCanPick = 3 - displayUrls.size();
                PhotoPickerActivity.startFromFragment(OccupyScreenFragment.this, picCanPick, true, 22);
            }
        });

        superLayout = (RelativeLayout) findView(R.id.rl_superoccupyscreen);
        superLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the check rather than handling the click directly routes every change
                // through the checkbox listener below.
                superCheck.setChecked(!superCheck.isChecked());
            }
        });

        superCheck = (CheckBox) findView(R.id.cb);
        superCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // With no cached package list there is nothing to reprice yet, so the list is
                // fetched, which reprices when it arrives.
                if (AppGlobals.occupyScreenList == null) {
                    loadPackages();
                } else {
                    updatePriceText();
                }
            }
        });

        if (type == 1) {//文字
            photosLayout.setVisibility(View.GONE);
        }
    }

    private void loadPackages() {

        timeView.setText(R.string.loading_package);
        ErrorSubscriber<List<NewResponse<OccupyScreen>>> subscriber = new ErrorSubscriber<List<NewResponse<OccupyScreen>>>() {

            @Override
            public void onNext(List<NewResponse<OccupyScreen>> body) {
                handleList(body);
            }

            protected void handleList(List<NewResponse<OccupyScreen>> data) {
                if (data != null && data.size() != 0) {
                    for (int i = 0; i < data.size(); i++) {
                        // Scans for the first package lasting at least 50, which is the one photo
                        // mode switches to when more than one photo is picked.
                        if (data.get(i).getData().getDuration() >= 50) {

                            firstLongIndex = i;
                            break;
                        }
                    }
                    // Cached globally so later price changes and the package dialog reuse it
                    // without refetching.
                    AppGlobals.occupyScreenList = data;

                    // A previously chosen index may be out of range for a shorter list, so it
                    // falls back to the first package.
                    if (selectedIndex >= data.size()) selectedIndex = 0;

                    occupyScreen = data.get(selectedIndex).getData();
                    updatePriceText();
                } else {
                    // An empty package list leaves nothing to choose, so the host activity is
                    // closed.
                    showToast("获取套餐列表为空");
                    getActivity().finish();
                }
            }

            @Override
            public void handleApiError(APIError error) {
                super.handleApiError(error);
                timeView.setText(R.string.load_package_fail);
            }
        };

        ApiClient.getInstance().getOccupyScreens(1).subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void initRecyclerView() {
        photoRecycler = (RecyclerView) findView(R.id.rv_photos);
        photoRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Item animations are turned off, which avoids flicker from the frequent notifyItemChanged
        // calls during uploads.
        photoRecycler.setItemAnimator(null);

        // The adapter is given the same progress list object this fragment updates, so changes
        // show after each notify call.
        photoAdapter = new OccupyPhotoAdapter(photoRecycler, progressList);
        photoAdapter.setDatas(displayUrls);

        photoRecycler.setAdapter(photoAdapter);

        photoAdapter.setOnRVItemClickListener(this);
        photoAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_occupyscreen_pic;
    }

    @Override
    protected void openTimePicker() {
        // The picker needs the cached list; if it is missing, it is fetched first and the user
        // must tap again.
        if (AppGlobals.occupyScreenList == null) {
            loadPackages();
        } else {
            showPackageDialog();
        }
    }

    @Override
    protected void submit() {
        loadPackages();
    }

    private void showPackageDialog() {

        if (packageDialog == null) {
            packageDialog = new OccupyRecyclerDialog();
        }

        packageDialog.setPosition(selectedIndex);
        // Multiple selection in the dialog is allowed only when super is checked.
        packageDialog.setAllowMulti(superCheck.isChecked());
        packageDialog.show(getChildFragmentManager(), "occupypackage");
    }

    /**
     * checkBalance decides whether a balance error opens the recharge screen and which activity
     * error handler runs; mode 0 is the normal publish (loading dialog plus draft save), and mode
     * 1 posts an event on error.
     */
    public void submitOccupy(final boolean checkBalance, final int mode) {

        if (occupyScreen == null) {
            showToastRes(R.string.first_choose_occupy);
        } else if (TextUtils.isEmpty(input.getText().toString().trim())) {
            showToastRes(R.string.say_something);
        } else {

            occupyActivity.hideKeyboard2();
            // Photo checks run in order: at least one key, then every slot must be finished (any
            // value outside 0..99 except -1 and -2 passes), then multiple photos need a package of
            // 50 or more.
            if (type == 2) {//图片

                if (uploadKeys.size() == 0) {//啥也没上传
                    showToastRes(R.string.upload_pic_mix_1);
                    return;
                }

                for (int i = 0; i < uploadKeys.size(); i++) {
                    int progress = progressList.get(i);

                    // 0 to 99 means still uploading; 99 is the processing stage shown by the
                    // adapter.
                    if (progress >= 0 && progress < 100) {//等待上传
                        showToastRes(R.string.pic_uploading);
                        return;
                    } else if (progress == -1) {//图片上传失败
                        showToastRes(R.string.pic_upload_fail);
                        return;
                    } else if (progress == -2) {
                        showToastRes(R.string.pic_vio_other);
                        return;
                    }
                }

                if (uploadKeys.size() > 1 && occupyScreen.getDuration() < 50) {
                    showToastRes(R.string.more_pic_occupy);
                    return;
                }
            }

            if (mode == 0) {
                occupyActivity.showLoadingDialog(R.string.publicing);
                // The draft is saved before the request so the text and photos survive if
                // publishing fails.
                saveDraft();  //草稿箱
            }

            // Pay-for-me updates the order with the current content and then hands off to the
            // pay-for-me screen; no draft clearing or success handling runs on this path.
            if (payForMeCheck.isChecked()) { //请人付款
                ProgressSubscriber<OccupyScreen> screenProgressSubscriber = new ProgressSubscriber<OccupyScreen>(occupyActivity) {
                    @Override
                    public void onNext(OccupyScreen body) {
                        handleScreen(body);
                    }

                    protected void handleScreen(OccupyScreen screen) {
                        occupyActivity.dismissLoadingDialog();
                        OccupyScreenPayForMeActivity.start(occupyActivity, screen);
                    }
                };

                ApiClient.getInstance().updateOccupyScreen(occupyScreen.getId(), uploadKeys, input.getText().toString(),
                        superCheck.isChecked(), occupyActivity.occupyUserId).subscribe(screenProgressSubscriber);
                addSubscription(screenProgressSubscriber);
            } else { //自己付款
                ErrorSubscriber<OccupyScreen> subscriber = new ErrorSubscriber<OccupyScreen>() {

                    @Override
                    public void onNext(OccupyScreen body) {
                        handleScreen(body);
                    }

                    protected void handleScreen(OccupyScreen screen) {

                        AppPreferences.getInstance().clearLastOccupyMessage();
                        // Setting type to 10 matches neither draft branch in saveDraft, so the
                        // onDestroy call won't write back the draft that was just cleared.
                        type = 10; //已经成功发了爆屏
                        AppGlobals.giftCount = 0;
                        AppGlobals.lastUpdateTime = System.currentTimeMillis();
                        //发评论
                        sendComment(screen);
                        showShareGuide(screen);
                        if (screen.getOccupyActivityWinner() != null) {
                            OccupyActivityResultDialog.start(getActivity(), screen.getOccupyActivityWinner());
                        }
                        occupyActivity.onOccupySuccess();

                        Map<String, String> params = MapBuilder.of(
                                "类型", type + "",
                                "时长", occupyScreen.getDuration() + "",
                                "金额", occupyScreen.getPrice() + "",
                                "超级霸屏", occupyScreen.isSuper() + "");
                        MobclickAgent.onEvent(getActivity(), "UMengAnalytics_ChatRoom_Click_OccupySucceed", params);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Mode 1 reports failure through the event bus only; otherwise the
                        // activity's handler is picked by checkBalance.
                        if (mode == 1) {//如果是语音爆屏
                            EventBus.getDefault().post(new IntHolder());
                        } else if (!checkBalance) {
                            occupyActivity.handleError(e);
                        } else {
                            occupyActivity.handleRequestError(e);
                        }
                    }

                    @Override
                    public void handleApiError(APIError error) {
                        // Only this code is handled here, and super is not called. A balance
                        // shortfall in a normal publish with checkBalance opens the recharge
                        // screen for the current price with request code 71; otherwise only a
                        // failure event is logged.
                        if (error.getCode() == 20502) {//金额不足

                            if (checkBalance && mode == 0) {
                                ToastUtils.showShortToast(R.string.wallet_not_enough);
                                ChargeActivity.startForResult(getActivity(),
                                        occupyScreen.getPicPrice(superCheck.isChecked()),
                                        71);
                            } else {
                                MobclickAgent.onEvent(getActivity(), "UMengAnalytics_ChatRoom_Click_OccupyFail", error.getCode() + "");
                            }
                        }
                    }
                };

                // A paid order from the activity is completed through a distribution order;
                // otherwise a new order is created from the selected package, keys, text and super
                // flag.
                if (occupyActivity.occupyScreen != null && occupyActivity.occupyScreen.isPay()) {
                    ApiClient.getInstance().submitDistributionOrder(occupyActivity.occupyScreen.getId()).subscribe(subscriber);
                    addSubscription(subscriber);
                } else {
                    ApiClient.getInstance().createOccupyScreen(occupyScreen.getId(), uploadKeys, input.getText().toString(),
                            superCheck.isChecked(), occupyActivity.occupyUserId).subscribe(subscriber);
                    addSubscription(subscriber);
                }
            }
        }
    }

    private void showShareGuide(OccupyScreen screen) {
        CacheManager cacheManager = CacheManager.getInstance(getActivity());
        // The key combines the bar id and user id, so the guide shows at most once per user and
        // bar while the cached value is present.
        String cacheKey = "bar_id" + AppGlobals.barInfo.getId() + AppGlobals.currentUser.getId();
        String value = cacheManager.getString(cacheKey);

        if (TextUtils.isEmpty(value)) {
            cacheManager.put(cacheKey, 86400);//保存24小时
            OccupyShareActivity.start(getActivity(), screen, AppGlobals.barName, true);
        }
    }

    private void sendComment(OccupyScreen screen) {

        if (!TextUtils.isEmpty(input.getText().toString().trim())) {

            boolean success = false;
            for (int i = 0; i < uploadKeys.size(); i++) {
                // A comment is posted only when some photo's progress is exactly 101; 100 alone
                // does not qualify, and in text mode with no keys none is sent.
                if (progressList.get(i) == 101) {
                    success = true;
                    break;
                }
            }

            if (success) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("content", input.getText().toString());
                params.put("anonymous", 0);
                params.put("origin", 2);

                if (uploadKeys.size() != 0) {
                    // The images entry is left out when there are no keys.
                    params.put("images", uploadKeys);
                }

                params.put("target_id", screen.getId());

                // Location fields are added only when bar info is available.
                if (AppGlobals.barInfo != null) {
                    params.put("bar_id", AppGlobals.barInfo.getId());
                    params.put("address", AppGlobals.barName);
                    params.put("lat", AppGlobals.barInfo.getLat());
                    params.put("lng", AppGlobals.barInfo.getLng());
                }

                ConsumingService.startNightTalk(getContext(), params, null);
            }
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View childView, int position) {

        int progress = progressList.get(position);
        // Tapping a rejected photo (-2) removes it from all three lists, keeping the progress list
        // at three slots by appending 0.
        if (progress == -2) {
            progressList.remove(position);
            progressList.add(0);
            LogUtils.log("图片违规");

            displayUrls.remove(position);
            uploadKeys.remove(position);

            photoAdapter.notifyDataSetChanged();

        } else if (progress == -1) {
            LogUtils.log("图片重新上传");
            // Tapping a failed photo (-1) retries it under a fresh key, reusing the shown URL as
            // the source and resetting its progress to 0.
            progressList.set(position, 0);

            String url = displayUrls.get(position);
            final String key = "occupyscreen/image/"
                    + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".jpg";
            uploadKeys.set(position, key);

            ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {

                @Override
                public void onNext(Integer body) {
                    handleProgress(body);
                }

                protected void handleProgress(Integer progress) {

                    // Progress is matched by key rather than position, since deletes shift
                    // positions; if the key has been removed or replaced, the update is dropped.
                    int index = uploadKeys.indexOf(key);
                    if (index < 0) return;

                    progressList.set(index, progress);
                    photoAdapter.notifyItemChanged(index);
                }
            };

            QiniuUploader.getInstance().compressAndUploadWithSave(url, key, true).subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    private void saveDraft() {
        // Text mode saves only the trimmed text, and an empty text clears the draft.
        if (type == 1) {
            String content = input.getText().toString().trim();

            if (TextUtils.isEmpty(content)) {
                AppPreferences.getInstance().clearLastOccupyMessage();
            } else {
                OccupyScreenUpload occupyScreenUpload = new OccupyScreenUpload();
                occupyScreenUpload.setContent(content);
                occupyScreenUpload.setType(type);
                AppPreferences.getInstance().setLastOccupyMessage(new Gson().toJson(occupyScreenUpload));
            }
        } else if (type == 2) {
            String content = input.getText().toString().trim();
            List<String> files = new ArrayList<>();

            for (int i = 0; i < uploadKeys.size(); i++) {
                // Only slots at 100 or above are kept as files, so unfinished or failed uploads
                // are not restored later.
                if (progressList.get(i) >= 100)
                    files.add(uploadKeys.get(i));
            }

            // The draft is cleared only when both the text and the file list are empty.
            if (TextUtils.isEmpty(content) && files.size() == 0) {
                AppPreferences.getInstance().clearLastOccupyMessage();
            } else {
                OccupyScreenUpload occupyScreenUpload = new OccupyScreenUpload();
                occupyScreenUpload.setContent(content);
                occupyScreenUpload.setFiles(files);
                occupyScreenUpload.setType(type);

                AppPreferences.getInstance().setLastOccupyMessage(new Gson().toJson(occupyScreenUpload));
            }
        }
    }

    @Override
    public void onPayTypeChanged(int selectedId) {
        // The dialog's selected id is used directly as an index into the cached package list.
        selectedIndex = selectedId;
        occupyScreen = AppGlobals.occupyScreenList.get(selectedIndex).getData();
        updatePriceText();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker returns no data, so nothing is handled.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {

            case 22: //选择照片,平台选择爆屏图片
                ArrayList<String> pickedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");

                if (pickedPhotos == null || pickedPhotos.size() == 0) return;

                photoAdapter.addMoreDatas(pickedPhotos);

                // After this pick there is more than one photo, the current package is under 50
                // and a long package exists, so the selection is switched to that package and
                // repriced.
                if (photoAdapter.getDatas().size() > 1 && occupyScreen != null
                        && occupyScreen.getDuration() < 50 && firstLongIndex != -1) {

                    showToastRes(R.string.more_pic_occupy);
                    selectedIndex = firstLongIndex;
                    occupyScreen = AppGlobals.occupyScreenList.get(selectedIndex).getData();
                    updatePriceText();
                }

                for (int i = 0; i < pickedPhotos.size(); i++) {
                    String localUrl = pickedPhotos.get(i);

                    // The key uses the user id and the current millisecond; progress callbacks
                    // find their slot through this key.
                    final String key = "occupyscreen/image/"
                            + AppGlobals.currentUser.getId() + "_" + System.currentTimeMillis() + ".jpg";
                    // Keys are appended in pick order, matching the order the adapter adds the
                    // picked paths, so index i in each list refers to the same photo.
                    uploadKeys.add(key);

                    ErrorSubscriber<Integer> subscriber = new ErrorSubscriber<Integer>() {

                        @Override
                        public void onNext(Integer body) {
                            handleProgress(body);
                        }

                        protected void handleProgress(Integer progress) {

                            int index = uploadKeys.indexOf(key);
                            if (index < 0) return;

                            progressList.set(index, progress);
                            photoAdapter.notifyItemChanged(index);
                        }
                    };

                    QiniuUploader.getInstance().compressAndUploadWithSave(localUrl, key, true).subscribe(subscriber);
                    addSubscription(subscriber);
                }

                updateAddButton();

                break;
        }
    }

    private void updateAddButton() {
        int photoSize = uploadKeys.size();
        // The add button is hidden once three keys exist and shown again after a delete.
        addPhotoButton.setVisibility(photoSize == 3 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        switch (childView.getId()) {
            case R.id.iv_delete:
                deletePosition = position;
                showDeleteDialog("deletePic");
                break;
        }
    }

    @Override
    public void onConfirm(String title) {
        // The title is ignored; the stored deletePosition decides the removal, and the progress
        // list is padded back to three slots.
        progressList.remove(deletePosition);
        progressList.add(0);

        displayUrls.remove(deletePosition);
        uploadKeys.remove(deletePosition);

        photoAdapter.notifyDataSetChanged();

        updateAddButton();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Saves the draft when the screen goes away, unless a successful publish has set type to
        // 10.
        saveDraft();
    }
}
