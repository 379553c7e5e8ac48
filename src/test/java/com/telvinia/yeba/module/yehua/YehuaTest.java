/*
 * Robolectric tests for night talks, covering publishing text, pictures and a place, opening one
 * from the feed to comment, liking from the feed and from the detail, the comment notice, and
 * opening one from a push notification. Each test starts with a fresh server and a newly
 * registered, logged-in user. Some tests create night talks directly through ApiClient with post,
 * then find them on screen. Publishing runs through ConsumingService, which the published helper
 * starts by hand before polling the server until the user's one night talk appears. Screens
 * started by another activity are built from the intent it recorded, and their results are
 * delivered by hand, with the choosing field carrying the place list's intent back to the publish
 * screen.
 */
package com.telvinia.yeba.module.yehua;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.MetaData;
import com.obdanex.yebabase.bean.gsonbean.NewResponse;
import com.obdanex.yebabase.bean.gsonbean.OneResultResponse;
import com.obdanex.yebabase.bean.gsonbean.Yehua;
import com.obdanex.yebabase.bean.gsonbean.YehuaComment;
import com.obdanex.yebabase.util.AppGlobals;
import com.obdanex.yebabase.view.LoadRecyclerView;
import com.telvinia.yeba.Photos;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.yehua.activity.ChooseAddressActivity;
import com.telvinia.yeba.module.yehua.activity.SearchAddressActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaDetailActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaMessageActivity;
import com.telvinia.yeba.module.yehua.activity.YehuaPublicActivity;
import com.telvinia.yeba.service.ConsumingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Night talks from the main screen's first tab: publish, open and comment, like. */
@RunWith(RobolectricTestRunner.class)
public class YehuaTest {

    /**
     * Set by yehuaTab and read by tests that open screens from the main activity, so yehuaTab must
     * run before main is used.
     */
    private MainActivity main;
    /**
     * The intent that started the place list; results for it are delivered to the publish screen
     * under this intent.
     */
    private Intent choosing;

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept; checks in these tests go through ApiClient instead.
        Screens.freshStart();
        Screens.loggedIn(Screens.registeredUser());
    }

    /** Opens the main screen on the night-talk tab, laid out. */
    private View yehuaTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_yehua);
        return main.findViewById(R.id.vPager);
    }

    private static void layout(View view) {
        // Exact 1080 by 1920 sizes make RecyclerViews lay out and create their visible children.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The feed's item showing the text, once the tab has loaded it. */
    private View feedItem(String text) throws InterruptedException {
        View pager = yehuaTab();
        View[] item = new View[1];
        // Layout is redone each poll because the feed fills in after loading and children exist
        // only once laid out; the poll's result is ignored and checked by the assertion below.
        Screens.runUntil(5, () -> {
            layout(pager);
            item[0] = itemShowing(pager, text);
            return item[0] != null;
        });
        assertNotNull("the feed shows " + text, item[0]);
        return item[0];
    }

    /**
     * Depth-first search for the first RecyclerView child whose tv_content text equals the given
     * text exactly; a RecyclerView is searched only through its direct children, and a view that
     * is neither returns null.
     */
    private static View itemShowing(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
                if (content != null && content.getText().toString().equals(text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = itemShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String post(String content) throws InterruptedException {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        // Returns the id from the first emission of the create call, made as the logged-in user.
        return await(ApiClient.getInstance().createNighttalk(params)).getOnNextEvents().get(0).getData().getId();
    }

    private static Yehua onServer(String id) throws InterruptedException {
        return await(ApiClient.getInstance().getYehuaDetail(id)).getOnNextEvents().get(0).getData();
    }

    @Test
    public void publishATextNightTalk() throws Exception {
        yehuaTab();
        Screens.click(main, R.id.iv_yehua_public);
        YehuaPublicActivity publish = Screens.openNext(main, YehuaPublicActivity.class);

        Screens.type(publish, R.id.et_content, "今晚一起喝一杯");
        assertEquals("今晚一起喝一杯", published(publish).getContent());
    }

    @Test
    public void publishANightTalkWithTwoPictures() throws Exception {
        yehuaTab();
        Screens.click(main, R.id.iv_yehua_public);
        YehuaPublicActivity publish = Screens.openNext(main, YehuaPublicActivity.class);
        Screens.click(publish, R.id.tv_photo);
        Intent picker = Screens.nextScreen(publish, 5);
        ArrayList<String> photos = new ArrayList<>();
        photos.add(Photos.writeJpeg(publish.getCacheDir() + "/one.jpg"));
        photos.add(Photos.writeJpeg(publish.getCacheDir() + "/two.jpg"));
        shadowOf(publish).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));

        Screens.type(publish, R.id.et_content, "两张照片");
        Yehua mine = published(publish);
        assertEquals("两张照片", mine.getContent());
        assertEquals(2, mine.getImages().size());
        for (String image : mine.getImages()) {
            assertTrue(image, Photos.fetch(image).length > 0);
        }
    }

    /** Publishes what the screen holds, runs ConsumingService with it, and returns the user's night talk on the server. */
    private static Yehua published(YehuaPublicActivity publish) throws InterruptedException {
        Screens.click(publish, R.id.toobar_right);
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // Fails with a message if the started services run out before ConsumingService is
            // found.
            assertNotNull("the night talk goes to ConsumingService", service);
        } while (!ConsumingService.class.getName().equals(service.getComponent().getClassName()));
        // Builds the service and gives it one start command, with flags 0 and start id 1, so the
        // publish work runs inside the test.
        Robolectric.buildService(ConsumingService.class, service).create().startCommand(0, 1);

        String me = AppGlobals.currentUser.getId();
        List<MetaData<Yehua, OneResultResponse>> mine = new ArrayList<>();
        // Polls the user's night talks for up to 10 real seconds until exactly one is listed, so
        // callers need a user who has published nothing else; the list is cleared each round so
        // results don't pile up.
        assertTrue(Screens.withinRealSeconds(10, () -> {
            try {
                mine.clear();
                mine.addAll(await(ApiClient.getInstance().getYehuaList(me, "0", 1)).getOnNextEvents().get(0).getData());
                return mine.size() == 1;
            } catch (InterruptedException e) {
                // The lambda cannot throw the checked InterruptedException, so it is rethrown as
                // an AssertionError that fails the test.
                throw new AssertionError(e);
            }
        }));
        return mine.get(0).getData();
    }

    /** The publish screen of a user whose device is near 蓝调酒吧, once the bars tab has located it. */
    private YehuaPublicActivity publishNearTheBar() throws Exception {
        Screens.deviceAt(39.9310, 116.4560);
        yehuaTab();
        Screens.click(main, R.id.tv_bar);
        // The bars tab is opened first, and the location service is run on each poll until the
        // current user's city is set to the expected city name.
        assertTrue(Screens.runUntil(10, () -> {
            Screens.runLocationService();
            return "北京市".equals(AppGlobals.currentUser.getCity());
        }));
        Screens.click(main, R.id.tv_yehua);
        Screens.click(main, R.id.iv_yehua_public);
        return Screens.openNext(main, YehuaPublicActivity.class);
    }

    /** Taps the publish screen's place and opens the place list it starts (kept in choosing). */
    private ChooseAddressActivity chooseAddress(YehuaPublicActivity publish) throws InterruptedException {
        Screens.click(publish, R.id.tv_address);
        // Kept in the field so the place list's result can later be delivered to the publish
        // screen.
        choosing = Screens.nextScreen(publish, 5);
        return Robolectric.buildActivity(ChooseAddressActivity.class, choosing).setup().get();
    }

    /** The row of the list showing that text, once shown. */
    private static View placeRow(Activity activity, String text) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv);
        View[] row = new View[1];
        // The loop stops at the first matching child, and layout is rerun each poll until that row
        // appears; on failure the text is the assertion message.
        assertTrue(text, Screens.laidOutUntil(activity, 5, () -> {
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                row[0] = Screens.showsText(list.getChildAt(i), text) ? list.getChildAt(i) : null;
            }
            return row[0] != null;
        }));
        return row[0];
    }

    @Test
    public void publishANightTalkAtAPlaceNearTheUser() throws Exception {
        YehuaPublicActivity publish = publishNearTheBar();
        ChooseAddressActivity choose = chooseAddress(publish);
        // Only asserts that this nearby place row, with its distance, is listed.
        placeRow(choose, "三里屯SOHO(0.0km)");
        placeRow(choose, "三里屯太古里(").performClick();
        // The place list was built separately, so its result intent is handed to the publish
        // screen under the choosing intent.
        shadowOf(publish).receiveResult(choosing, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("三里屯太古里", ((TextView) publish.findViewById(R.id.tv_address)).getText().toString());

        Screens.type(publish, R.id.et_content, "太古里见");
        Yehua onServer = published(publish);
        assertEquals("三里屯太古里", onServer.getAddress());
        // The server stores the chosen place's coordinates, compared within 1e-6.
        assertEquals(39.9338, onServer.getLat(), 1e-6);
        assertEquals(116.4540, onServer.getLng(), 1e-6);
    }

    @Test
    public void searchAPlaceByName() throws Exception {
        YehuaPublicActivity publish = publishNearTheBar();
        ChooseAddressActivity choose = chooseAddress(publish);
        Screens.click(choose, R.id.toobar_right);
        Intent searching = Screens.nextScreen(choose, 5);
        SearchAddressActivity search = Robolectric.buildActivity(SearchAddressActivity.class, searching).setup().get();

        Screens.click(search, R.id.iv_search); // nothing typed: nothing searched
        // An empty search leaves the result list with no items.
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rv)).getAdapter().getItemCount());
        Screens.type(search, R.id.et_address, "工人体育场");
        Screens.click(search, R.id.iv_search);
        placeRow(search, "工人体育场").performClick();
        // Results go back one step at a time, first from search to the place list, then from the
        // place list to the publish screen.
        shadowOf(choose).receiveResult(searching, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        shadowOf(publish).receiveResult(choosing, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
        assertEquals("工人体育场", ((TextView) publish.findViewById(R.id.tv_address)).getText().toString());
    }

    @Test
    public void openANightTalkFromTheFeedAndComment() throws Exception {
        String id = post("谁在蓝调");
        feedItem("谁在蓝调").performClick();
        YehuaDetailActivity detail = Screens.openNext(main, YehuaDetailActivity.class);
        assertEquals("谁在蓝调", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
        LoadRecyclerView comments = detail.findViewById(R.id.rv);
        assertTrue(Screens.runUntil(5, () -> comments.getPageEntity() != null)); // the comments have loaded

        Screens.type(detail, R.id.et_sendmessage, "我在");
        Screens.click(detail, R.id.iv_send);

        // The sent comment appears in the list only after layout, which is rerun on each poll.
        assertTrue(Screens.runUntil(5, () -> {
            layout(detail.getWindow().getDecorView());
            return itemShowingComment(comments, "我在");
        }));
        // The server's first comment page must hold exactly this one comment.
        List<NewResponse<YehuaComment>> held = await(ApiClient.getInstance().getCommentPage(id, 1)).getOnNextEvents().get(0).getData();
        assertEquals(1, held.size());
        assertEquals("我在", held.get(0).getData().getContent());
    }

    /**
     * True when any currently laid-out child of the list shows the text.
     */
    private static boolean itemShowingComment(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.showsText(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }


    @Test
    public void likeANightTalkFromTheFeed() throws Exception {
        String id = post("点个赞吧");
        View item = feedItem("点个赞吧");

        item.findViewById(R.id.ll_like).performClick();

        // The feed item's like count must reach 1 on screen, and then on the server.
        assertTrue(Screens.runUntil(5, () -> "1".equals(((TextView) item.findViewById(R.id.tv_like)).getText().toString())));
        assertTrue(Screens.runUntil(5, () -> {
            try {
                return onServer(id).getLike_count() == 1;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void likeANightTalkInItsDetail() throws Exception {
        String id = post("在详情里点赞");
        feedItem("在详情里点赞").performClick();
        YehuaDetailActivity detail = Screens.openNext(main, YehuaDetailActivity.class);

        Screens.click(detail, R.id.iv_like);

        // Read without waiting, so the count must already change during the click itself.
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_like)).getText().toString());
        assertTrue(Screens.runUntil(5, () -> {
            try {
                return onServer(id).getLike_count() == 1;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void aCommentNoticeShowsTheCommentsText() throws Exception {
        // The author's mobile is kept so the same account can be logged into again later.
        String author = AppGlobals.currentUser.getMobile();
        String id = post("周五谁去外滩");
        // A second user comments, so the notice goes to the author.
        Screens.loggedIn(Screens.registeredUser());
        await(ApiClient.getInstance().commentNighttalk(id, "算我一个", null));
        Screens.loggedIn(author);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_message);
        Screens.click(main, R.id.cellitem_yehua_notify);
        YehuaMessageActivity notices = Screens.openNext(main, YehuaMessageActivity.class);
        // The notice shows the comment's text, not the night talk's.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(notices.getWindow().getDecorView(), "算我一个")));
        assertFalse(Screens.shows(notices.getWindow().getDecorView(), "周五谁去外滩"));
    }

    @Test
    public void aNightTalkNotificationOpensTheNightTalk() throws Exception {
        String id = post("凌晨两点的外滩");
        // Sends the opened-notification broadcast under the JPush action with category
        // com.telvinia.yeba.
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        opened.addCategory("com.telvinia.yeba");
        // The extra is a JSON payload with msg_type 5 and the night talk's id under target.id.
        opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"msg_type\":5,\"target\":{\"id\":\"" + id + "\"}}");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        // The result is ignored; the call only gives the broadcast time to be handled before the
        // started activity is read.
        Screens.runUntil(1, () -> false);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(YehuaDetailActivity.class.getName(), next.getComponent().getClassName());
        YehuaDetailActivity detail = Robolectric.buildActivity(YehuaDetailActivity.class, next).setup().get();
        assertTrue(Screens.runUntil(5, () -> Screens.shows(detail.getWindow().getDecorView(), "凌晨两点的外滩")));
    }
}
