/*
 * Binds a list of strings into popup rows in one of six styles fixed by itemType at construction:
 * share/report rows with icons, single-choice text with a highlighted index, logo images, action
 * rows with delete/report icons, recruit rows with per-position icons, and classify grid cells
 * with a selected marker. fillData sends each row to the matching bind method; setSelectedIndex
 * and setClassifyTags change the selection state and rebind every row.
 */
package com.telvinia.yeba.dialog;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

public class PopupItemAdapter extends BGARecyclerViewAdapter<String> {
    public static final int TYPE_SHARE_REPORT = 1;
    public static final int TYPE_SINGLE_CHOICE = 2;
    public static final int TYPE_LOGO = 3;
    public static final int TYPE_ACTION = 4;
    public static final int TYPE_RECRUIT = 5;
    public static final int TYPE_CLASSIFY = 6;

    /**
     * Selected classify positions as decimal strings, e.g. "3" marks the fourth cell; an empty
     * list is seeded with "0" and "1" on the next classify bind.
     */
    private List<String> classifyTags = new ArrayList<>();


    /**
     * Highlighted row in single-choice mode; it starts at 0, so the first row is red until
     * changed.
     */
    private int selectedIndex;
    private List<Integer> indices;


    /**
     * Stays TYPE_SHARE_REPORT when the two-argument constructor is used.
     */
    private int itemType = TYPE_SHARE_REPORT;
    private Context context;

    public PopupItemAdapter(RecyclerView recyclerView, int itemLayoutId) {
        super(recyclerView, itemLayoutId);
        context = recyclerView.getContext();
    }
    public PopupItemAdapter(RecyclerView recyclerView, int itemLayoutId, int itemType) {
        this(recyclerView, itemLayoutId);
        this.itemType = itemType;

    }
    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, String item) {
        // An itemType outside 1 to 6 matches no case, and the row is left unbound.
        switch (itemType) {
            case TYPE_SHARE_REPORT:
                bindShareItem(helper, position, item);
                break;
            case TYPE_SINGLE_CHOICE:
                bindSingleChoiceItem(helper, position, item);
                break;
            case TYPE_LOGO:
                bindLogoItem(helper, position, item);
                break;
            case TYPE_ACTION:
                bindActionItem(helper, position, item);
                break;
            case TYPE_RECRUIT:
                bindRecruitItem(helper, position, item);
                break;
            case TYPE_CLASSIFY:
                bindClassifyItem(helper, position, item);
                break;
        }
    }

    private void bindRecruitItem(BGAViewHolderHelper helper, int position, String item) {
        TextView tv = helper.getTextView(R.id.tv_popupwindow);
        tv.setText(item);
        ImageView extraView = helper.getImageView(R.id.iv_extra);
        extraView.setVisibility(View.VISIBLE);
        // Icons are tied to positions 0 to 2, so the item order must follow employ, mine, resume.
        if (position == 0) {//employ
            extraView.setImageResource(R.drawable.ic_recruit_employ);
        } else if (position == 1) {//mine
            extraView.setImageResource(R.drawable.ic_recruit_mine);
        } else if (position == 2) {//resume
            extraView.setImageResource(R.drawable.ic_recruit_resume);
        }
    }

    private void bindActionItem(BGAViewHolderHelper helper, int position, String item) {
        TextView tv = helper.getTextView(R.id.tv_popupwindow);
        tv.setText(item);
        ImageView extraView = helper.getImageView(R.id.iv_extra);
        extraView.setVisibility(View.VISIBLE);
        // The icon is chosen by comparing the item text with the delete and report strings, so the
        // text must match those resources exactly; for any other text the image view is made
        // visible but no icon is set here.
        if (context.getResources().getString(R.string.delete).equals(item)) {
            extraView.setImageResource(R.drawable.ic_delete_goddess);
        } else if (context.getResources().getString(R.string.report).equals(item)) {
            extraView.setImageResource(R.drawable.btn_report);
        }
    }

    private void bindShareItem(BGAViewHolderHelper helper, int position, String item) {
        TextView tv = helper.getTextView(R.id.tv_popupwindow);
        tv.setText(item);
        ImageView extraView = helper.getImageView(R.id.iv_extra);
        extraView.setVisibility(View.VISIBLE);

        // Position 0 picks its icon by text (share or republish), and position 1 always gets the
        // report icon.
        if (position == 0) {
            if (this.context.getString(R.string.share).equals(item)) {
                extraView.setImageResource(R.drawable.btn_share);
            } else if (this.context.getString(R.string.republish).equals(item)) {
                extraView.setImageResource(R.drawable.btn_resend);
            }
        } else if (position == 1) {
            extraView.setImageResource(R.drawable.btn_report);
        }
        // Every row except the last shows its divider, e.g. with 2 items only position 0 does.
        if (position + 1 != getItemCount()) {
            helper.getView(R.id.v_diver).setVisibility(View.VISIBLE);
        }
    }

    private void bindSingleChoiceItem(BGAViewHolderHelper helper, int position, String item) {
        TextView tv = helper.getTextView(R.id.tv_popupwindow);
        tv.setText(item);
        // The selected row is red and all others use resume_text_white.
        if (position == selectedIndex) {
            tv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.resume_text_white));
        }
        if (position + 1 != getItemCount()) {
            helper.getView(R.id.v_diver).setVisibility(View.VISIBLE);
        }
    }

    private void bindClassifyItem(BGAViewHolderHelper helper, int position, String item) {
        ImageView imageView = helper.getImageView(R.id.iv_circle);
        TextView tv = helper.getTextView(R.id.tv_classify);
        tv.setText(item);
        // Seeding happens during binding, so with no tags set the first two cells show as
        // selected; the seed goes into whatever list setClassifyTags stored, since that list is
        // kept by reference.
        if (classifyTags.size() == 0) {
            classifyTags.add("0");
            classifyTags.add("1");
        }
        // position + "" turns the int into the string form that classifyTags holds.
        imageView.setSelected(classifyTags.contains(position + ""));
    }

    private void bindLogoItem(BGAViewHolderHelper helper, int position, String item) {
        // item is the image source passed to ImageLoader, and icon_classify__all is the
        // placeholder.
        ImageLoader.load(context, item, helper.getImageView(R.id.iv_logo), R.drawable.icon_classify__all);
    }

    /**
     * notifyDataSetChanged rebinds all rows, which also clears the old highlight.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        notifyDataSetChanged();
    }

    public void setClassifyTags(List<String> classifyTags) {
        this.classifyTags = classifyTags;
        notifyDataSetChanged();
    }
}
