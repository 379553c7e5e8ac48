/*
 * Shows a slide-up panel of colour effects that the user can pick from. The panel is inflated from
 * a ViewStub on the first show call, which also builds the grid list and adapter, parks the layout
 * 280dp below its rest position and fetches the colours. show then animates translationY to 0.
 * hide animates it back down and, once that run ends, asks the listener for keyboard input.
 * Picking a colour hides the panel and passes the choice to the listener for preview. Both
 * animator sets are built once and reused, and isStarted checks stop a running animation from
 * being restarted.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.GridSpacingItemDecoration;
import com.telvinia.yeba.module.innear.adapter.MagicColorAdapter;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.api.ErrorSubscriber;
import com.obdanex.yebabase.bean.gsonbean.MagicColor;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.util.DensityUtil;
import com.obdanex.yebabase.view.EmptyView;
import com.obdanex.yebabase.view.LoadRecyclerView;

import java.util.List;

public class MagicPanel extends BasePanel implements MagicColorAdapter.OnColorSelectedListener {

    private RelativeLayout magicLayout;
    private LoadRecyclerView colorList;
    private MagicColorAdapter colorAdapter;
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;

    public MagicPanel(View view) {
        super(view);
    }

    public void show() {
        // A null magicLayout means the stub has not been inflated yet. A ViewStub can be inflated
        // only once, so this block runs a single time, and every later call relies on the fields
        // it sets.
        if (magicLayout == null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.vs_magic);
            View magicRoot = stub.inflate();
            magicLayout = (RelativeLayout) magicRoot.findViewById(R.id.rl_magic);

            magicLayout.findViewById(R.id.iv_magic_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });

            colorList = (LoadRecyclerView) magicLayout.findViewById(R.id.rv_magic);
            EmptyView emptyView = (EmptyView) magicLayout.findViewById(R.id.tv_magic_empty);
            colorList.setEmptyView(emptyView);

            // The grid has three columns, and the spacing decoration is given the same count of 3
            // with a 15dp gap. Both numbers must change together or the spacing will not line up
            // with the columns.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            colorList.setLayoutManager(layoutManager);
            GridSpacingItemDecoration spacing = new GridSpacingItemDecoration(3, DensityUtil.dp2px(context, 15), false, false);
            colorList.addItemDecoration(spacing);

            colorAdapter = new MagicColorAdapter(colorList);
            colorList.setAdapter(colorAdapter);
            colorAdapter.setListener(this);

            // The panel starts 280dp below its rest position. This matches the hide target, so
            // show and hide always move between the same two positions.
            magicLayout.setTranslationY(DensityUtil.dp2px(context, 280));

            // The fetch starts as soon as the list exists. The retry listener on the empty view
            // runs the same request again after an error.
            loadColors();
            emptyView.setOnErrorRetryListener(new EmptyView.OnErrorRetryListener() {
                @Override
                public void onRetry() {
                    loadColors();
                }
            });
        }

        if (showAnimator == null) {
            showAnimator = new AnimatorSet();
            // Only the end value 0 is given, so the slide starts from whatever translationY the
            // panel has at that moment.
            ObjectAnimator magicOpen = ObjectAnimator.ofFloat(magicLayout, "translationY", 0);
            magicOpen.setStartDelay(100);
            magicOpen.setDuration(400);
            showAnimator.play(magicOpen);
        }
        // Calling show again while the slide is running has no effect.
        if (!showAnimator.isStarted()) {
            showAnimator.start();
        }
    }

    public void hide() {
        if (magicLayout != null) {
            if (hideAnimator == null) {
                hideAnimator = new AnimatorSet();
                ObjectAnimator magicOpen = ObjectAnimator.ofFloat(magicLayout, "translationY", DensityUtil.dp2px(context, 280));
                magicOpen.setDuration(400);
                magicOpen.setStartDelay(100);
                hideAnimator.play(magicOpen);
                // The set is built once, so this end listener is added only once. It fires at the
                // end of every completed hide run.
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onKeyboardInputRequest();
                        }
                    }
                });
            }
            // hide only starts from the fully open position, where translationY is exactly 0. If
            // the show slide is still running or the panel is already down, nothing happens and
            // the keyboard request is not sent.
            if (magicLayout.getTranslationY() == 0 && !hideAnimator.isStarted()) {
                hideAnimator.start();
            }
        }
    }

    private void loadColors() {
        // Inside onNext, the parameter colorList shadows the view field of the same name and holds
        // the fetched list. That list is stored in AppGlobals.magicColorList for other readers and
        // also given to the adapter.
        ErrorSubscriber<List<MagicColor>> errorSubscriber = new ErrorSubscriber<List<MagicColor>>(colorList) {
            @Override
            public void onNext(List<MagicColor> colorList) {
                AppGlobals.magicColorList = colorList;
                colorAdapter.setDatas(colorList);
            }
        };
        ApiClient.getInstance().getMagicColors().subscribe(errorSubscriber);
    }

    public RelativeLayout getMagicLayout() {
        return magicLayout;
    }

    @Override
    public void onMagicSelected(MagicColor magic) {
        // The panel is hidden before the preview is requested. As with any hide call, the slide
        // runs only if the panel is fully open.
        hide();
        if (listener != null) {
            listener.onMagicPreview(magic);
        }
    }
}
