/*
 * Reuses TabPagerAdapter unchanged for the old mentions screen; the only addition is a constructor
 * that passes the fragment manager through.
 */
package com.telvinia.yeba.module.innear.adapter;

import android.support.v4.app.FragmentManager;

/**
 * 旧“提到我的”页（AtMeActivity）的分页，与聊天室消息页 {@link TabPagerAdapter} 相同
 */
public class AtMeFragmentAdapter extends TabPagerAdapter {

    public AtMeFragmentAdapter(FragmentManager fm) {
        super(fm);
    }
}
