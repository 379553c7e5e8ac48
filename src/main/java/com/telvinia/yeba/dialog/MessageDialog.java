/*
 * Message dialog that hides the message view when the title is empty and shows a cover image only
 * when one was set through setImageResId.
 */
package com.telvinia.yeba.dialog;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.view.View;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.view.SquareImageView;

/**
 * Description:  信息提示框
 */

public class MessageDialog extends BaseRedPacketDialog {

    private int imageResId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dialog_center_msg;
    }

    @Override
    protected void initViews(View view) {
        messageView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        SquareImageView sivCover = (SquareImageView) view.findViewById(R.id.siv_cover);
        // 0 is the field's default and means no image was set; the cover then keeps the visibility
        // given in the layout.
        if (imageResId != 0) {
            sivCover.setImageResource(imageResId);
            sivCover.setVisibility(View.VISIBLE);
        }
    }

    public void setImageResId(@DrawableRes int imageResId) {
        this.imageResId = imageResId;
    }
}
