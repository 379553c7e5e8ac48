/*
 * Base for overlays: holds the root view, its context and an optional chatroom listener that the
 * animation subclasses call when they finish.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.content.Context;
import android.view.View;

public class BaseOverlay {

    protected View view;
    protected Context context;
    protected ChatroomEventListener listener;

    public BaseOverlay(View root){
        this.view = root;
        this.context = root.getContext();
    }

    public void setListener(ChatroomEventListener listener) {
        this.listener = listener;
    }
}
