/*
 * Reuses the chat-room input bar for comments: it hides the magic button, sets a fixed hint and a
 * plain bottom background.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.hyphenate.easeui.R;

public class EaseChatPrimaryYehuaMenu extends EaseChatPrimaryChatroomMenu {
    public EaseChatPrimaryYehuaMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EaseChatPrimaryYehuaMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseChatPrimaryYehuaMenu(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // This override runs from the superclass constructors, before this class's own
        // initialisation, so it relies only on inherited views.
        super.init(context);
        magicView.setVisibility(GONE);
        editText.setHint("快来评论下吧...");
        ll_bottom.setBackgroundColor(getResources().getColor(R.color.cell_normal));
    }

    /**
     * Left empty so the input frame keeps its layout background instead of the rounded one.
     */
    @Override
    protected void setInputBg() {

    }
}
