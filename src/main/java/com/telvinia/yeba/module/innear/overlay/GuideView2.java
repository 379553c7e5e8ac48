/*
 * Drives a step-by-step guide overlay inflated from a ViewStub, with a highlight drawn by the
 * wrapped GuideView. In step mode, each click on the continue button raises a counter and is
 * reported to the listener; when the counter reaches stepTarget, the complete button replaces
 * continue. Clicking complete hides the overlay and reports onCompleted. In single mode both
 * buttons are hidden, and one click on a dedicated view completes the guide at once. Each
 * constructor inflates its stub, so a given stub can back only one instance.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinia.yeba.R;
import com.obdanex.yebabase.view.GuideView;

public class GuideView2 implements View.OnClickListener{

    /**
     * This is the number of continue clicks after which the complete button shows; 0 shows
     * complete straight away.
     */
    private int stepTarget;
    private boolean singleMode;
    private GuideView guideView;
    public ImageView completeButton;
    public ImageView continueButton;
    private TextView descView;
    private ViewStub stub;
    private View root;
    private GuideListener listener;
    /**
     * Counts the continue clicks so far; updateButtons compares it with stepTarget.
     */
    private int clickCount = 0;
    private View clickView;
    private FrameLayout rootLayout;

    /**
     * This step-mode constructor does not look up descView, rootLayout or clickView, so
     * setDescription has no effect on instances built here.
     */
    public GuideView2(ViewStub stub, int stepTarget) {
        this.stub = stub;
        this.stepTarget = stepTarget;

        root = stub.inflate();
        // Stretches the inflated root to fill its parent, whatever size the stub's layout
        // declares.
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        root.setLayoutParams(layoutParams);

        completeButton = root.findViewById(R.id.iv_guide_complete);
        continueButton = root.findViewById(R.id.iv_guide_continue);

        completeButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);

        guideView = root.findViewById(R.id.guideview);
        updateButtons();
    }

    /**
     * This constructor fixes stepTarget at 0. With singleMode false, the complete button shows at
     * once, giving a one-click guide with buttons. With singleMode true, only the click view ends
     * the guide.
     */
    public GuideView2(ViewStub stub, boolean singleMode) {
        this.stub = stub;
        this.stepTarget = 0;
        this.singleMode = singleMode;


        root = stub.inflate();
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        root.setLayoutParams(layoutParams);

        descView = root.findViewById(R.id.tv_desc);
        completeButton = root.findViewById(R.id.iv_guide_complete);
        continueButton = root.findViewById(R.id.iv_guide_continue);
        rootLayout = root.findViewById(R.id.fl_root);
        guideView = root.findViewById(R.id.guideview);

        if(singleMode){
            completeButton.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);
            clickView = root.findViewById(R.id.view_click);
            clickView.setOnClickListener(this);

        }else{
            completeButton.setOnClickListener(this);
            continueButton.setOnClickListener(this);
            updateButtons();
        }
    }

    private void updateButtons(){
        // Example: with stepTarget 2, continue shows at counts 0 and 1, and the second continue
        // click brings the count to 2, which shows complete.
        if(clickCount == stepTarget){
            completeButton.setVisibility(View.VISIBLE);
            continueButton.setVisibility(View.GONE);
        }else{
            continueButton.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the highlight rectangle, its shape and image, and the button offsets straight to
     * GuideView.
     */
    public void setHighlight(int left, int top, int width, int height,
                             boolean isCircle, Drawable highlightImage,
                             int buttonXOffset, int buttonYOffset, int xGap) {

        guideView.setHighlight(left, top, width, height, isCircle, highlightImage, buttonXOffset, buttonYOffset, xGap);

    }

    public void setListener(GuideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id. view_click is registered only in single mode, and the
        // two buttons only in step mode.
        switch (v.getId()){
            case R.id.iv_guide_continue:
                // The count is raised before updateButtons and the listener run, so onStep
                // receives 1 for the first click.
                clickCount++;
                updateButtons();
                if(listener != null){
                    listener.onStep(clickCount);
                }
                break;
            case R.id.iv_guide_complete:
            case R.id.view_click:
                // Completing only hides the root view; the click count and button states are left
                // as they were.
                root.setVisibility(View.GONE);
                if(listener != null){
                    listener.onCompleted();
                }
                break;
        }
    }

    /**
     * Delegates to GuideView.reset; clickCount and the visibility of the buttons are not touched.
     */
    public void resetGuide(){
        guideView.reset();
    }

    public void setDescription(String text) {
        if(descView != null){
            descView.setText(text);
        }
    }


    public interface GuideListener{
        void onCompleted();
        void onStep(int step);
    }
}
