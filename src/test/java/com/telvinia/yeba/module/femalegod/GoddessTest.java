/*
 * Covers the bar show, goddess videos and the goddess contest under Robolectric. Each test logs in
 * a newly registered user. Screens are opened from MainActivity's find tab, or through static
 * start methods called from a bare Activity. Loaded text is awaited with Screens.runUntil, or with
 * withinRealSeconds where work runs outside the UI flow. The upload test writes a video and a
 * cover to the files directory and gives the video a duration through the media retriever shadow.
 * It then runs ConsumingService by hand. The gift tests share sendARose, and rows are found with
 * rowShowing, which returns null so it can be polled.
 */
package com.telvinia.yeba.module.femalegod;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.UserVideo;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.Photos;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.femalegod.activity.GoddessCoverActivity;
import com.obdanex.yebabase.StandInServer;
import com.telvinia.yeba.module.femalegod.activity.GRulesActivity;
import com.telvinia.yeba.module.femalegod.activity.GVideoListActivity;
import com.telvinia.yeba.module.femalegod.activity.GoddessHomeActivity;
import com.telvinia.yeba.module.femalegod.activity.GoddessVideoActivity;
import com.telvinia.yeba.module.femalegod.activity.GoddessVideoActivityCopy;
import com.telvinia.yeba.module.goddess.activity.GoddessShowActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.service.ConsumingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.obdanex.yebabase.MainLooperRx.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Goddesses: the bar show lists the goddesses the server holds; a goddess video shows its text and takes comments, likes
 * and gifts (paid in Y coins); the goddess contest shows its videos, ranking and rules.
 */
@RunWith(RobolectricTestRunner.class)
public class GoddessTest {

    /**
     * Each test gets its own registered user, so the like and Y-coin tests start from that user's
     * own state.
     */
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
        // Once one goddess shows, the list has loaded, so the second is checked without waiting.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(list, "蓝调·小雨")));
        assertTrue(Screens.showsText(list, "外滩·阿杰"));
    }

    @Test
    public void goddessVideoIsStoredWithItsCoverAndEntersItsUploader() throws Exception {
        openContest(); // the running contest, as the goddess screens load it
        // The upload needs the contest to have been loaded first; AppGlobals.goddessActivityId
        // reaching 1 is the signal.
        assertTrue(Screens.runUntil(10, () -> AppGlobals.goddessActivityId == 1));
        String video = RuntimeEnvironment.getApplication().getFilesDir() + "/contest.mp4"; // as the recorder leaves it
        // The file holds the text "recorded video", which is later fetched back from the uploaded
        // video's address to prove the bytes arrived unchanged.
        Files.write(Paths.get(video), "recorded video".getBytes(StandardCharsets.UTF_8));
        // Robolectric's retriever knows only the metadata added to it. This supplies a 15000 ms
        // duration for exactly this path.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video), MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        String cover = Photos.writeJpeg(RuntimeEnvironment.getApplication().getFilesDir() + "/contest.jpg");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GoddessCoverActivity.start(from, new UserVideo(video, cover, 1, 15000));
        GoddessCoverActivity screen = Screens.openNext(from, GoddessCoverActivity.class);
        Screens.type(screen, R.id.et_desc, "周六的街舞");
        // The right toolbar action submits the video and starts ConsumingService. Robolectric
        // records a started service but does not run it.
        Screens.click(screen, R.id.toobar_right);
        Intent service;
        // Pops started-service intents until the one for ConsumingService; any other service
        // started first is skipped.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!ConsumingService.class.getName().equals(service.getComponent().getClassName()));
        // create() and then startCommand run the service on the test thread with the captured
        // intent.
        Robolectric.buildService(ConsumingService.class, service).create().startCommand(0, 1);

        // AppGlobals holds the user id as a string but UserVideo has an int user_id, so the id is
        // parsed before comparing.
        int me = Integer.parseInt(AppGlobals.currentUser.getId());
        UserVideo[] mine = new UserVideo[1];
        // Polls in real seconds. Each pass fetches a page of user videos and keeps the last one
        // whose user_id is this user, leaving mine[0] unchanged otherwise.
        assertTrue(Screens.withinRealSeconds(10, () -> {
            try {
                for (UserVideo v : await(ApiClient.getInstance().getUserVideoPage(1, false, 1, -1)).getOnNextEvents().get(0).getData()) {
                    mine[0] = v.getUser_id() == me ? v : mine[0];
                }
                return mine[0] != null;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
        assertEquals("周六的街舞", mine[0].getDescription());
        assertEquals("recorded video", new String(Photos.fetch(mine[0].getVideo()), StandardCharsets.UTF_8));
        assertTrue(Photos.fetch(mine[0].getCover()).length > 0);
        // The toast 申请女神成功 confirms the contest application. The contest is then expected to
        // report a goddess user.
        assertTrue(Screens.withinRealSeconds(5, () -> "申请女神成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(await(ApiClient.getInstance().getGoddessActivity()).getOnNextEvents().get(0).getGoddess_user() != null);

        // the uploader deletes it from its page
        GoddessVideoActivity.start(from, mine[0].getId(), me);
        GoddessVideoActivity page = Screens.openNext(from, GoddessVideoActivity.class);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(page.getWindow().getDecorView(), "周六的街舞")));
        Screens.click(page, R.id.iv_option);
        RecyclerView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv);
        // The popup's list is measured and laid out at 600×600 by hand so its rows exist and can
        // be found.
        menu.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 600, 600);
        assertTrue(Screens.showsText(menu, page.getString(R.string.delete)));
        // Taps the first row, which is taken to be the delete item.
        menu.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.runUntil(1, () -> false);
        // The confirm dialog is a DialogFragment tagged with GoddessVideoActivity's simple name.
        DialogFragment confirm = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag(GoddessVideoActivity.class.getSimpleName());
        confirm.getDialog().findViewById(R.id.bt_confirm).performClick();
        // The page finishing marks a completed delete. After that, no video on the fetched page
        // may carry the deleted id.
        assertTrue(Screens.withinRealSeconds(10, page::isFinishing));
        for (UserVideo v : await(ApiClient.getInstance().getUserVideoPage(1, false, 1, -1)).getOnNextEvents().get(0).getData()) {
            assertNotEquals(mine[0].getId(), v.getId());
        }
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
        // ll_comment shows the comment input as a DialogFragment tagged "input". Both the fragment
        // and its dialog must exist before the EditText can be reached.
        assertTrue(Screens.runUntil(5, () -> (input[0] = (DialogFragment) video.getSupportFragmentManager()
                .findFragmentByTag("input")) != null && input[0].getDialog() != null));
        EditText edit = input[0].getDialog().findViewById(R.id.et);
        edit.setText("跳得真好");
        // IME_ACTION_SEND posts the comment, just as the keyboard's send key would.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);

        View comments = video.findViewById(R.id.rv_comment);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(comments, "跳得真好")));
    }

    /** the shown row of a list under root that shows this text, or null */
    private static View rowShowing(View root, String text) {
        // Only shown RecyclerViews are scanned, and only their direct children count as rows.
        // Other ViewGroups are searched recursively afterwards, so the first match in tree order
        // wins.
        if (root instanceof RecyclerView && root.isShown()) {
            for (int i = 0; i < ((RecyclerView) root).getChildCount(); i++) {
                if (Screens.showsText(((RecyclerView) root).getChildAt(i), text)) {
                    return ((RecyclerView) root).getChildAt(i);
                }
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View row = rowShowing(((ViewGroup) root).getChildAt(i), text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    /** taps the video's gift button, picks a rose in the gift panel and sends it; returns the panel */
    private static View sendARose(android.support.v4.app.FragmentActivity video) throws InterruptedException {
        // Waits for the "sendGift" fragment's dialog, then for a row showing 玫瑰, before tapping
        // that row and fl_send. Returning the panel lets a caller tap send again.
        Screens.click(video, R.id.fl_gift);
        DialogFragment[] dialog = new DialogFragment[1];
        assertTrue(Screens.runUntil(5, () -> (dialog[0] = (DialogFragment) video.getSupportFragmentManager()
                .findFragmentByTag("sendGift")) != null && dialog[0].getDialog() != null));
        View panel = dialog[0].getDialog().getWindow().getDecorView();
        assertTrue(Screens.runUntil(10, () -> rowShowing(panel, "玫瑰") != null));
        Screens.runUntil(1, () -> false); // a moment to look at the panel
        rowShowing(panel, "玫瑰").performClick();
        panel.findViewById(R.id.fl_send).performClick();
        return panel;
    }

    private static GoddessHomeActivity openContest() throws Exception {
        // A bare Activity serves as the caller that GoddessHomeActivity.start needs; openNext then
        // yields the contest screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GoddessHomeActivity.start(from);
        return Screens.openNext(from, GoddessHomeActivity.class);
    }

    @Test
    public void contestShowsItsVideosRankingAndRulesThatOnlyWomenApplyBy() throws Exception {
        GoddessHomeActivity home = openContest();
        View root = home.getWindow().getDecorView();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(root, "周五夜场的一支爵士舞")));

        ((ViewPager) home.findViewById(R.id.vPager)).setCurrentItem(2);
        // Page 2 of the pager holds the ranking. A row showing 积分 appears only once the ranking
        // has loaded.
        assertTrue(Screens.runUntil(10, () -> rowShowing(root, "积分") != null)); // the ranking
        assertTrue(Screens.showsText(rowShowing(root, "积分"), "蓝调·小雨"));

        ((ViewPager) home.findViewById(R.id.vPager)).setCurrentItem(0);
        Screens.runUntil(1, () -> false);
        // After the pager returns to page 0 and is given a moment, tv_recommend_more opens the
        // list of hot videos.
        Screens.click(home, R.id.tv_recommend_more);
        GVideoListActivity hot = Screens.openNext(home, GVideoListActivity.class);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(hot.getWindow().getDecorView(), "周五夜场的一支爵士舞")));

        Screens.click(home, R.id.iv_apply);
        GRulesActivity rules = Screens.openNext(home, GRulesActivity.class);
        android.webkit.WebView page = rules.findViewById(R.id.wv);
        // The rules WebView is checked by the last URL its shadow recorded as loaded.
        assertEquals("http://m.app.example/goddess/rules.html", shadowOf(page).getLastLoadedUrl());

        // the page's apply link, tapped by a man
        AppGlobals.currentUser.setGender(1);
        // The gender is set to 1 on the local user only. The page's apply link is then expected to
        // be refused with a toast instead of opening the recorder.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "yeba://splash/openwith?addvideo=0");
        assertEquals("只有女生才能报名女神大赛哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContestVideoTakesALikeAndRefusesAGiftWithoutYCoins() throws Exception {
        GoddessHomeActivity home = openContest();
        ((ViewPager) home.findViewById(R.id.vPager)).setCurrentItem(1);
        View root = home.getWindow().getDecorView();
        // Page 1 of the pager lists the contest videos. Tapping a row opens
        // GoddessVideoActivityCopy.
        assertTrue(Screens.runUntil(10, () -> rowShowing(root, "周五夜场的一支爵士舞") != null));
        rowShowing(root, "周五夜场的一支爵士舞").performClick();
        GoddessVideoActivityCopy video = Screens.openNext(home, GoddessVideoActivityCopy.class);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(video.getWindow().getDecorView(), "周五夜场的一支爵士舞")));

        Screens.click(video, R.id.fl_love);
        // fl_love becomes selected once the like is accepted. A second screen built from the same
        // intent loads afresh, so its refusal does not depend on the first screen's state.
        assertTrue(Screens.runUntil(10, () -> video.findViewById(R.id.fl_love).isSelected()));
        GoddessVideoActivityCopy again = Robolectric.buildActivity(GoddessVideoActivityCopy.class, video.getIntent()).setup().get();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(again.getWindow().getDecorView(), "周五夜场的一支爵士舞")));
        Screens.click(again, R.id.fl_love);
        assertTrue(Screens.runUntil(5, () -> "你已经赞过了".equals(ShadowToast.getTextOfLatestToast())));

        // This user holds no Y coins, so the rose is refused with the top-up toast.
        sendARose(again);
        assertTrue(Screens.runUntil(10, () -> "Y币不足，请先充值".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aGiftPaidInYCoinsShowsAmongTheComments() throws Exception {
        // Adds 0 to the wallet and 100 Y coins; one rose costs 10.
        StandInServer.start().fund(AppGlobals.currentUser.getId(), 0, 100);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        GoddessVideoActivity.start(from, 1, 90101);
        GoddessVideoActivity video = Screens.openNext(from, GoddessVideoActivity.class);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(video.getWindow().getDecorView(), "周五夜场的一支爵士舞")));

        sendARose(video).findViewById(R.id.fl_send).performClick(); // a quick second tap sends no second rose

        assertTrue(Screens.runUntil(10, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("送出玫瑰")));
        Screens.runUntil(1, () -> false);
        // 100 − 10 = 90, so only one rose was charged despite the double tap.
        assertEquals(90, (int) StandInServer.start().user(AppGlobals.currentUser.getId()).get("yb_count").getAsInt());
        // A new screen from the same intent reloads the comments. There the gift shows as 送了玫瑰×1
        // with 贡献10, its 10 Y coins.
        GoddessVideoActivity again = Robolectric.buildActivity(GoddessVideoActivity.class, video.getIntent()).setup().get();
        View comments = again.findViewById(R.id.rv_comment);
        assertTrue(Screens.runUntil(10, () -> rowShowing(comments, "送了玫瑰×1") != null));
        assertTrue(Screens.showsText(rowShowing(comments, "送了玫瑰×1"), "贡献10"));
    }
}
