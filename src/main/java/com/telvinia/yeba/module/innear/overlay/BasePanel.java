package com.telvinia.yeba.module.innear.overlay;

import android.view.View;

/**
 * 聊天室里从 ViewStub 展开的面板（置顶用户、霸屏、红包提示、星空、炫彩），事件回调给 {@link ChatroomEventListener}
 */
public class BasePanel extends BaseOverlay {

    public BasePanel(View root) {
        super(root);
    }
}
