/*
 * Wraps MagicColorAdapter with its own Listener. It registers itself as the parent's
 * color-selected listener and forwards each chosen MagicColor to the Listener set here; a choice
 * made while no Listener is set is dropped.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.support.v7.widget.RecyclerView;

import com.obdanex.yebabase.bean.gsonbean.MagicColor;

/**
 * 旧聊天室（ChatroomActivity）的炫彩字体选择面板：选中一种炫彩后通知 {@link Listener}
 */
public class MagicAdapter extends MagicColorAdapter implements MagicColorAdapter.OnColorSelectedListener {

    private Listener listener;

    public MagicAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        // super picks the parent's setListener, because this class's setListener takes the
        // different Listener type.
        super.setListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onMagicSelected(MagicColor magicColor) {
        if (listener != null) {
            listener.onMagicColorChosen(magicColor);
        }
    }

    public interface Listener {
        void onMagicColorChosen(MagicColor magicColor);
    }
}
