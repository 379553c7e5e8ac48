/*
 * Hosts the message tab: it sets the toolbar title, places a ConversationListFragment in the
 * fl_contanier container, and asks that list to refresh its conversations each time the tab
 * becomes visible.
 */
package com.telvinia.yeba.module.main.bar;

import android.view.View;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;

public class MessageFragment extends BaseFragment{

    private ConversationListFragment messageListFragment;

    @Override
    protected void initData() {
        ((TextView) findView(R.id.toolbar_title)).setText(R.string.message);
        findView(R.id.iv_toolbar_back).setVisibility(View.GONE);
        messageListFragment = new ConversationListFragment();
        // The child fragment manager keeps the list inside this fragment, and replace leaves a
        // single list in the container.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_contanier, messageListFragment).commit();
    }

    @Override
    protected void afterInit() {
        // Passing the flag check only clears shouldLoad; no other loading happens here.
        if (! (created && userVisible && shouldLoad) ) return;
        shouldLoad = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_fragment_with_title;
    }


    public ConversationListFragment getMessageListFragment() {
        return messageListFragment == null ? null : messageListFragment;
    }

    @Override
    protected void onVisible() {
        afterInit();
        // messageListFragment is set only in initData, so it is null before then.
        if( messageListFragment != null ){
            messageListFragment.refreshConversations();
        }
    }


}
