/*
 * An ImageView that is hidden when created and registers a ClearClickListener on itself;
 * setEditText stores the EditText and adds a ClearTextWatcher to it, and both listeners are given
 * this view.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * 为输入框提供一键清除功能
 */

public class EtDeleteImageView extends ImageView {

    /**
     * Null until setEditText is called. It is package-private, so the listener classes in this
     * package can read it through the view they were given.
     */
    EditText editText;

    public EtDeleteImageView(Context context) {
        this(context, null);
    }

    public EtDeleteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EtDeleteImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        setOnClickListener(new ClearClickListener(this));
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        // Each call adds one more watcher, so calling it twice on the same EditText registers two
        // watchers. An EditText passed earlier keeps its watcher.
        editText.addTextChangedListener(new ClearTextWatcher(this));
    }
}
