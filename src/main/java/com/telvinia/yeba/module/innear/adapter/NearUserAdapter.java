/*
 * Adapter that only forwards its constructor arguments to BarPersonAdapter, so it lists and binds
 * people exactly as that adapter does.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * 送礼时选择酒吧里的人，与 {@link BarPersonAdapter} 相同
 */
public class NearUserAdapter extends BarPersonAdapter {

    public NearUserAdapter(RecyclerView recyclerView, int itemLayoutId, Context context) {
        super(recyclerView, itemLayoutId, context);
    }
}
