/*
 * Offers share targets in a three-column grid: WEIXIN_CIRCLE, WEIXIN and, when enabled, a Yehua
 * option. It shares either media prepared beforehand or content fetched for a chatroom
 * OccupyScreen message. Callers prepare media with one of the share setup methods, or attach a
 * chatroom source with setSource, before the user taps a target. For a chatroom source, a tap
 * fetches the OccupyScreen detail. If its nighttalk id is "0", postYehua creates a nighttalk
 * first, and then shareOccupyScreen builds web media and sends it through an Umeng ShareAction.
 * shareListener and onResume show and clear the host activity's loading dialog around each share.
 */
package com.telvinia.yeba.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.base.ProgressSubscriber;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.BarActivity;
import com.obdanex.yebabase.bean.gsonbean.BarInfo;
import com.obdanex.yebabase.bean.gsonbean.HXChatroomMessage;
import com.obdanex.yebabase.bean.gsonbean.Item;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.OccupyScreen;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog extends BaseMessageDialog implements cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener {

  private ShareAdapter adapter;
  private BaseActivity activity;

  /**
   * Web media built by the setup methods; shareLocalImage sets it to null so that the local image
   * is shared instead.
   */
  private UMWeb shareMedia;
  /**
   * Local image from shareLocalImage, used only while shareMedia is null.
   */
  private UMImage thumbnail;

  /**
   * Created on first use and then reused, always with shareListener as its callback.
   */
  private ShareAction weixinAction;
  private ShareAction weixinCircleAction;

  /**
   * When set, taps on the first two items go through the OccupyScreen fetch instead of sharing
   * shareMedia directly, and the third item is handled only in this mode.
   */
  private HXChatroomMessage chatroomMessage;
  private String chatroomName;

  /**
   * When true, a circle share moves the description into the title and sets the description to a
   * single space.
   */
  private boolean sharePending;
  /**
   * Read only in initViews, so enableYehuaOption must be called before the views are built for the
   * third grid item to appear.
   */
  private boolean yehuaEnabled;
  private boolean actionsHidden = false;
  private DismissCallback dismissCallback;

  @Override public BaseMessageDialog setMessage(String msg) {
    return super.setMessage(msg);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_dialog_list;
  }

  @Override protected void initViews(View view) {
    activity = (BaseActivity) getActivity();
    RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv);
    // Three columns, so the two or three items fit in one row.
    rv.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    adapter = new ShareAdapter(rv);
    List<Item> items = new ArrayList<>(3);
    items.add(new Item(R.drawable.ic_wxfriendcircle, getString(R.string.friend_circle)));
    items.add(new Item(R.drawable.ic_wxfriend, getString(R.string.wx_friend)));
    if (yehuaEnabled) {
      items.add(new Item(R.drawable.ic_share_yehua, getString(R.string.yehua)));
    }
    adapter.setDatas(items);
    rv.setAdapter(adapter);
    adapter.setOnRVItemClickListener(this);
  }

  /**
   * Positions follow the order used in initViews: 0 is the circle, 1 is WEIXIN and 2 is the Yehua
   * option.
   */
  @Override public void onRVItemClick(ViewGroup parent, View itemView, int position) {
    switch (position) {
      case 0:
        //朋友圈
        if (chatroomMessage != null) {
          activity.showLoadingDialog();
          // A chatroom source needs a non-null ext and OccupyScreen here.
          OccupyScreen occupyScreen = chatroomMessage.getExt().getOccupyScreen();
          ProgressSubscriber<OccupyScreen> subscriber = new ProgressSubscriber<OccupyScreen>(activity) {

            @Override public void onNext(OccupyScreen occupyScreen) {
              handleScreen(occupyScreen);
            }

            public void handleScreen(OccupyScreen data) {
              // Writes the fetched nighttalk id back onto the OccupyScreen held by the chatroom
              // message.
              occupyScreen.setNighttalk_id(data.getNighttalk_id());
              // A "0" id goes through postYehua, which creates the nighttalk and then shares with
              // the same flag; any other id shares right away.
              if (data.getNighttalk_id().equals("0")) {
                postYehua(data, 1);
              } else {
                shareOccupyScreen(data, 1);
              }
            }
          };
          ApiClient.getInstance().getOccupyDetail(occupyScreen.getId()).subscribe(subscriber);
          activity.addSubscription(subscriber);
          // Returns instead of breaking, so dismissCallback is not called for chatroom shares.
          return;
        } else {
          if (sharePending) {
            // Changes shareMedia in place, so the swapped title and description remain on it for
            // later shares.
            shareMedia.setTitle(shareMedia.getDescription());
            shareMedia.setDescription(" ");
          }
          if (weixinCircleAction == null) {
            weixinCircleAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener);
          }
          // The local image is used only when no web media exists.
          if (shareMedia == null && thumbnail != null) {
            weixinCircleAction.withMedia(thumbnail);
          } else {
            weixinCircleAction.withMedia(shareMedia);
          }
          weixinCircleAction.share();
        }
        break;
      case 1:
        if (chatroomMessage != null) {
          activity.showLoadingDialog();
          OccupyScreen occupyScreen = chatroomMessage.getExt().getOccupyScreen();
          ProgressSubscriber<OccupyScreen> subscriber = new ProgressSubscriber<OccupyScreen>(activity) {

            @Override public void onNext(OccupyScreen occupyScreen) {
              handleScreen(occupyScreen);
            }

            public void handleScreen(OccupyScreen data) {
              occupyScreen.setNighttalk_id(data.getNighttalk_id());
              if (data.getNighttalk_id().equals("0")) {
                postYehua(data, 2);
              } else {
                shareOccupyScreen(data, 2);
              }
            }
          };
          ApiClient.getInstance().getOccupyDetail(occupyScreen.getId()).subscribe(subscriber);
          activity.addSubscription(subscriber);
          return;
        } else {
          //微信
          if (weixinAction == null) {
            weixinAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener);
          }
          if (shareMedia == null && thumbnail != null) {
            weixinAction.withMedia(thumbnail);
          } else {
            weixinAction.withMedia(shareMedia);
          }
          weixinAction.share();
        }
        break;
      case 2:
        if (chatroomMessage != null) {
          shareToYehua();
        }
        break;
      default:
        break;
    }
    // Reached by direct shares, by position 2 and by unknown positions; chatroom taps on 0 and 1
    // return earlier.
    if (dismissCallback != null) {
      dismissCallback.onDismiss();
    }
  }

  /**
   * Without a share URL, shows a toast and clears the loading dialog. Otherwise it builds a UMWeb
   * titled with the chatroom user's nickname and described with chatroomName and the duration. The
   * thumbnail is the first image plus AppGlobals.imageThumbSuffix, or the bundled push drawable
   * when there are no images. Flag 1 sends to WEIXIN_CIRCLE and flag 2 to WEIXIN; any other flag
   * builds the media but sends nothing.
   */
  private void shareOccupyScreen(OccupyScreen data, int flag) {
    if (TextUtils.isEmpty(data.getNighttalk_share_url())) {
      ToastUtils.showShortToast("暂时无法分享");
      activity.dismissLoadingDialog();
    } else {
      User explainer = chatroomMessage.getUser_info();
      UMImage thumb;
      List<String> imgs = data.getImages();
      if (imgs != null && imgs.size() > 0) {
        thumb = new UMImage(getContext(), imgs.get(0) + AppGlobals.imageThumbSuffix);
      } else {
        thumb = new UMImage(getContext(), R.drawable.push);
      }
      shareMedia = new UMWeb(data.getNighttalk_share_url());
      shareMedia.setTitle(getString(R.string.from_occupy, explainer.getNickname()));
      shareMedia.setDescription(getString(R.string.occupyscreen_share_content, chatroomName, data.getDuration()));
      shareMedia.setThumb(thumb);
      if (flag == 1) {
        //朋友圈
        if (weixinCircleAction == null) {
          weixinCircleAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener);
        }
        weixinCircleAction.withMedia(shareMedia);
        weixinCircleAction.share();
      } else if (flag == 2) {
        //微信
        if (weixinAction == null) {
          weixinAction = new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(shareListener);
        }
        weixinAction.withMedia(shareMedia);
        weixinAction.share();
      }
    }
  }

  /**
   * Fetches the OccupyScreen detail. A "0" nighttalk id posts it with flag 3; any other id clears
   * loading and shows the has_share_yehua toast without posting.
   */
  private void shareToYehua() {
    activity.showLoadingDialog();
    OccupyScreen occupyScreen = chatroomMessage.getExt().getOccupyScreen();
    ProgressSubscriber<OccupyScreen> subscriber = new ProgressSubscriber<OccupyScreen>(activity) {
      @Override public void onNext(OccupyScreen occupyScreen) {
        handleScreen(occupyScreen);
      }

      public void handleScreen(OccupyScreen data) {
        occupyScreen.setNighttalk_id(data.getNighttalk_id());
        if (data.getNighttalk_id().equals("0")) {
          postYehua(data, 3);
        } else {
          activity.dismissLoadingDialog();
          ToastUtils.showShortToast(R.string.has_share_yehua);
        }
      }
    };
    ApiClient.getInstance().getOccupyDetail(occupyScreen.getId()).subscribe(subscriber);
    activity.addSubscription(subscriber);
  }

  /**
   * Builds the createNighttalk request from the OccupyScreen: content, anonymous 0, origin 2,
   * target_id and, when present, image names. On success, flag 1 or 2 goes on to
   * shareOccupyScreen; any other flag shows a success toast, clears loading and dismisses the
   * dialog.
   */
  private void postYehua(OccupyScreen data, int flag) {
    Map<String, Object> map = new HashMap<>();
    map.put("content", data.getContent());
    map.put("anonymous", 0);
    map.put("origin", 2);
    List<String> urls = data.getImages();
    // The images key is left out when the list is null or empty.
    if(urls != null && urls.size() !=0){
      List<String> names = new ArrayList<>(urls.size());
      for (String url : urls) {
        names.add(url.replaceAll("http://.*nightapp.example/", ""));
      }
      map.put("images", names);
    }
    map.put("target_id", data.getId());
    ProgressSubscriber<MetaData> subscriber = new ProgressSubscriber<MetaData>(activity) {
      @Override public void onNext(MetaData metaData) {
        handleResult(metaData);
      }

      public void handleResult(MetaData<Yehua, OneResultResponse> metaData) {
        if (flag == 1) {
          //朋友圈
          shareOccupyScreen(data, flag);
          return;
        }
        if (flag == 2) {
          //微信
          shareOccupyScreen(data, flag);
          return;
        }
        ToastUtils.showShortToast(R.string.share_yeahua_succeed);
        activity.dismissLoadingDialog();
        dismiss();
      }
    };
    ApiClient.getInstance().createNighttalk(map).subscribe(subscriber);
    activity.addSubscription(subscriber);
  }

  /**
   * Like the other setup methods, this only prepares shareMedia; nothing is sent until a grid item
   * is tapped.
   */
  public void shareBarInfo(Activity activity, BarInfo barInfo) {
    UMImage thumb = new UMImage(activity, barInfo.getThumLogo());
    shareMedia = new UMWeb(barInfo.getBar_info_url());
    shareMedia.setThumb(thumb);
    shareMedia.setTitle(barInfo.getName());
    shareMedia.setDescription(barInfo.getAddress());
  }

  public void shareBarActivity(Activity activity, BarActivity data) {
    UMImage thumb = new UMImage(activity, data.getThumbnail());
    shareMedia = new UMWeb(data.getActivity_info_url());
    shareMedia.setDescription("活动开始时间：" + data.getBegin_at());
    shareMedia.setTitle(data.getTitle());
    shareMedia.setThumb(thumb);
  }

  public void shareYebaApp(Context context) {
    UMImage thumb = new UMImage(context, R.drawable.push);
    shareMedia = new UMWeb("http://www.nightapp.example");
    shareMedia.setTitle(context.getString(R.string.yeba_desc));
    shareMedia.setDescription(context.getString(R.string.yeba_desc));
    shareMedia.setThumb(thumb);
  }

  /**
   * An empty or null thumbUrl falls back to the bundled push drawable.
   */
  public void shareLink(Context context, String title, String desc, String url, String thumbUrl) {
    UMImage thumb;
    if (TextUtils.isEmpty(thumbUrl)) {
      thumb = new UMImage(context, R.drawable.push);
    } else {
      thumb = new UMImage(context, thumbUrl);
    }
    shareMedia = new UMWeb(url);
    shareMedia.setTitle(title);
    shareMedia.setThumb(thumb);
    shareMedia.setDescription(desc);
  }

  public void shareYehua(Context context, Yehua data) {
    shareMedia = new UMWeb(data.getNighttalk_share_url());
    List<String> imgs = data.getImages();
    if (imgs != null && imgs.size() != 0) {
      shareMedia.setThumb(new UMImage(context, imgs.get(0) + AppGlobals.imageThumbSuffix));
    } else {
      shareMedia.setThumb(new UMImage(context, R.drawable.push));
    }
    shareMedia.setTitle("来自" + data.getUser().getNickname() + "的夜话");
    shareMedia.setDescription("赶紧来看看TA说了什么吧");
  }

  public void setSharePending(boolean pending) {
    this.sharePending = pending;
  }

  /**
   * Clears shareMedia so that later taps share this file as an image.
   */
  public void shareLocalImage(Context context, String path) {
    shareMedia = null;
    File file = new File(path);
    thumbnail = new UMImage(context, file);
  }

  public void setSource(Context context, HXChatroomMessage message, String name) {
    this.chatroomMessage = message;
    this.chatroomName = name;
  }

  public void enableYehuaOption() {
    yehuaEnabled = true;
  }

  public void hideActions() {
    actionsHidden = true;
  }

  /**
   * Clears any loading dialog left over from a share when this dialog resumes; a successful share
   * relies on this, because onResult does not clear it.
   */
  @Override public void onResume() {
    super.onResume();
    activity.dismissLoadingDialog();
  }

  /**
   * Binds each Item's description and icon into an item_tab_more row.
   */
  class ShareAdapter extends cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter<Item> {

    public ShareAdapter(RecyclerView recyclerView) {
      super(recyclerView, R.layout.item_tab_more);
    }

    @Override protected void fillData(cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper helper, int position, Item item) {
      helper.setText(R.id.tv, (CharSequence) item.getDescription());
      helper.setImageResource(R.id.iv, item.getResId());
    }
  }

  /**
   * Loading starts when a share starts. Error and cancel clear it, while success only shows a
   * toast.
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override public void onStart(SHARE_MEDIA platform) {
      activity.showLoadingDialog(getString(R.string.sharing));
    }

    @Override public void onResult(SHARE_MEDIA platform) {
      ToastUtils.showShortToast(R.string.share_succeed);
    }

    @Override public void onError(SHARE_MEDIA platform, Throwable t) {
      activity.dismissLoadingDialog();
      ToastUtils.showShortToast(R.string.share_failed);
    }

    @Override public void onCancel(SHARE_MEDIA platform) {
      activity.dismissLoadingDialog();
    }
  };

  public void setDismissCallback(DismissCallback dismissCallback) {
    this.dismissCallback = dismissCallback;
  }

  public interface DismissCallback {
    void onDismiss();
  }
}
