// Stand-in for EaseUI (Hyphenate's UI library, not served), as the Yeba code uses it.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of extra actions (picture, video, ...) under the input row; each item reports its id when clicked.
 */
public class EaseChatExtendMenu extends GridView {
    private final List<ChatMenuItemModel> itemModels = new ArrayList<>();
    private final ItemAdapter adapter = new ItemAdapter();

    public EaseChatExtendMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EaseChatExtendMenu(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The column count is fixed at four here, and the constructors' attributes are not read
        // for it. EaseUI's menu instead takes the count from a layout attribute, with four as the
        // default.
        setNumColumns(4);
        setAdapter(adapter);
    }

    public void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        ChatMenuItemModel item = new ChatMenuItemModel();
        item.name = getContext().getString(nameRes);
        item.image = drawableRes;
        item.id = itemId;
        item.clickListener = listener;
        itemModels.add(item);
        adapter.notifyDataSetChanged();
    }

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static class ChatMenuItemModel {
        String name;
        int image;
        int id;
        EaseChatExtendMenuItemClickListener clickListener;
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemModels.size();
        }

        @Override
        public ChatMenuItemModel getItem(int position) {
            return itemModels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_menu_item, parent, false);
            }
            final ChatMenuItemModel item = getItem(position);
            ((ImageView) convertView.findViewById(R.id.image)).setImageResource(item.image);
            ((TextView) convertView.findViewById(R.id.text)).setText(item.name);
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.clickListener != null) {
                        item.clickListener.onClick(item.id, v);
                    }
                }
            });
            return convertView;
        }
    }
}
