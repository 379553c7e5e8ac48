/*
 * Shows the online users of the hosting chat room activity in a three-column grid and acts on the
 * one the user taps, according to the mode passed to show. The user list is cached on the
 * activity: afterInit reuses it when it is non-empty, and otherwise fetches it, as do
 * pull-to-refresh and error retry. The loaded flag gates the search stream, which filters the
 * adapter's users by the typed keyword. After users arrive, a one-time guide highlights a grid
 * avatar until the guide completes. afterInit relies on chatActivity and adapter, which initData
 * sets, so it must run after initData.
 */
package com.telvinia.yeba.module.innear.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.innear.activity.ChatroomEaseActivity;
import com.telvinia.yeba.module.innear.adapter.NearBarAdapter;
import com.telvinia.yeba.module.innear.overlay.GuideView2;
import com.telvinia.yeba.module.user.activity.UserActivity;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.rxview.RxViews;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.AppPreferences;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.YebaPtrFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChooseUserFragment extends BaseFragment
    implements View.OnClickListener, BGAOnRVItemClickListener, EmptyView.OnErrorRetryListener {

  /**
   * Values stored in the "type" argument and compared in onRVItemClick; any other value makes item
   * taps do nothing.
   */
  public static final int MODE_CHAT = 0x1;
  public static final int MODE_GIFT = 0x2;
  public static final int MODE_PROFILE = 0x3;
  /**
   * Becomes true once a user list has reached the adapter, from the cache or from a fetch; before
   * that the search filter drops every text change.
   */
  private boolean loaded = false;
  private int mode;
  private ChatroomEaseActivity chatActivity;
  private NearBarAdapter adapter;
  private ImageView backButton;
  private EditText searchInput;
  private TextView titleView;
  private GuideView2 guideView;
  private GridLayoutManager layoutManager;

  /**
   * Passes the mode as "type", replaces the activity's content view with a bottom slide animation
   * for both entering and leaving, and adds the change to the back stack so Back removes the
   * fragment.
   */
  public static void show(BaseActivity activity, int type) {
    Bundle bundle = new Bundle();
    bundle.putInt("type", type);
    ChooseUserFragment fragment = new ChooseUserFragment();
    fragment.setArguments(bundle);
    activity.getSupportFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom, R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom)
        .replace(android.R.id.content, fragment).addToBackStack(null).commit();
  }

  /**
   * onlineUsers must not be null, since size() is called on it; an empty cache counts as not yet
   * loaded.
   */
  @Override protected void afterInit() {
    if (chatActivity.onlineUsers.size()==0) {
      loadUsers();
    } else {
      loaded = true;
      adapter.setUsers(chatActivity.onlineUsers);
      showGuide();
    }
  }

  /**
   * Shared by the first load, pull-to-refresh and onRetry; each response overwrites the activity's
   * cache, so the next time this fragment opens it can skip the request.
   */
  private void loadUsers() {
    ErrorSubscriber<List<User>> subscriber = new ErrorSubscriber<List<User>>(ptrFrame, recyclerView) {
      @Override public void onNext(List<User> users) {
        loaded = true;
        chatActivity.onlineUsers = users;
        adapter.setUsers(chatActivity.onlineUsers);
        if (isAdded()) showGuide(); // not once the list is closed
      }
    };
    ApiClient.getInstance().listOnlineUsers(chatActivity.chatroomId).subscribe(subscriber);
    addSubscription(subscriber);
  }

  /**
   * Does nothing once the guide has been recorded as shown. The guide view is inflated from its
   * ViewStub on the first call and reused on later calls.
   */
  private void showGuide() {
    boolean chooseUserGuideShown = AppPreferences.getInstance().isChooseUserGuideShown();
    if (!chooseUserGuideShown) {
      if (guideView==null) {
        guideView = new GuideView2((ViewStub)findView(R.id.vs_guide), 0);
      }
      backButton.postDelayed(new Runnable() {
        @Override public void run() {
          // Grid position 1 is used; if that item is not laid out yet or the fragment has been
          // removed, no highlight is set.
          View firstItem = isAdded() ? layoutManager.findViewByPosition(1) : null; // none once closed
          if (firstItem!=null) {
            View vAvatar = firstItem.findViewById(R.id.iv_avatar);
            int[] location = new int[2];
            vAvatar.getLocationOnScreen(location);

            Drawable drawable = getResources().getDrawable(R.drawable.ic_chooseuser_tip);
            // The 5 dp gap places the hint below the avatar and is also passed as the last
            // argument. The hint is centred horizontally: a 1080 px screen and a 300 px drawable
            // give x = (1080-300)/2 = 390.
            int hintViewLeft = DensityUtil.dp2px(getContext(), 5.0F);
            guideView.setHighlight(location[0], location[1], vAvatar.getWidth(), vAvatar.getHeight(), false,
              drawable,
              (AppGlobals.screenWidth-drawable.getIntrinsicWidth())/2, location[1]+vAvatar.getHeight()+hintViewLeft,
              hintViewLeft);
          }
        }
      }, 500);
      // The listener is reset on every call; only onCompleted writes the preference that
      // suppresses later guides.
      guideView.setListener(new GuideView2.GuideListener() {
        @Override public void onStep(int step) {
        }

        @Override public void onCompleted() {
          AppPreferences.getInstance().setChooseUserGuideShown();
        }
      });
    }
  }

  /**
   * The cast throws if the fragment is hosted by any activity other than ChatroomEaseActivity;
   * recyclerView is used here without being assigned, so it must already be set by the base class.
   */
  @Override protected void initData() {
    mode = getArguments().getInt("type");
    titleView = (TextView)findView(R.id.toolbar_title);
    titleView.setText("选择对象");
    chatActivity = (ChatroomEaseActivity)getActivity();
    initViews();

    emptyView = (EmptyView)findView(R.id.tv_empty);
    emptyView.setOnErrorRetryListener(this);
    recyclerView.setEmptyView(emptyView);
    int padding = DensityUtil.dp2px(getContext(), 8.0F);
    recyclerView.setPadding(padding, 0, padding, 0);

    ptrFrame = (YebaPtrFrameLayout)findView(R.id.ptr_frame);
    ptrFrame.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        loadUsers();
      }
    });
    // Three columns; item positions count left to right, so position 1 is the middle cell of the
    // first row.
    layoutManager = new GridLayoutManager(getContext(), 3);
    recyclerView.setLayoutManager(layoutManager);
    adapter = new NearBarAdapter(recyclerView, getContext());
    adapter.setOnRVItemClickListener(this);
    recyclerView.setAdapter(adapter);

    backButton = (ImageView)findView(R.id.iv_toolbar_back);
    searchInput = (EditText)findView(R.id.et_yebaid);
    backButton.setOnClickListener(this);
    backButton.setImageResource(R.drawable.ic_close_x);
    backButton.setOnTouchListener(getTopBar());

    // Filter the loaded users by the typed text once the list is available
    RxViews.textChanges(searchInput)
        .filter(new Func1<CharSequence, Boolean>() {
          @Override public Boolean call(CharSequence text) {
            return loaded;
          }
        })
        .debounce(600L, TimeUnit.MILLISECONDS)
        .map(new Func1<CharSequence, String>() {
          @Override public String call(CharSequence text) {
            return text.toString();
          }
        })
        .observeOn(Schedulers.io())
        .map(new Func1<String, List<User>>() {
          // Runs on the io scheduler after a 600 ms debounce, so quickly typing "abc" produces a
          // single filter pass for "abc"; the result is applied to the adapter back on the main
          // thread.
          @Override public List<User> call(String s) {
            return adapter.filterByKeyword(s);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<List<User>>() {
          @Override public void call(List<User> users) {
            adapter.setDatas(users);
          }
        });
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_bar_person;
  }

  /**
   * Called from the empty view's error state; it repeats the same fetch as pull-to-refresh.
   */
  @Override public void onRetry() {
    loadUsers();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_toolbar_back:
        closeSelf();
        break;
    }
  }

  /**
   * Removes this fragment, pops the back stack at once, and then commits the removal transaction.
   */
  private void closeSelf() {
    FragmentManager fm = getFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    transaction.remove(this);
    fm.popBackStackImmediate();
    transaction.commit();
  }

  /**
   * In MODE_CHAT the tapped user goes to sendGiftTo, and in MODE_GIFT to atUserOptional with
   * false; both then close the list. MODE_PROFILE opens the user's page with its id, thumbnail,
   * nickname and the tapped view, and leaves the list open.
   */
  @Override public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    if (mode==MODE_CHAT) {
      chatActivity.sendGiftTo((User)adapter.getItem(position));
      closeSelf();
    } else if (mode==MODE_GIFT) {
      chatActivity.atUserOptional((User)adapter.getItem(position), false);
      closeSelf();
    } else if (mode==MODE_PROFILE) {
      User item = (User)adapter.getItem(position);
      UserActivity.start(getActivity(), item.getId(), item.getThumAvatar(), item.getNickname(), itemView);
    }
  }
}
