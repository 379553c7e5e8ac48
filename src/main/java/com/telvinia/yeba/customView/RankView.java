/*
 * Displays a ranking entry: a circular tinted avatar, head and foot decoration images, a name and
 * a secondary "more" text. It is styled from four RankView attributes read once at construction.
 * The tint color is applied to the avatar background and to both texts. initView also computes a
 * fixed width from the screen width. onMeasure forces that width while keeping the measured
 * height. The text and avatar setters return this so calls can be chained.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppState;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.util.ShapeUtils;

public class RankView extends RelativeLayout {

    private SquareImageView avatarView;
    private TextView nameView;
    private TextView moreView;
    private ImageView footView;

    private int headImageRes;
    private int footImageRes;
    private int tintColor;
    private boolean hasBottomMargin;
    private Context context;
    private int itemWidth;

    public RankView(Context context) {
        this(context, null);
    }

    public RankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height from the normal measure pass is kept. The width is replaced by itemWidth
        // whatever the parent's width spec allows.
        int heigtMeasureSpec = getMeasuredHeight();
        setMeasuredDimension(itemWidth, heigtMeasureSpec);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.rank_view, this, true);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RankView,
                defStyleAttr, 0);
        // Attributes are read by index 0 to 3, so this relies on the declaration order in the
        // RankView styleable. The defaults are orange, iv_first_head, iv_first_foot and false.
        tintColor = array.getColor(0,
                getResources().getColor(R.color.orange));
        headImageRes = array.getResourceId(1,
                R.drawable.iv_first_head);
        footImageRes = array.getResourceId(2,
                R.drawable.iv_first_foot);
        hasBottomMargin = array.getBoolean(3,
                false);
        // The TypedArray must not be read after recycle, so every attribute is copied into fields
        // above first.
        array.recycle();

        avatarView = (SquareImageView) findViewById(R.id.iv_avatar);
        avatarView.setBackgroundDrawable(ShapeUtils.createCircleDrawable(context, tintColor));
        ImageView headView = (ImageView) findViewById(R.id.iv_head);
        headView.setImageResource(headImageRes);
        footView = (ImageView) findViewById(R.id.iv_foot);
        footView.setImageResource(footImageRes);

        nameView = (TextView) findViewById(R.id.tv_name);
        moreView = (TextView) findViewById(R.id.tv_more);

        moreView.setTextColor(tintColor);
        nameView.setTextColor(tintColor);

        LayoutParams nameParams = (LayoutParams) nameView.getLayoutParams();
        LayoutParams avatarParams = (LayoutParams) avatarView.getLayoutParams();

        if (hasBottomMargin){
            nameParams.bottomMargin = DensityUtil.dp2px(context, 2);
            // Integer division happens before the offset is added. For example, with screenWidth
            // 1080 and dp2px returning 60 for 20 and 36 for 12, the width is (1080-60)/3+36 = 376.
            // In the other branch it is 340 minus dp2px(6). AppState.screenWidth is read only
            // here, so later changes to it do not resize an existing view.
            itemWidth = (AppState.screenWidth -DensityUtil.dp2px(context, 20)) / 3 +
                    DensityUtil.dp2px(context, 12);
            avatarParams.bottomMargin = DensityUtil.dp2px(context,  15);
            // The avatar params are written back only in this branch, the only one that changes
            // them.
            avatarView.setLayoutParams(avatarParams);
        }else {
            itemWidth = (AppState.screenWidth -DensityUtil.dp2px(context, 20)) / 3 -
                    DensityUtil.dp2px(context, 6);
            nameParams.bottomMargin = 0;
        }
        nameView.setLayoutParams(nameParams);
    }

    public RankView setName(String name){
        nameView.setText(name);
        return this;
    }

    public RankView setAvatar(String url){
        // The URL and the nopic_circle drawable are both handed to the shared image loader with
        // this view's stored context.
        ImageLoader.load(context, url, avatarView, R.drawable.nopic_circle);
        return this;
    }

    public RankView setMoreText(String moreText){
        moreView.setText(moreText);
        return this;
    }

    /**
     * Unlike the other setters this returns nothing. The drawable is drawn at its intrinsic size,
     * and null clears the left drawable.
     */
    public void setDrawLeft(Drawable drawLeft){
        moreView.setCompoundDrawablesWithIntrinsicBounds(drawLeft, null, null, null);
    }
}
