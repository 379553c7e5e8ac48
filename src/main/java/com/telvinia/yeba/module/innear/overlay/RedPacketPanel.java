/*
 * Drops a one-line notice from the top of the screen that names the user who sent a red packet.
 * show inflates the header on first use, fills in the avatar and name, asks the listener to
 * schedule the dismissal, and slides the header down. hide slides it back up. Both use the same
 * 105dp offset.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.DensityUtil;

public class RedPacketPanel extends BasePanel {

    private LinearLayout headLayout;
    private ObjectAnimator slideAnimator;
    private ImageView avatarView;
    private TextView nameView;

    public RedPacketPanel(View view) {
        super(view);
    }

    public void show(HXChatroomMessage message) {
        // Inflation happens before the type check, so even a message that is then rejected will
        // inflate the stub.
        if (headLayout == null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.vs_redpacket);
            View magicRoot = stub.inflate();
            headLayout = (LinearLayout) magicRoot.findViewById(R.id.ll_head);

            avatarView = (ImageView) headLayout.findViewById(R.id.iv_avatar);
            nameView = (TextView) headLayout.findViewById(R.id.tv_name);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            headLayout.setLayoutParams(layoutParams);

            headLayout.setTranslationY(-DensityUtil.dp2px(context, 105));
        }
        // only red packet messages are shown
        if (message.getType() != 4) {
            return;
        }

        ImageLoader.loadCircle(context, message.getUser_info().getThumAvatar(), avatarView, R.drawable.nopic_circle);
        nameView.setText(context.getString(R.string.user_send_redpacket, message.getUser_info().getNickname()));

        if (slideAnimator == null) {
            int hideTranslateY = -DensityUtil.dp2px(context, 105);
            // The animator runs explicitly from -105dp to 0 over 1000ms and is built once.
            slideAnimator = ObjectAnimator.ofFloat(headLayout, "translationY", hideTranslateY, 0f).setDuration(1000);
        }
        // This runs before the visibility check, so it fires for every accepted message, even when
        // the header is already down and no new slide follows.
        listener.scheduleDismissTip();

        // The avatar and name above are still updated when the slide is skipped because the header
        // is moving or already showing.
        if (slideAnimator.isStarted() || headLayout.getTranslationY() == 0) {
            return;
        }
        slideAnimator.start();
    }

    public void hide() {
        int hideTranslateY = -DensityUtil.dp2px(context, 105);

        // A new animator is built on each call and runs explicitly from 0. A header that is not at
        // 0 first jumps there and then slides up.
        ObjectAnimator bounceUpX = ObjectAnimator.ofFloat(headLayout, "translationY", 0f, hideTranslateY);
        bounceUpX.setDuration(1000);
        bounceUpX.start();
    }
}
