/*
 * Shows an occupy-screen record as a pager of share cards, one per image, or a single card with no
 * cover when there are no images. The user can save the visible card as a JPEG or share it through
 * a WeChat share dialog. initToolbar binds the buttons and pager, then initViews reads the intent
 * extras, asks the API for a key, builds the cards and keeps the selected page in currentPage and
 * the title. Saving needs the key stored by fetchQiniuKey, and starting a share also records it on
 * the server.
 */
package com.telvinia.yeba.module.innear.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.dialog.WechatShareDialog;
import com.telvinia.yeba.module.innear.adapter.SharePagerAdapter;
import com.telvinia.yeba.module.innear.overlay.GuideView2;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.OccupyShareInfo;
import com.obdanex.yebabase.bean.gsonbean.ShareInfo;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.BitmapUtils;
import com.obdanex.yebabase.util.FileUtils2;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 霸屏分享
 */
public class OccupyShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys, written by start and read back in initViews and buildShareInfo.
     */
    private static final String EXTRA_OCCUPY_SCREEN = "OccupyScreen";
    private static final String EXTRA_FIRST = "first";


    private static final String EXTRA_BAR_NAME = "barName";

    private TextView shareView;
    private TextView saveView;
    private ViewPager viewPager;
    private int pageCount;
    private int currentPage; // 当前所在页数 0-based
    private List<ShareInfo> shareInfos;
    private WechatShareDialog shareDialog;
    private SharePagerAdapter cardAdapter;
    /**
     * Stays null until fetchQiniuKey parses a response; onClick refuses to save while it is empty.
     */
    private String qiniuKey;
    private boolean isFirstShare;



    private OccupyScreen occupyScreen;
    public GuideView2 guideView;


    public static void start(Activity activity, OccupyScreen occupyScreen, String barName) {
        start(activity, occupyScreen, barName, false);
    }

    /**
     * isFirst only matters to initSwipeBack, where it is one of three conditions for showing the
     * guide overlay.
     */
    public static void start(Activity activity, OccupyScreen occupyScreen, String barName, boolean isFirst) {
        Intent intent = new Intent(activity, OccupyShareActivity.class);
        intent.putExtra(EXTRA_OCCUPY_SCREEN, occupyScreen);
        intent.putExtra(EXTRA_FIRST, isFirst);
        intent.putExtra(EXTRA_BAR_NAME, barName);
        activity.startActivity(intent);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        saveView = (TextView) getView2(R.id.tv_save);
        shareView = (TextView) getView2(R.id.tv_share);
        viewPager = (ViewPager) getView2(R.id.vp_main);
        // Keeps up to two pages on each side of the current one alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        setCompoundIcon(saveView, R.drawable.ic_download);
        setCompoundIcon(shareView, R.drawable.ic_chatroom_occupy_share);
        shareView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // occupyScreen and its image list must be present in the intent, since both are
        // dereferenced without a null check.
        isFirstShare = getIntent().getBooleanExtra(EXTRA_FIRST, false);
        occupyScreen =
                (OccupyScreen) getIntent().getParcelableExtra(EXTRA_OCCUPY_SCREEN);

        // The callback stores the key and passes it to cardAdapter, which is only created further
        // down in this method.
        fetchQiniuKey(occupyScreen.getId());

        shareInfos = new ArrayList<>();
        pageCount = occupyScreen.getImages().size();
        // The title counts from 1, so three images start as "1 / 3".
        titleView.setText(1 + " / " + pageCount);

        initSwipeBack();

        // Each card gets its own ShareInfo with the same text fields and its own cover image.
        for (int i = 0; i < pageCount; ++i) {
            ShareInfo shareInfo = buildShareInfo(occupyScreen);
            shareInfo.setCover(occupyScreen.getImages().get(i));
            shareInfos.add(shareInfo);
        }

        // With no images, one card without a cover is shown and the page counter is blanked.
        if (pageCount == 0) {
            ShareInfo shareInfo = buildShareInfo(occupyScreen);
            shareInfos.add(shareInfo);
            titleView.setText("");
        }

        cardAdapter = new SharePagerAdapter(getSupportFragmentManager(),
                shareInfos);
        viewPager.setAdapter(cardAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // onClick reads currentPage to find the fragment whose card is saved or shared.
                currentPage = position;
                titleView.setText(
                        (position + 1) + " / " + pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected boolean isGestureEnabled() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_occupy_share;
    }

    private void initSwipeBack() {

        // The guide only appears when a share config exists, the screen was started as a first
        // share and the config's is_open value is 2.
        OccupyShareInfo occupyShareInfo = AppGlobals.barInfo.getOccupy_share_config();
        boolean showHighLight =
                occupyShareInfo != null &&
                        isFirstShare && occupyShareInfo.getIs_open() == 2;
        if (showHighLight) {
            if (guideView == null) {
                guideView = new GuideView2((ViewStub) getView2(R.id.vs_guide), false);
                int[] location = new int[2];
                shareView.getLocationOnScreen(location);
                // The share button's on-screen rectangle is highlighted, and the y value passed
                // after the 40dp value is the button's bottom edge plus this 5dp gap. For example,
                // a button at y 1000 with height 120 and a 15px gap gives 1135.
                int padding = DensityUtil.dp2px(this, 5.0F);
                guideView.setHighlight(location[0], location[1], shareView.getWidth(),
                        shareView.getHeight(), true, null, DensityUtil.dp2px(this, 40.0F), location[1] + shareView.getHeight()
                                + padding, 0);
                // The guide text is filled from the config's share_len and code_come_len.
                String content = getString(R.string.fill_occupy_config, occupyShareInfo.getShare_len(), occupyShareInfo.getCode_come_len());
                guideView.setDescription(content);
            }
        }

    }

    /**
     * Reads data.qiniu_key from the raw JSON body, keeps it in qiniuKey and sets it as the
     * adapter's label. A parse failure is only printed, so the key stays unset and save keeps
     * showing the wait message.
     */
    private void fetchQiniuKey(String occupyScreenid) {
        ErrorSubscriber<ResponseBody> resultCallBack = new ErrorSubscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                parseQiniuKey(body);
            }

            public void parseQiniuKey(ResponseBody body) {
                try {
                    JSONObject json = new JSONObject(body.string());
                    JSONObject dataJson = json.getJSONObject("data");
                    qiniuKey = dataJson.getString("qiniu_key");
                    cardAdapter.setLabel(qiniuKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        ApiClient.getInstance().getOccupyShareQrcodeBody(occupyScreenid)
                .subscribe(resultCallBack);
    }

    @NonNull
    private ShareInfo buildShareInfo(OccupyScreen occupyScreen) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setSmallText("夜吧·霸屏卡片分享");
        shareInfo.setSupper(occupyScreen.isSuper());
        shareInfo.setName(AppGlobals.currentUser.getNickname());

        shareInfo.setBarName(getIntent().getStringExtra(EXTRA_BAR_NAME));
        shareInfo.setAvatar(AppGlobals.currentUser.getAvatar());
        shareInfo.setContent(occupyScreen.getContent());
        shareInfo.setOccupyId(occupyScreen.getId());
        shareInfo.setDuration(occupyScreen.getDuration());
        return shareInfo;
    }


    @Override
    public void onClick(View v) {
        // The card to render is the first child of the current page's fragment view. Nothing
        // happens if that view is missing or has no children.
        ViewGroup itemView = (ViewGroup) cardAdapter.getItem(currentPage).getView();
        View shareView;
        if (itemView != null && itemView.getChildCount() != 0) {
            shareView = itemView.getChildAt(0);
            if (shareView == null) {
                return;
            }
        } else {
            return;
        }

        switch (v.getId()) {
            case R.id.tv_save:
                //没有七牛Key不能保存
                if (TextUtils.isEmpty(qiniuKey)) {
                    showToastRes(R.string.wait);
                    break;
                }
                // saveImage returns the file path or null, and the toast appears only for a path.
                String s = saveImage(shareView);
                if (!TextUtils.isEmpty(s)) {
                    showToast("图片已保存到" + s);
                }
                break;
            case R.id.tv_share:
                share(shareView);
                break;
            default:
                break;
        }
    }

    /**
     * The dialog is created once and reused, so its share-start listener is attached only once. A
     * new snapshot of the card is taken from its drawing cache on every call.
     */
    private void share(View shareView) {
        if (shareDialog == null) {
            shareDialog = new WechatShareDialog();

            shareDialog.setOnShareStartListener(new WechatShareDialog.OnShareStartListener() {
                @Override
                public void onShareStart() {
                    OccupyShareActivity.this.setupSwipeListener();

                }
            });

        }
        shareView.setDrawingCacheEnabled(true);
        Bitmap bitmap = shareView.getDrawingCache(true);
        shareDialog.setShareImage(bitmap);
        shareDialog.show(getSupportFragmentManager(), "share");
    }

    /**
     * Reports the share to the server. Both the response and any API error are ignored.
     */
    private void setupSwipeListener() {
        ErrorSubscriber<Object> resultCallBack = new ErrorSubscriber<Object>() {
            @Override
            public void onNext(Object response) {

            }

            @Override
            public void handleApiError(APIError error) {
            }
        };
        ApiClient.getInstance().recordOccupyShare(occupyScreen.getId()).subscribe(resultCallBack);
    }


    /**
     * Places the icon on the text's left at a fixed 16dp square, whatever the drawable's own size.
     */
    private void setCompoundIcon(TextView textView, @DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        int iconWidth = DensityUtil.dp2px(this, 16.0F),
                iconHeight = DensityUtil.dp2px(this, 16.0F);
        drawable.setBounds(0, 0, iconWidth, iconHeight);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Needs mounted external storage, otherwise it shows a permission toast and returns null. The
     * file goes to storageDir/image as "<occupyId>_<page>.jpg", so id 42 on the second page gives
     * "42_1.jpg". An OutOfMemoryError returns null, and the drawing cache is destroyed on every
     * path that made a bitmap.
     */
    private String saveImage(View shareView) {
        String imgPath = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            shareView.setDrawingCacheEnabled(true);
            Bitmap bitmap = shareView.getDrawingCache(true);
            if (bitmap == null) {

                shareView.destroyDrawingCache();
                return imgPath;
            }
            try {
                // The pager's current item is the same selected page that onPageSelected stores in
                // currentPage.
                int curItem = viewPager.getCurrentItem();
                String imageName = shareInfos.get(curItem).getOccupyId() + "_" + curItem;
                //保存路径
                FileUtils2.createDir(AppGlobals.storageDir +
                        File.separator + "image");
                imgPath = AppGlobals.storageDir + File.separator + "image"
                        + File.separator + imageName + ".jpg";

                BitmapUtils.saveBitmapAndRecycle(bitmap, imgPath);
                shareView.destroyDrawingCache();
            } catch (OutOfMemoryError e) {
                shareView.destroyDrawingCache();
                imgPath = null;
            }
        } else {
            ToastUtils.showShortToast(R.string.permission_no_wirte);
        }

        return imgPath;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Dismisses any loading dialog still showing when the screen returns.
        dismissLoadingDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.log("onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.log("onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.log("onDestroy");
    }
}
