/*
 * Builds an emoji picker inside this fragment's container and forwards the user's picks to the
 * hosting YehuaPublicActivity. initData casts the host, inflates an EaseEmojiconMenu, fills it
 * with two emoji groups, adds it to the container and registers a listener. Clicks on ordinary
 * emoji insert their smiley-rendered text into the host, and the delete key calls the host's
 * initSwipeBack. A host of any other activity type makes the cast throw ClassCastException.
 */
package com.telvinia.yeba.module.yehua.fragment;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseFragment;
import com.telvinia.yeba.module.yehua.activity.YehuaPublicActivity;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;
import com.hyphenate.easeui.model.EaseEmojiconDatas1;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmojiFragment extends BaseFragment {
    protected EaseEmojiconMenuBase emojiMenu;
    FrameLayout emojiContainer;
    private YehuaPublicActivity publicActivity;

    @Override
    protected void initData() {
        // The cast assumes the fragment is attached to a YehuaPublicActivity, and both listener
        // callbacks below call through this reference.
        publicActivity = (YehuaPublicActivity) getActivity();
        emojiContainer = (FrameLayout) findView(R.id.fl_contanier);

        // Inflated with a null parent, so the menu has no layout params until addView attaches it
        // to the container.
        emojiMenu = (EaseEmojiconMenu) LayoutInflater.from(getActivity()).inflate(R.layout.ease_layout_emojicon_menu, null);
        List<EaseEmojiconGroupEntity> emojiconGroupList = new ArrayList<EaseEmojiconGroupEntity>();
        // Each group pairs an icon drawable with its list of emoji, and the groups reach init in
        // the order they are added here.
        emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.emoji1_weixiao, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
        emojiconGroupList.add(new EaseEmojiconGroupEntity(R.drawable.emoji2_weixiao, Arrays.asList(EaseEmojiconDatas1.getData())));

        ((EaseEmojiconMenu) emojiMenu).init(emojiconGroupList);
        emojiContainer.addView(emojiMenu);
        emojiMenu.setEmojiconMenuListener(new EaseEmojiconMenuBase.EaseEmojiconMenuListener() {

            @Override
            public void onExpressionClicked(EaseEmojicon emojicon) {
                // Big expressions are ignored; only ordinary emoji whose text is non-null reach
                // the host, converted to a smiley span first.
                if (emojicon.getType() != EaseEmojicon.Type.BIG_EXPRESSION) {
                    if (emojicon.getEmojiText() != null)
                        publicActivity.insertText(EaseSmileUtils.getSmiledText(getActivity(), emojicon.getEmojiText()));
                }
            }

            // The delete key is not handled here; the host's initSwipeBack decides what it does.
            @Override
            public void onDeleteImageClicked() {
                //删除键回退
                publicActivity.initSwipeBack();
            }
        });
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain fl_contanier, because initData looks it up as the container for
        // the emoji menu.
        return R.layout.fragment_contanier;
    }
}
