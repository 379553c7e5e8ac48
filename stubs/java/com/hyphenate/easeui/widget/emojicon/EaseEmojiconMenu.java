// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel: a grid with the expressions of the selected group, and a bar with one tab per group
 * and a delete key.
 */
public class EaseEmojiconMenu extends EaseEmojiconMenuBase {
    private final List<EaseEmojiconGroupEntity> groups = new ArrayList<>();
    private final List<EaseEmojicon> shown = new ArrayList<>();
    private LinearLayout tabBar;
    private EmojiconAdapter adapter;

    public EaseEmojiconMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EaseEmojiconMenu(Context context) {
        super(context);
        init(context);
    }

    /**
     * EaseUI's emoji menu pages each group through a ViewPager with a delete key on every page;
     * this stub shows the whole selected group in one grid with a single delete key.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ease_widget_emojicon, this);
        GridView gridView = (GridView) findViewById(R.id.emojicon_grid);
        tabBar = (LinearLayout) findViewById(R.id.emojicon_tab_bar);
        adapter = new EmojiconAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onExpressionClicked(shown.get(position));
                }
            }
        });
        findViewById(R.id.emojicon_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteImageClicked();
                }
            }
        });
    }

    /** Shows these groups, one tab each, the first one selected. */
    public void init(List<EaseEmojiconGroupEntity> groupEntities) {
        groups.clear();
        groups.addAll(groupEntities);
        tabBar.removeAllViews();
        int tabSize = getResources().getDimensionPixelSize(R.dimen.ease_emojicon_tab_size);
        for (int i = 0; i < groups.size(); i++) {
            final int index = i;
            ImageView tab = new ImageView(getContext());
            tab.setImageResource(groups.get(i).getIcon());
            tab.setLayoutParams(new LinearLayout.LayoutParams(tabSize, tabSize));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectGroup(index);
                }
            });
            tabBar.addView(tab);
        }
        if (!groups.isEmpty()) {
            selectGroup(0);
        }
    }

    private void selectGroup(int index) {
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(i == index);
        }
        shown.clear();
        shown.addAll(groups.get(index).getEmojiconList());
        adapter.notifyDataSetChanged();
    }

    private class EmojiconAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public EaseEmojicon getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_row_expression, parent, false);
            }
            EaseEmojicon emojicon = getItem(position);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_expression);
            imageView.setImageResource(emojicon.getIcon());
            imageView.setContentDescription(emojicon.getName() != null ? emojicon.getName() : emojicon.getEmojiText());
            return convertView;
        }
    }
}
