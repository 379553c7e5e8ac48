// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;

/**
 * The title bar of the chat screen: a back button on the left, the title, an image button on the right.
 */
public class EaseTitleBar extends RelativeLayout {
    private RelativeLayout leftLayout;
    private RelativeLayout rightLayout;
    private ImageView rightImage;
    private TextView titleView;

    public EaseTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * EaseUI's title bar reads its title, images and background from these XML attributes. This
     * stub passes attrs only to RelativeLayout, so layout attributes for the bar have no effect.
     */
    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseTitleBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_title_bar, this);
        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        rightImage = (ImageView) findViewById(R.id.right_image);
        titleView = (TextView) findViewById(R.id.title);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightLayout.setVisibility(VISIBLE);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }
}
