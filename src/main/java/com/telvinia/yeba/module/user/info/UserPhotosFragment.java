/*
 * Shows a user's photos and videos in a two-column staggered grid and lets the owner add or delete
 * them. The full media list is fetched once and kept in allPhotos, and onLoadMore appends further
 * slices of up to pageSize items past what the adapter already holds. For the owner, position 0 is
 * an add tile that opens a chooser for picking photos or recording a video. The results come back
 * through onActivityResult and are passed to ConsumingService for upload, and upload events come
 * back in through onUploadProgress. Deletion gathers checked items, asks for confirmation, sends
 * one delete request per item and prunes the adapter after every request completes.
 */
package com.telvinia.yeba.module.user.info;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BasePermissionFragment;
import com.telvinia.yeba.base.PhotoViewActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.dialog.BaseBottomDialog;
import com.telvinia.yeba.dialog.NormalDialog;
import com.telvinia.yeba.module.femalegod.adapter.TopSpaceDecoration;
import com.telvinia.yeba.module.qupaivideo.QuPaiEditRecordActivity;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.telvinia.yeba.module.user.adapter.MediaPhotoAdapter;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;
import com.telvinia.yeba.service.ConsumingService;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.GoddessActivityInfo;
import com.obdanex.yebabase.bean.gsonbean.MediaInfo;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.bean.params.MediaResult;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;
import java.util.UUID;

import pub.devrel.easypermissions.AppSettingsDialog;

import rx.Observable;
import rx.schedulers.Schedulers;

public class UserPhotosFragment extends BasePermissionFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener,
        EmptyView.OnErrorRetryListener, LoadRecyclerView.OnLoadListener {

    /**
     * Menu labels for the chooser; the click handler picks its branch by comparing the chosen
     * label with the attach_picture string, not by index.
     */
    private String[] options;

    /**
     * Request code given to PhotoPickerActivity and matched in onActivityResult.
     */
    private static final int photoPickRequest = 1;

    private MediaPhotoAdapter photoAdapter;

    /**
     * True when the viewed user's id equals the current user's id; it enables the add tile at
     * position 0 and the one-item offset used when opening the viewer.
     */
    private boolean isSelf;

    private UserActivity userActivity;

    /**
     * Compared in onPermissionsDenied to choose the storage-specific toast.
     */
    private final int storagePermissionRequest = 101;

    private final int videoRequestCode = 102;

    /**
     * Upper bound on how many items one onLoadMore call appends.
     */
    private final int pageSize = 20;

    //用户选中的照片
    final List<MediaInfo> checkedPhotos = new ArrayList<>();

    /**
     * Built lazily on the first delete with items selected and reused afterwards; its listener
     * runs performDelete.
     */
    private BaseBottomDialog deleteDialog;

    /**
     * Both paths share one random base name generated per recording; coverPath is read again by
     * uploadVideo when the recording returns.
     */
    private String videoPath;
    private String coverPath;

    /**
     * Last list returned by the server; onLoadMore slices from it by the adapter's current size.
     */
    private List<MediaInfo> allPhotos = new ArrayList<>();

    @Override
    protected void initData() {
        // Requires the host activity to be a UserActivity; any other host throws
        // ClassCastException here.
        userActivity = (UserActivity) getActivity();

        isSelf = userActivity.getTargetUser().getId().equals(AppGlobals.currentUser.getId());

        //菜单选项
        options = new String[]{getString(R.string.attach_picture), getString(R.string.user_video)};

        emptyView = (EmptyView) findView(R.id.tv_empty);

        String text = isSelf ? getString(R.string.no_photo_me) : getString(R.string.no_photo_other);

        emptyView.setDatas(text, R.drawable.ic_noattention);

        recyclerView = (LoadRecyclerView) findView(R.id.rv);
        //保持瀑布流
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // refreshVisibleRange casts back to StaggeredGridLayoutManager and queries positions with
        // arrays of length 2, so it depends on this two-span manager.
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The 8dp spacing is converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new TopSpaceDecoration(DensityUtil.dp2px(getContext(), 8.0F), 2));

        recyclerView.setEmptyView(emptyView);


        // The adapter receives the same owner check as isSelf.
        photoAdapter = new MediaPhotoAdapter(recyclerView, userActivity.getTargetUser().getId().equals(AppGlobals.currentUser.getId()));

        recyclerView.setAdapter(photoAdapter);

        photoAdapter.setOnRVItemClickListener(this);

        photoAdapter.setOnItemChildClickListener(this);

        emptyView.setOnErrorRetryListener(this);

        recyclerView.setOnLoadListener(this);
    }

    @Override
    protected void afterInit() {
        // Runs only after the views exist and the fragment is visible, and clears shouldLoad so
        // later visibility changes do not fetch again; onRetry bypasses this guard by calling
        // loadPhotos directly.
        if (created && userVisible && shouldLoad) {
            loadPhotos();
            loadGoddessActivity();
            shouldLoad = false;
        }
    }

    private void loadPhotos() {
        ErrorSubscriber<List<MediaInfo>> subscriber = new ErrorSubscriber<List<MediaInfo>>(recyclerView) {
            @Override
            public void onNext(List<MediaInfo> photos) {
                onMediaLoaded(photos);
            }

            public void onMediaLoaded(List<MediaInfo> photos) {
                // Keeps the full list for onLoadMore before handing it to the adapter.
                allPhotos = photos;
                photoAdapter.setData(photos);
            }
        };
        ApiClient.getInstance().getMediaInfo(userActivity.getTargetUser().getId())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void loadGoddessActivity() {
        // Fetches only while the global id is still -1; once a real id is stored, later loads skip
        // the request, but a server answer of -1 leaves it at -1, so the next load asks again.
        if (AppGlobals.goddessActivityId == -1) {
            ErrorSubscriber<GoddessActivityInfo> subscriber = new ErrorSubscriber<GoddessActivityInfo>() {
                @Override
                public void onNext(GoddessActivityInfo info) {
                    onGoddessActivityLoaded(info);
                }

                public void onGoddessActivityLoaded(GoddessActivityInfo info) {
                    AppPreferences preferences = AppPreferences.getInstance();
                    if (info.getId() == -1) {//没有活动
                        preferences.setGoddessRuleUrl("");
                    } else {
                        // The stored id stops further fetches; the current user counts as applied
                        // when the response carries a goddess user.
                        AppGlobals.goddessActivityId = info.getId();
                        AppGlobals.currentUser.setApplyGoddess(info.getGoddess_user() != null);
                        preferences.setGoddessRuleUrl(info.getUrl());
                    }
                }
            };
            ApiClient.getInstance().getGoddessActivity()
                    .subscribe(subscriber);
            addSubscription(subscriber);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_photos;
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View view, int position) {
        // Only the owner's grid has the add tile at position 0.
        if (position == 0 && isSelf) {//添加
            showMediaChooser();
        } else if (position == photoAdapter.getItemCount() - 1 && !isSelf) {
            //do nothing
        } else {//查看大图
            // The owner's grid is shifted by the add tile, so clicking position 3 opens item index
            // 2; the cast requires the adapter's data to be an ArrayList.
            PhotoViewActivity.start(getActivity(), (ArrayList<MediaInfo>) photoAdapter.getData(), isSelf ? position - 1 : position,
                    isSelf ? "myPhoto" : "otherPhoto", view, userActivity.userId);
        }
    }

    private void showMediaChooser() {
        new AlertDialog.Builder(getContext())
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (options[which].equals(getString(R.string.attach_picture))) {//附件
                            launchPhotoPicker();
                        } else {
                            //判断此时有无在传视频
                            if (AppGlobals.retryTimes != 0) {
                                // A nonzero retryTimes is taken to mean a video upload is still
                                // running, so a second recording is refused.
                                showToastRes(R.string.video_has_uploading);
                            } else {
                                launchVideoRecorder();
                            }
                        }
                    }
                }).create().show();
    }

    private void launchVideoRecorder() {
        // Builds a unique base path under the app's files directory, so the video and cover become
        // <files>/<uuid>.mp4 and <files>/<uuid>.png.
        String basePath = getActivity().getFilesDir().getAbsolutePath() + File.separator + UUID.randomUUID().toString();
        videoPath = basePath + ".mp4";
        coverPath = basePath + ".png";
        // onActivityResult treats request code 99 as the recording result and uploads from it.
        QuPaiEditRecordActivity.launchEditRecordFromFragment(this, videoPath, coverPath, 15 * 1000, 5 * 60 * 1000, 2, 1);
    }

    private void launchPhotoPicker() {
        // The picked paths return to onActivityResult under photoPickRequest.
        PhotoPickerActivity.startFromFragment(this, 9, true, photoPickRequest);
    }

    public void onUploadProgress(MediaResult result) {
        // Upload events are decoded here: forceReload removes an item, position 100 reports
        // success, 101 reports failure, and any other event inserts its media at the front.
        if (result.forceReload) {
            updateUploadProgress(result.duration);
        } else if (result.position == 100) {//传完了
            showToastRes(R.string.upload_success);
        } else if (result.position == 101) {
            showToastRes(R.string.upload_failed);
        } else {
            photoAdapter.insertFirst(result.mediaInfo);
        }
    }

    private void updateUploadProgress(int num) {
        // Removes the item one past num; for example, num 0 removes adapter position 1.
        photoAdapter.removeAt(num + 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case photoPickRequest://照片选择
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing or empty selection returns early, before anything is uploaded.
                    ArrayList<String> selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (selectedPhotos == null || selectedPhotos.size() == 0) {
                        return;
                    }
                    // Reverses the list in place, so picks [a, b, c] are uploaded as [c, b, a].
                    Collections.reverse(selectedPhotos);
                    uploadPhotos(selectedPhotos);
                }
                break;
            case 99:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    //提交到服务这边
                    uploadVideo(data);
                }
                break;
        }
    }

    private void uploadVideo(Intent data) {
        showToastRes(R.string.uploading_in_bar);
        // The video path comes from the result's "outPath" rather than videoPath, the cover comes
        // from the path generated at launch, and the long "time" extra (default 0) is narrowed to
        // int.
        UserVideo video = new UserVideo(data.getStringExtra("outPath"), coverPath, 1, (int) data.getLongExtra("time", 0));
        ConsumingService.startUploadVideo(this.getActivity(), video);
    }

    private void uploadPhotos(ArrayList<String> selectedPhotos) {
        BaseActivity baseActivity = (BaseActivity) getActivity();
        showToastRes(R.string.uploading_in_bar);
        ConsumingService.startUploadUserPhotos(getActivity(), selectedPhotos);
    }

    public void refreshVisibleRange(boolean isSelect) {
        //找到当前可见的范围
        StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // Each call returns one position per span, hence the arrays of length 2.
        int firstVisibles[] = layoutManager.findFirstVisibleItemPositions(new int[2]);
        int lastVisibles[] = layoutManager.findLastVisibleItemPositions(new int[2]);

        // Takes the smaller first and the larger last position across both spans; for example,
        // firsts [4, 5] and lasts [11, 10] give 4 and 11.
        int firstVisible = firstVisibles[0] > firstVisibles[1] ? firstVisibles[1] : firstVisibles[0];
        int lastVisible = lastVisibles[0] > lastVisibles[1] ? lastVisibles[0] : lastVisibles[1];

        // Widens the range by two on each side, clamping only the start at 0, so the example
        // becomes 2..13; the upper end is not capped at the item count.
        firstVisible = firstVisible - 2 < 0 ? 0 : firstVisible - 2;
        lastVisible = lastVisible + 2;

        photoAdapter.updateSelectRange(isSelect, firstVisible, lastVisible);
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        MediaInfo photo = photoAdapter.getMedia(position);
        // Toggles the checked flag and redraws only that item; deleteSelected later reads these
        // flags.
        photo.setChecked(!photo.isChecked());
        photoAdapter.notifyItemChanged(position);
    }

    public void deleteSelected() {
        // The selection is rebuilt from the adapter's checked flags on every call, so it never
        // carries entries over from an earlier run.
        checkedPhotos.clear();

        for (MediaInfo photo : (List<MediaInfo>) photoAdapter.getData()) {
            if (photo.isChecked()) {
                checkedPhotos.add(photo);
            }
        }

        if (checkedPhotos.size() == 0) {
            // With nothing checked, editing mode is reset without showing the dialog.
            showNothingSelected();
        } else {
            if (deleteDialog == null) {
                deleteDialog = new NormalDialog().setMessage(getString(R.string.confirm_to_delete))
                        .setIconResId(R.drawable.ic_delete);
                deleteDialog.setListener(new BaseBottomDialog.OnTitleSelectListener() {
                    @Override
                    public void onSelect(String title) {
                        performDelete();
                    }
                });
            }
            // Shown under the fragment's simple class name as the tag.
            deleteDialog.show(getFragmentManager(), getClass().getSimpleName());
        }
    }

    private void performDelete() {
        // Shown here and dismissed in onCompleted, after every delete has finished.
        userActivity.showLoadingDialog();
        ProgressSubscriber<Object> subscriber = new ProgressSubscriber<Object>(userActivity) {
            @Override
            public void onNext(Object aLong) {
            }

            @Override
            public void onCompleted() {
                // Removes every adapter entry equal to each deleted item, scanning the whole list
                // once per deleted item.
                for (MediaInfo photo : checkedPhotos) {
                    ListIterator<MediaInfo> iterator = photoAdapter.getData().listIterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().equals(photo)) {
                            iterator.remove();
                        }
                    }
                }
                checkedPhotos.clear();
                // A full refresh, since several positions may have been removed.
                photoAdapter.notifyDataSetChanged();
                userActivity.resetMediaEditing();
                userActivity.dismissLoadingDialog();
            }
        };

        // flatMap merges one request per checked item, so onCompleted fires only after all of them
        // succeed; an error from any request ends the stream through onError, and then the list is
        // not pruned.
        Observable.from(checkedPhotos).flatMap(new rx.functions.Func1<MediaInfo, Observable<Object>>() {
            @Override
            public Observable<Object> call(MediaInfo photo) {
                return deleteRequest(photo);
            }

            private Observable<Object> deleteRequest(MediaInfo media) {
                if (media.isPhoto()) {
                    // Photo ids are sent as strings, while video ids are passed unchanged.
                    return ApiClient.getInstance().deletePhoto("" + media.getId());
                }
                return ApiClient.getInstance().deleteVideo(media.getId());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        addSubscription(subscriber);
    }

    private void showNothingSelected() {
        // Leaves editing mode, just as a finished delete does.
        userActivity.resetMediaEditing();
    }

    @Override
    public void onRetry() {
        // Retries only the media list, not the goddess activity request.
        loadPhotos();
    }

    @Override
    protected void onVisible() {
        // Re-checks the load guard each time the fragment becomes visible.
        afterInit();
    }

    //加载更多照片
    @Override
    public void onLoadMore() {
        // With 45 items loaded and 20 shown, left is 25, so positions 20..39 are appended; the
        // next call appends 40..44, and after that nothing happens.
        int pre = photoAdapter.getData().size();
        int all = allPhotos.size();
        if (all > pre) {
            int left = all - pre;
            photoAdapter.addAllLast(allPhotos.subList(pre, pre + (left <= pageSize ? left : pageSize)));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The toast appears only for the storage request code, but the settings prompt below is
        // checked for any denied request.
        if (requestCode == storagePermissionRequest) {
            showToast("已拒绝读取外部存储器权限，无法读取图片");
        }

        if (pub.devrel.easypermissions.EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("此功能需要读取外部存储器权限，否则无法正常使用，是否打开设置？")
                    .setPositiveButton("好")
                    .setNegativeButton("算了")
                    .build()
                    .show();
        }
    }
}
