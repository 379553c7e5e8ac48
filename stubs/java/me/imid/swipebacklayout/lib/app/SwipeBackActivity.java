// Stand-in for SwipeBackLayout's SwipeBackActivity (me.imid.swipebacklayout.lib.app.SwipeBackActivity), which no
// registry here serves. Own code written from the callers (BaseActivity).
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/** An AppCompatActivity whose content sits in a {@link SwipeBackLayout}: a swipe from the left edge finishes it. */
public class SwipeBackActivity extends AppCompatActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }
}
