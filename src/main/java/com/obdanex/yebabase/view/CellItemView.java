package com.obdanex.yebabase.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdanex.yebabase.R;
import com.obdanex.yebabase.glide.ImageLoader;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DateUtils2;
import com.obdanex.yebabase.util.ShapeUtils;

public class CellItemView extends RelativeLayout {
    private int srcResId;
    private String desc;
    private ImageView avatarView;
    private TextView descView;
    private TextView sexView;
    private TextView contentView;
    private TextView dateView;
    private ImageView picView;
    private ImageView giftView;

    private TextView distanceView;
    private TextView unreadView;

    private ImageView leftImageView;
    private ImageView headView;
    private ImageView footView;
    private TextView rankTypeView;
    private TextView numberView;
    private TextView leftTextView;
    private ImageView distanceIconView;

    private GradientTextView levelView;
    private ImageView levelIconView;
    private ImageView playView;

    private int cellType;

    public CellItemView(Context context) {
        this(context, null);
    }

    public CellItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        // 获取custom attr 自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CellItemView, defStyleAttr, 0);

        srcResId = a.getResourceId(R.styleable.CellItemView_cell_src, R.drawable.nopic_circle);
        desc = a.getString(R.styleable.CellItemView_desc);
        cellType = a.getInt(R.styleable.CellItemView_c_type, 1);

        a.recycle();


        switch (cellType) {
            case 1:
                LayoutInflater.from(context).inflate(R.layout.item_cell_onecoloum, this, true);
                break;
            case 2:
                LayoutInflater.from(context).inflate(R.layout.item_cell_onecoloum_withsex, this, true);
                break;
            case 3:
                LayoutInflater.from(context).inflate(R.layout.item_cell_yehua_message, this, true);
                break;
            case 4:
                LayoutInflater.from(context).inflate(R.layout.item_cell_near_person, this, true);
                break;
            case 5:
                LayoutInflater.from(context).inflate(R.layout.item_cell_rank_top1, this, true);
                break;
            case 6:
                LayoutInflater.from(context).inflate(R.layout.item_cell_rank_top3, this, true);
                break;
            case 7:
                LayoutInflater.from(context).inflate(R.layout.item_cell_rank_normal, this, true);
                break;
            case 8:
                LayoutInflater.from(context).inflate(R.layout.item_cell_atme, this, true);
                break;
            case 9:
                LayoutInflater.from(context).inflate(R.layout.item_cell_gift, this, true);
                break;
            default:
                break;
        }


        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        descView = (TextView) findViewById(R.id.tv_desc);
        sexView = (TextView) findViewById(R.id.tv_sex);
        contentView = (TextView) findViewById(R.id.tv_content);
        dateView = (TextView) findViewById(R.id.tv_date);
        picView = (ImageView) findViewById(R.id.iv);
        giftView = (ImageView) findViewById(R.id.iv_gift);
        distanceView = (TextView) findViewById(R.id.tv_distance);
        unreadView = (TextView) findViewById(R.id.tv_unread_message);

        leftImageView = (ImageView) findViewById(R.id.iv_left);
        headView = (ImageView) findViewById(R.id.iv_head);
        footView = (ImageView) findViewById(R.id.iv_foot);
        numberView = (TextView) findViewById(R.id.tv_number);
        rankTypeView = (TextView) findViewById(R.id.tv_ranktype);
        leftTextView = (TextView) findViewById(R.id.tv_left);

        distanceIconView = (ImageView) findViewById(R.id.iv_distance);
        levelView = (GradientTextView) findViewById(R.id.tv_level);
        levelIconView = (ImageView) findViewById(R.id.iv_level);

        playView = (ImageView) findViewById(R.id.iv_play);

        avatarView.setImageResource(srcResId);
        descView.setText(desc);
    }

    public CellItemView loadAvatar(Context context, String url) {
        ImageLoader.loadCircle(context, url, avatarView, R.drawable.nopic_circle);
        return this;
    }

    public CellItemView setDesc(String text) {
        descView.setText(text);
        return this;
    }

    public CellItemView setLevel(String levelUrl, String levelText, String startColor, String endColor) {
        levelView.setVisibility(VISIBLE);
        levelIconView.setVisibility(VISIBLE);

        ImageLoader.load(getContext(), levelUrl, levelIconView);
        levelView.setText(levelText);
        levelView.setTextColor(startColor, endColor);
        return this;
    }

    public CellItemView hideLevel() {
        levelIconView.setVisibility(GONE);
        levelView.setVisibility(GONE);
        return this;
    }

    public CellItemView setSexWithText(int sexString, String dateString) {
        sexView.setSelected(sexString != 1);
        sexView.setText(DateUtils2.getAgeYears(dateString));
        return this;
    }

    public CellItemView setSexSelected(int sex) {
        sexView.setSelected(sex != 1);
        return this;
    }


    public CellItemView setSexFromFlag(String sexFlag, String dateString) {
        sexView.setSelected("1".equals(sexFlag));
        sexView.setText(dateString);
        return this;
    }

    public CellItemView setContent(String content) {
        contentView.setText(content);
        return this;
    }

    public CellItemView setDate(String date) {
        dateView.setText(date);
        return this;
    }

    public CellItemView setPicture(Context context, String path, boolean isVideo) {
        if (TextUtils.isEmpty(path))
            picView.setVisibility(GONE);
        else {
            picView.setVisibility(VISIBLE);
            ImageLoader.load(context, path + AppGlobals.imageThumbSuffix, picView, R.drawable.nopic_round);
        }
        playView.setVisibility(isVideo ? VISIBLE : GONE);

        return this;
    }

    public CellItemView setContentSpannable(Spannable text) {
        contentView.setText(text, TextView.BufferType.SPANNABLE);

        return this;
    }

    public CellItemView setDistance(String distance) {
        if (distance == null) {
            distanceView.setVisibility(GONE);
            distanceIconView.setVisibility(GONE);
        } else
            distanceView.setText(distance);

        return this;
    }

    public CellItemView setUnreadCount(int count) {
        if (count > 0) {
            unreadView.setVisibility(VISIBLE);
            unreadView.setText(count + "");
        } else {
            unreadView.setVisibility(GONE);
        }

        return this;
    }

    public CellItemView setLeftText(String left) {
        leftTextView.setText(left);

        return this;
    }


    public CellItemView setNumber(String number) {
        numberView.setText(number);

        return this;
    }

    public CellItemView setNumberSpannable(SpannableString number) {
        numberView.setText(number);

        return this;
    }

    public CellItemView setRankType(String rankType) {
        rankTypeView.setText(rankType);

        return this;
    }


    public CellItemView setAvatarBackground(Activity context, int color) {
        GradientDrawable normal = ShapeUtils.createDrawable(context, color);
        avatarView.setBackgroundDrawable(normal);
        return this;
    }

    public CellItemView setLeftImage(int resId) {
        leftImageView.setImageResource(resId);

        return this;
    }

    public CellItemView setHeadImage(int resId) {
        headView.setImageResource(resId);

        return this;
    }

    public CellItemView setFootImage(int resId) {
        footView.setImageResource(resId);

        return this;
    }

    public CellItemView setGiftImage(Context context, String path) {
        ImageLoader.load(context, path, giftView);
        return this;
    }
}
