package com.telvinia.yeba.module.femalegod;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.femalegod.activity.GoddessVideoActivity;
import com.telvinia.yeba.module.goddess.activity.GoddessShowActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Goddesses: the bar show lists the goddesses the server holds; a goddess video shows its text and takes comments. */
@RunWith(RobolectricTestRunner.class)
public class GoddessTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
    }

    @Test
    public void barShowFromTheFindTabListsTheGoddesses() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tapFindTile(main, 2); // the bar show tile

        GoddessShowActivity show = Screens.openNext(main, GoddessShowActivity.class);
        View list = show.findViewById(R.id.rv);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(list, "蓝调·小雨")));
        assertTrue(Screens.showsText(list, "外滩·阿杰"));
    }

    @Test
    public void videoShowsItsDescriptionAndAPostedComment() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GoddessVideoActivity.start(from, 1, 90101);
        GoddessVideoActivity video = Screens.openNext(from, GoddessVideoActivity.class);
        View root = video.getWindow().getDecorView();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "周五夜场的一支爵士舞")));

        Screens.click(video, R.id.ll_comment);
        DialogFragment[] input = new DialogFragment[1];
        assertTrue(Screens.runUntil(5, () -> (input[0] = (DialogFragment) video.getSupportFragmentManager()
                .findFragmentByTag("input")) != null && input[0].getDialog() != null));
        EditText edit = input[0].getDialog().findViewById(R.id.et);
        edit.setText("跳得真好");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);

        View comments = video.findViewById(R.id.rv_comment);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(comments, "跳得真好")));
    }
}
