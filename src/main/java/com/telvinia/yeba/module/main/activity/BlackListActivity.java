/*
 * Shows the user's blacklist as a letter-indexed list and lets them open a blocked user's profile
 * or unblock one. The list is loaded from ApiClient into userList, which the adapter shares.
 * initSwipeBack gives each entry a catalog letter from the pinyin of its nickname and sorts by it,
 * and fillData and the IndexView use that letter for section headers and jumps. A long click opens
 * a reusable confirm dialog that calls removeFromBlacklist, drops the row and posts an
 * UploadParams event. changeItem is registered on EventBus in initToolbar and unregistered in
 * onDestroy, and it re-adds or removes selectedUser when such an event arrives.
 */
package com.telvinia.yeba.module.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.customView.IndexView;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.BlackUser;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.params.UploadParams;
import com.obdanex.yebabase.util.pinyin.PinyinHelper;
import com.obdanex.yebabase.view.CellItemView;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 黑名单列表
 */
public class BlackListActivity extends BaseActivity implements BGAOnItemChildClickListener, BGAOnItemChildLongClickListener, EmptyView.OnErrorRetryListener {

    private LinearLayoutManager layoutManager;
    private BlackUserAdapter adapter;

    /**
     * Backing list handed to the adapter by reference in initToolbar, so loads, sorts and EventBus
     * changes edit it in place and then call notifyDataSetChanged.
     */
    private List<BlackUser> userList = new ArrayList<>();
    private ChooseDialog2 dialog;
    /**
     * Entry last opened by a row click or last removed by an unblock; changeItem acts on this
     * object, so it has to be set before an UploadParams event arrives.
     */
    private BlackUser selectedUser;
    /**
     * Row of the latest long click, kept in a field because the dialog's confirm listener is
     * created only once.
     */
    private int longClickPosition;

    @Override
    protected void initToolbar() {
        // Registration lets changeItem receive UploadParams events, including the one this screen
        // posts after an unblock.
        EventBus.getDefault().register(this);

        super.initToolbar();
        IndexView indexView = (IndexView) getView2(R.id.indexview);
        indexView.setTipTv((TextView) getView2(R.id.tv_recyclerindexview_tip));
        emptyView = (EmptyView) getView2(R.id.tv_empty);
        emptyView.setOnErrorRetryListener(this);
        recyclerView = (LoadRecyclerView) getView2(R.id.rv);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        adapter = new BlackUserAdapter(recyclerView,this);
        adapter.setDatas(userList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener((BGAOnItemChildClickListener) this);
        adapter.setOnItemChildLongClickListener((BGAOnItemChildLongClickListener) this);

        indexView.setOnChangedListener(new IndexView.OnIndexChangedListener() {
            @Override
            public void onLetterSelected(String catalog) {
                // Finds the first row whose catalog letter equals the tapped letter; -1 means no
                // entry starts with it, so the list stays where it is.
                int position = adapter.findCatalogPosition(catalog.charAt(0));
                if (position != -1) {
                    // 第一个参数是要跳转到的位置
                    layoutManager.scrollToPosition(position);
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard2();
                // Returning false lets the RecyclerView still handle the touch, so scrolling works
                // while the keyboard is hidden.
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                hideKeyboard2();
            }
        });
    }

    @Override
    protected void initViews() {
        setupSwipeListener();
    }

    private void setupSwipeListener() {
        // The response is cast to a list of BlackUser, so the blacklist call has to emit that
        // type.
        ErrorSubscriber observer = new ErrorSubscriber(refreshLayout, recyclerView) {
            @Override
            public void onNext(Object o) {
                addUsers((List<BlackUser>) o);
            }

            public void addUsers(List<BlackUser> users) {
                // Appends rather than replaces, then sorts before notifying so rows appear with
                // their catalog letters set and in index order.
                userList.addAll(users);
                initSwipeBack();
                adapter.notifyDataSetChanged();
            }
        };
        ApiClient.getInstance().getBlackUserList().subscribe(observer);
        addSubscription(observer);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeItem(UploadParams params){
        // When overwrite is true, selectedUser goes back in with the id and update time carried in
        // key and token, and is re-sorted into its letter section. Otherwise that same object is
        // removed from the list.
        if (params.overwrite) {
            selectedUser.setId(params.key);
            selectedUser.setUpdated_at(params.token);
            userList.add(selectedUser);
            initSwipeBack();
        }else{
            userList.remove(selectedUser);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.ease_blacklist);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_attention;
    }

    @Override
    public void onRetry() {
        setupSwipeListener();
    }


    /**
     * 侧滑栏的排序
     */
    public void initSwipeBack() {
        CatalogComparator cmp = new CatalogComparator();
        PinyinHelper pinyin = PinyinHelper.getInstance();
        // Each nickname is turned into pinyin, and its first character, upper-cased, becomes the
        // catalog letter; for example a pinyin of "zhang" gives "Z", and an empty result gives
        // "#". The list is then sorted with CatalogComparator.
        for (BlackUser user : userList) {
            String result = pinyin.toPinyin(user.getReceiver_user_info().getNickname());
            if(result.length()==0){
                user.getReceiver_user_info().setTopc("#");
            }else{
                user.getReceiver_user_info().setTopc(result.substring(0, 1).toUpperCase());
            }
        }
        Collections.sort(userList, cmp);
    }


    private class BlackUserAdapter extends BGARecyclerViewAdapter<BlackUser>{

        private Activity activity;

        public BlackUserAdapter(RecyclerView recyclerView,Activity context) {
            super(recyclerView, R.layout.item_attention);
            this.activity = context;
        }

        @Override
        protected void fillData(BGAViewHolderHelper helper, int position, BlackUser item) {
            User user = item.getReceiver_user_info();
            CellItemView cellItemView = helper.getView(R.id.cellItemView);
            FrameLayout frameLayout = helper.getView(R.id.fl_diver);
            cellItemView.setDesc(user.getNickname());
            int catalog = getCatalogChar(position);
            TextView catalogTv = helper.getTextView(R.id.tv_item_indexview_catalog);
            // Headers show only on the first row of each catalog: with letters A, A, B the header
            // is visible at rows 0 and 2, and row 1 shows the divider frame instead.
            if (position == findCatalogPosition(catalog)) {
                catalogTv.setVisibility(View.VISIBLE);
                catalogTv.setText(user.getTopc());
                frameLayout.setVisibility(View.GONE);
            } else {
                catalogTv.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
            }

            cellItemView.setSexWithText(user.getGender(),user.getBirthday()).loadAvatar(activity,user.getThumAvatar());
        }

        @Override
        public void setItemChildListener(BGAViewHolderHelper helper) {
            helper.setItemChildClickListener(R.id.tv_item_indexview_catalog);
            helper.setItemChildClickListener(R.id.cellItemView);
            helper.setItemChildLongClickListener(R.id.cellItemView);
        }

        /**
         * 根据position 获取 对应 catalog 的 char
         * @param position 当前位置
         * @return 返回 catalog 的 char
         */
        public int getCatalogChar(int position) {
            // Returns the first character of the stored catalog letter as it is, while
            // findCatalogPosition upper-cases before comparing.
            return mDatas.get(position).getReceiver_user_info().getTopc().charAt(0);
        }

        /**
         * 根据 char 获取它所对应的 position
         * @param curChar 想要需要查找的 char
         * @return 该 char 所对应在列表中的位置
         */
        public int findCatalogPosition(int curChar) {
            // Linear scan from the top that returns the first match, or -1 when no row has that
            // letter; its cost grows with the list size.
            int position = -1;
            for (int i = 0; i < getItemCount(); i++) {
                if (mDatas.get(i).getReceiver_user_info().getTopc().toUpperCase().charAt(0) == curChar) {
                    position = i;
                    break;
                }
            }
            return position;
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        switch (view.getId()) {
            case R.id.cellItemView:
                // Stores the tapped entry as selectedUser so a later UploadParams event can act on
                // it, and opens the profile with both the user id and the blacklist entry id.
                User user = adapter.getItem(position).getReceiver_user_info();
                selectedUser = adapter.getItem(position);
                UserActivity.startWithAnimation(this, user.getId(), user.getThumAvatar(), user.getNickname(), view, adapter.getItem(position).getId());
                break;
            case R.id.tv_item_indexview_catalog:
                hideKeyboard2();
                break;
        }
    }

    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View view, int position) {
        longClickPosition = position;
        // The dialog and its listener are built on the first long click only and shown again on
        // later ones.
        if (dialog == null) {
            dialog = new ChooseDialog2();
            dialog.setIconResId(R.drawable.ic_attention);
            dialog.setTitle(getString(R.string.cancel_to_blacklist));
            dialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String argument) {
                    // the dialog is reused, so take the position of the latest long click
                    final int removePosition = longClickPosition;
                    // removePosition is fixed when confirm is pressed, so the request and the
                    // removal after it refer to the same row even if another long click happens
                    // meanwhile.
                    ErrorSubscriber subscriber=new ErrorSubscriber<Object>(){
                        @Override
                        public void onNext(Object object) {
                            showToastRes(R.string.cancel_blacklist_succeed);
                            // Removing by position returns the entry, which becomes selectedUser
                            // so the UploadParams event posted next can act on it.
                            selectedUser = adapter.getDatas().remove(removePosition);
                            adapter.notifyDataSetChanged();
                            // This screen is itself registered, so its own changeItem receives
                            // this event and handles it according to the event's overwrite flag.
                            EventBus.getDefault().post(new UploadParams());
                        }
                    };
                    ApiClient.getInstance().removeFromBlacklist(adapter.getItem(removePosition).getId()).subscribe(subscriber);
                    addSubscription(subscriber);
                }
            });
        }
        dialog.show(getSupportFragmentManager(), "cancelblack");
        return true;
    }

    public class CatalogComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            return compareCatalog((BlackUser) object1, (BlackUser) object2);
        }

        public int compareCatalog(BlackUser u1, BlackUser u2) {
            // A "@" catalog on u1 or a "#" on u2 gives -1 at once, and otherwise a "#" on u1 or a
            // "@" on u2 gives 1. So "@" entries sort first, "#" entries last, and the rest by
            // string order; for example u1 "#" against u2 "A" gives 1.
            if(!"@".equals(u1.getReceiver_user_info().getTopc())&&!"#".equals(u2.getReceiver_user_info().getTopc())){
                if("#".equals(u1.getReceiver_user_info().getTopc())||"@".equals(u2.getReceiver_user_info().getTopc())){
                    return 1;
                }else{
                    return u1.getReceiver_user_info().getTopc().compareTo(u2.getReceiver_user_info().getTopc());
                }
            }
            return -1;
        }
    }

    public static void start(Activity context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus before the base teardown, pairing the register in initToolbar.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
