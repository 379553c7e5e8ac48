/*
 * Hosts a `UserYehuaFragment` for a target user who arrives as a serializable `User` under the
 * "data" extra. It exposes that user and whether it is the logged-in user through `getTargetUser`
 * and `isSelfUser`.
 */
package com.telvinia.yeba.module.user.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.telvinia.yeba.R;
import com.telvinia.yeba.base.BaseActivity;
import com.telvinia.yeba.module.user.info.UserYehuaFragment;
import com.obdanex.yebabase.bean.gsonbean.User;
import com.obdanex.yebabase.util.AppGlobals;

public class UserYehuaActivity extends BaseActivity {
    private User user;
    private UserYehuaFragment fragment;
    private boolean isSelf;

    public static void start(Fragment fragment, User user) {
        Intent intent = new Intent(fragment.getActivity(), UserYehuaActivity.class);
        intent.putExtra("data", user);
        fragment.startActivity(intent);
    }

    /**
     * Only the id is filled in. `FLAG_ACTIVITY_NEW_TASK` allows starting from a non-Activity
     * context, and `CLEAR_TOP` closes any activities above an existing instance in the task.
     */
    public static void start(Context ctx, String userId) {
        Intent intent = new Intent(ctx, UserYehuaActivity.class);
        User user = new User();
        user.setId(userId);
        intent.putExtra("data", user);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        user = (User) getIntent().getSerializableExtra("data");
        // Compares against the logged-in user's id, so `AppGlobals.currentUser` must be set and
        // the intent must carry a `User` with a non-null id.
        if (user.getId().equals(AppGlobals.currentUser.getId())) {
            isSelf = true;
        }
        // The title is set directly after `super.initToolbar()`, using the own-user string or the
        // other-user string filled with the nickname.
        titleView.setText(isSelf ? getString(R.string.your_yehua) : getString(R.string.fill_who_yehua,
                user.getNickname()));
    }

    @Override
    protected void initViews() {
        // A new fragment is created on each call, and `replace` swaps out any fragment already in
        // the container.
        fragment = new UserYehuaFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fl_contanier, fragment);
        transaction.commit();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.yehua);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_yehua;
    }

    /**
     * Returns null, and `isSelfUser` returns false, until `initToolbar` has run.
     */
    public User getTargetUser() {
        return user;
    }

    public boolean isSelfUser() {
        return isSelf;
    }
}
