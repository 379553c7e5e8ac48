/*
 * Shows a message as full-screen text with emoji images and dismisses it on tap. The static show
 * method puts the message into the arguments bundle, replaces the activity's content view with a
 * new instance and adds that transaction to the back stack. onActivityCreated later reads the same
 * argument back, so an instance must be created through show or be given that argument key.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseSmileUtils;

public class OnlyTextFragment extends Fragment {

    private static final String TEXT = "text";
    private TextView tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_only_text, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv = (TextView) getView().findViewById(R.id.tv);
        // Converts the raw message into a Spannable with emoji images through EaseSmileUtils.
        // BufferType SPANNABLE keeps those spans in the TextView.
        Spannable span = EaseSmileUtils.getSmiledText(getContext(), getArguments().getString(TEXT));
        tv.setText(span, TextView.BufferType.SPANNABLE);
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the root view removes this fragment. It also pops the
                // back-stack entry added by show at once, before the removal transaction is
                // committed.
                FragmentManager fm = getFragmentManager();
                FragmentTransaction tr = fm.beginTransaction();
                tr.remove(OnlyTextFragment.this);
                fm.popBackStackImmediate();
                tr.commit();
            }
        });
    }

    public static void show(FragmentActivity fragmentActivity, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(TEXT, message);
        OnlyTextFragment fragment = new OnlyTextFragment();
        fragment.setArguments(bundle);
        fragmentActivity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }
}
