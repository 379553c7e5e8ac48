/*
 * Shows a share card built from a parcelled share record: cover photo, avatar, text, bar name with
 * a takeover label, display name, caption and duration. The record is passed in through the
 * arguments bundle by the factory, views are bound in initData, and afterInit fills them. A QR
 * image can be loaded later from a URL through a separate call.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.obdanex.yebabase.bean.gsonbean.ShareInfo;
import com.obdanex.yebabase.glide.ImageLoader;

public class OccupyShareFragment extends BaseFragment {

    private ImageView photoView;
    private ImageView avatarView;
    private ImageView zxingView;
    private TextView contentText;
    private TextView barText;
    private TextView nameText;
    private TextView shareText;
    private TextView timeText;
    private ConstraintLayout contentLayout;

    /**
     * Stores the record under the "data" key, which afterInit reads back; a null record leaves
     * every view at its layout default.
     */
    public static OccupyShareFragment newInstance(ShareInfo data) {

        OccupyShareFragment fragment = new OccupyShareFragment();

        Bundle args = new Bundle();
        args.putParcelable("data", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void initData() {

        photoView = (ImageView) findView(R.id.iv_photo);
        avatarView = (ImageView) findView(R.id.iv_avatar);
        zxingView = (ImageView) findView(R.id.iv_zxing);

        contentText = (TextView) findView(R.id.tv_content);
        barText = (TextView) findView(R.id.tv_bar);
        nameText = (TextView) findView(R.id.tv_name);
        shareText = (TextView) findView(R.id.tv_share);
        timeText = (TextView) findView(R.id.tv_time);
        contentLayout = (ConstraintLayout) findView(R.id.ctl_content);
    }

    @Override
    protected void afterInit() {

        ShareInfo shareBean = getArguments().getParcelable("data");

        if (shareBean != null) {
            ImageLoader.load(this, shareBean.getAvatar(), avatarView, R.drawable.nopic_circle);
            // With no content text the whole content block is hidden, although its text is still
            // set.
            if (TextUtils.isEmpty(shareBean.getContent())) {
                contentLayout.setVisibility(View.GONE);
            }

            contentText.setText(shareBean.getContent());
            // The label after the bar name depends on the super flag.
            barText.setText(shareBean.getBarName() + " · " + (shareBean.isSupper() ? "超级霸屏" : "重金霸屏"));
            nameText.setText(shareBean.getName());
            shareText.setText(shareBean.getSmallText());
            timeText.setText(getString(R.string.fill_second, shareBean.getDuration()));

            // Without a cover, the photo, the bar line and the duration are all hidden, since they
            // belong to the cover area.
            if (TextUtils.isEmpty(shareBean.getCover())) {
                barText.setVisibility(View.GONE);
                photoView.setVisibility(View.GONE);
                timeText.setVisibility(View.GONE);
            } else {
                ImageLoader.load(this, shareBean.getCover(), photoView, R.drawable.no_pic_longround);
            }
        }
    }

    /**
     * Loads the QR image into its view whenever the caller has a URL, separately from afterInit.
     */
    public void showQrCode(String url) {
        ImageLoader.load(this, url, zxingView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_occupy_share;
    }
}
