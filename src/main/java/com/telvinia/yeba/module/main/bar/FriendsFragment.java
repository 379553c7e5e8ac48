/*
 * Shows the user's followed accounts as a list grouped by initial letter, and keeps that list
 * current. The list is fetched from the API after setup, sorted by the first pinyin letter of each
 * remark name or nickname, and shown through an adapter that the side index bar scrolls. EventBus
 * events for follow, unfollow, blocking and remark changes edit the same list, then re-sort or
 * refresh it and save it as JSON under the "follows" cache key. The search box looks up an ID and
 * opens that user's page. Long-pressing an item asks whether to unfollow.
 */
package com.telvinia.yeba.module.main.bar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.telvinia.yeba.customView.IndexView;
import com.telvinia.yeba.dialog.BaseRedPacketDialog;
import com.telvinia.yeba.dialog.ChooseDialog2;
import com.telvinia.yeba.module.main.adapter.AttentionAdapter;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.APIError;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.Remark;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.params.StringPair;
import com.obdanex.yebabase.bean.params.UploadParams;
import com.obdanex.yebabase.bean.params.UserOrText;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.CacheManager;
import com.obdanex.yebabase.util.LogUtils;
import com.obdanex.yebabase.util.pinyin.PinyinComparator;
import com.obdanex.yebabase.util.pinyin.PinyinHelper;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendsFragment extends BaseFragment implements View.OnClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener, cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener, EmptyView.OnErrorRetryListener {
    private LinearLayoutManager layoutManager;
    private EditText searchInput;
    private BaseActivity hostActivity;
    private ChooseDialog2 attentionDialog;
    /**
     * Refers to the same list object as AppGlobals.metaDataList, so clearing or adding here
     * changes that shared list as well.
     */
    private List<MetaData<User, Remark>> friends = AppGlobals.metaDataList;
    /**
     * Kept in a field because the dialog's confirm listener is built only once and must read the
     * latest long-pressed position, not the one captured on first creation.
     */
    private int clickedPosition;//长按点击的position
    private AttentionAdapter friendsAdapter;
    private ImageView searchButton;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_attention;
    }

    @Override
    protected void initData() {
        hostActivity = (BaseActivity) getActivity();
        IndexView indexView = findView(R.id.indexview);
        TextView tipTv = findView(R.id.tv_recyclerindexview_tip);
        indexView.setTipTv(tipTv);
        searchInput = findView(R.id.et_yebaid);
        searchButton = findView(R.id.iv_search);
        searchButton.setOnClickListener(this);
        searchButton.setOnTouchListener(getTopBar());
        emptyView = findView(R.id.tv_empty);
        emptyView.setDatas(getString(R.string.no_attention), R.drawable.ic_noattention);
        emptyView.setOnErrorRetryListener(this);
        recyclerView = findView(R.id.rv);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setEmptyView(emptyView);
        friendsAdapter = new AttentionAdapter(recyclerView, getActivity());
        // The list is sorted before being handed to the adapter so index letters are set when the
        // first rows bind.
        sortFriends();
        friendsAdapter.setDatas(friends);
        recyclerView.setAdapter(friendsAdapter);
        friendsAdapter.setOnItemChildClickListener((cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener) this);
        friendsAdapter.setOnItemChildLongClickListener((cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildLongClickListener) this);
        indexView.setOnChangedListener(new IndexView.OnIndexChangedListener() {
            @Override
            public void onLetterSelected(String s) {
                char letter = s.charAt(0);
                int position = friendsAdapter.findCatalogPosition(letter);
                // A result of -1 means no item has that letter, so the list stays where it is.
                if (position != -1) {
                    layoutManager.scrollToPosition(position);
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hostActivity.hideKeyboard2();
                // Returning false leaves the touch unconsumed, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int dx) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                hostActivity.hideKeyboard2();
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hostActivity.hideKeyboard2();
                    // The Enter key runs the same search path as tapping the search icon.
                    // Returning false still passes the key on to the EditText.
                    searchButton.performClick();
                }
                return false;
            }
        });


    }

    @Override
    protected void afterInit() {
        // Registration here is paired with unregistering in onDestroyView, so event handlers run
        // only while the view exists.
        EventBus.getDefault().register(this);
        fetchFriends();
    }

    private void fetchFriends() {
        // The ptrFrame and recyclerView are passed so the error subscriber can handle failures
        // against the list view. onRetry from the empty view calls this method again.
        ErrorSubscriber<List<MetaData<User, Remark>>> followSubscriber = new ErrorSubscriber<List<MetaData<User, Remark>>>(ptrFrame, recyclerView) {
            @Override
            public void onNext(List<MetaData<User, Remark>> metaDataList) {
                LogUtils.log("获取用户好友列表成功");
                // Contents are replaced in place rather than reassigned, keeping the shared global
                // list and this field as the same object.
                friends.clear();
                friends.addAll(metaDataList);
                sortFriends();
                friendsAdapter.notifyDataSetChanged();
            }

        };
        ApiClient.getInstance().getFollows().subscribe(followSubscriber);
        addSubscription(followSubscriber);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // searchInput is null until initData runs, which also means hostActivity is not set yet,
        // so this check prevents a call before setup.
        if (!isVisibleToUser && searchInput != null) {
            hostActivity.hideKeyboard2();
        }
    }


    /**
     * 长按删除好友
     */
    @Override
    public boolean onItemChildLongClick(ViewGroup parent, View view, final int position) {
        clickedPosition = position;
        // The dialog and its listener are created on the first long press only. Later presses
        // reuse them, and clickedPosition carries the new target.
        if (attentionDialog == null) {
            attentionDialog = new ChooseDialog2();
            attentionDialog.setIconResId(R.drawable.ic_attention);
            attentionDialog.setTitle(getString(R.string.confirm_no_attent));
            attentionDialog.setListener(new BaseRedPacketDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String value) {
                    ErrorSubscriber<Object> unfollow = new ErrorSubscriber<Object>() {
                        @Override
                        public void onNext(Object o) {
                            showToast(getString(R.string.delete_attention_success));
                            friendsAdapter.getDatas().remove(clickedPosition);
                            friendsAdapter.notifyDataSetChanged();
                            // The list is saved only after the server confirms the unfollow, so
                            // the cache matches the new state.
                            CacheManager.getInstance(AppGlobals.appContext).put("follows", new Gson().toJson(friends));
                        }
                    };
                    // The item is read at confirm time using clickedPosition, after it was set by
                    // the latest long press.
                    ApiClient.getInstance().unfollow(friendsAdapter.getItem(clickedPosition).getData().getId()).subscribe(unfollow);
                    addSubscription(unfollow);
                }
            });
        }

        attentionDialog.show(getFragmentManager(), "attention");
        // Returning false does not claim the long click as consumed.
        return false;
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View view, int position) {
        switch (view.getId()) {
            case R.id.cellItemView:
                User keyWord = friendsAdapter.getItem(position).getData();
                UserActivity.start(getActivity(), keyWord.getId(),
                        keyWord.getThumAvatar(), keyWord.getNickname(), view);

                break;
            // Tapping a letter header only hides the keyboard. It does not open a user.
            case R.id.tv_item_indexview_catalog: {
                hostActivity.hideKeyboard2();
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search: {
                final String yebaId = searchInput.getText().toString().trim();
                // IDs shorter than five characters are rejected without a request, for example
                // "1234" after trimming.
                if (yebaId.length() < 5) {
                    showToastRes(R.string.input_currect_yeba_num);
                } else {
                    hostActivity.hideKeyboard2();
                    hostActivity.showLoadingDialog(R.string.searching_user);
                    ProgressSubscriber<User> getWhat = new ProgressSubscriber<User>(hostActivity) {
                        @Override
                        public void onNext(User user) {
                            hostActivity.dismissLoadingDialog();
                            // Opens the page with the typed ID and empty avatar and name, not with
                            // fields from the returned User.
                            UserActivity.start(getActivity(), yebaId, "", "", null);
                            hostActivity.hideKeyboard2();
                        }

                        @Override
                        public void handleApiError(APIError error) {
                            super.handleApiError(error);
                            // On an API error the keyboard is shown again on the search box, so
                            // the user can fix the ID.
                            hostActivity.showKeyboard(searchInput);
                        }

                    };
                    ApiClient.getInstance().getUserCached(yebaId).subscribe(getWhat);
                    addSubscription(getWhat);

                }
            }
            break;
        }
    }

    /**
     * Sets each entry's index letter and then sorts the list. A remark name takes precedence over
     * the nickname. The first character of its pinyin is uppercased, so a pinyin starting with "z"
     * gives "Z". An empty pinyin gives "#".
     */
    public void sortFriends() {
        PinyinComparator pinyinComparator = new PinyinComparator();
        PinyinHelper helper = PinyinHelper.getInstance();
        for (MetaData<User, Remark> entity : friends) {
            String pinYin;
            Remark remark = entity.getMeta();
            if (remark == null || TextUtils.isEmpty(remark.getRemark_name())) {
                pinYin = helper.toPinyin(entity.getData().getNickname());
            } else {
                pinYin = helper.toPinyin(remark.getRemark_name());
            }
            if (pinYin.length() == 0) {
                entity.getData().setTopc("#");
            } else {
                entity.getData().setTopc(pinYin.substring(0, 1).toUpperCase());
            }
        }
        Collections.sort(friends, pinyinComparator);
    }

    /**
     * Builds an entry with an empty Remark, so the letter comes from the nickname. The caller must
     * refresh the adapter.
     */
    public void addFriend(User newClient) {
        PinyinComparator pinyinComparator = new PinyinComparator();
        String pinYin = PinyinHelper.getInstance().toPinyin(newClient.getNickname());
        newClient.setTopc(pinYin.length() == 0 ? "#" : pinYin.substring(0, 1).toUpperCase());
        MetaData<User, Remark> entry = new MetaData<>();
        entry.setData(newClient);
        entry.setMeta(new Remark());
        friends.add(entry);
        Collections.sort(friends, pinyinComparator);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowStatus(UserOrText followedClient) {
        // A non-null text holds the ID of an account to remove from the list. Otherwise, user is
        // the account to add.
        if (followedClient.text != null) {
            for (MetaData<User, Remark> entity : friends) {
                if (entity.getData().getId().equals(followedClient.text)) {
                    friends.remove(entity);
                    CacheManager.getInstance(AppGlobals.appContext).put("follows", new Gson().toJson(friends));
                    // The loop stops right after the removal, so the for-each iterator never moves
                    // on over the changed list.
                    break;
                }
            }
        } else {
            addFriend(followedClient.user);
            friendsAdapter.notifyDataSetChanged();
            CacheManager.getInstance(AppGlobals.appContext).put("follows", new Gson().toJson(friends));
            return;
        }
        friendsAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBlackStatus(UploadParams blackClient) {
        // Only a non-null value, taken as the blocked user's ID, causes a removal. A null value
        // returns without refreshing.
        if (blackClient.value != null) {
            for (MetaData<User, Remark> entity : friends) {
                if (entity.getData().getId().equals(blackClient.value)) {
                    friends.remove(entity);
                    CacheManager.getInstance(AppGlobals.appContext).put("follows", new Gson().toJson(friends));
                    break;
                }
            }
        } else {
            return;
        }
        friendsAdapter.notifyDataSetChanged();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAttentionStatus(StringPair ids) {

        // first is matched against user IDs and second becomes the remark name. A missing Remark
        // is created first. The list is then re-sorted because a new remark name can change the
        // index letter.
        for (MetaData<User, Remark> entity : friends) {
            if (entity.getData().getId().equals(ids.first)) {
                Remark remark = entity.getMeta();
                if (remark == null) {
                    remark = new Remark();
                    entity.setMeta(remark);
                }
                remark.setRemark_name(ids.second);
                break;
            }
        }
        sortFriends();
        friendsAdapter.notifyDataSetChanged();
        CacheManager.getInstance(AppGlobals.appContext).put("follows", new Gson().toJson(friends));

    }


    @Override
    public void onRetry() {
        fetchFriends();
    }

}
