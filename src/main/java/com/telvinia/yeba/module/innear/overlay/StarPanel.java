/*
 * Shows a full-screen star background inflated from a ViewStub on first use. startShine turns on
 * the StarLayout shine flag and starts the effect only if the flag is off. stopShine just clears
 * the flag.
 */
package com.telvinia.yeba.module.innear.overlay;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.telvinia.yeba.R;
import com.telvinia.yeba.customView.StarLayout;

/**
 * 星空背景
 */
public class StarPanel extends BasePanel {

    private StarLayout starLayout;

    public StarPanel(View view) {
        super(view);
    }

    public void startShine() {
        if (starLayout == null) {
            ViewStub stub = (ViewStub) view.findViewById(R.id.vs_starLayout);
            View magicRoot = stub.inflate();
            starLayout = (StarLayout) magicRoot.findViewById(R.id.starLayout);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) starLayout.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

            starLayout.setLayoutParams(layoutParams);
        }

        // The flag check keeps a second startShine call from starting the effect again while it is
        // already on.
        if (!starLayout.getNeeShine()) {
            starLayout.setNeeShine(true);
            starLayout.startShine();
        }
    }

    public void stopShine() {
        // If startShine was never called, there is no layout yet and this call does nothing.
        if (starLayout != null) {
            starLayout.setNeeShine(false);
        }
    }
}
