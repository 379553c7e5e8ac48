/*
 * Runs recruiting flows under Robolectric: positions on the recruiting home, search by name,
 * filtering resumes by duty, creating and editing a resume, work experiences, delivering a resume
 * and chatting with a bar's HR. createResume posts a resume through the API and refetches
 * currentUser, so getCandidate_id returns the new resume's id. myResume opens that resume and
 * waits for its city. Screens built from recorded intents get their results handed back with
 * receiveResult. dialogOf finds the dialog a click opens by comparing it with the latest dialog
 * before the click.
 */
package com.telvinia.yeba.module.recruit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obdanex.yebabase.api.ApiClient;
import com.obdanex.yebabase.bean.gsonbean.Duty;
import com.obdanex.yebabase.util.AppGlobals;
import com.telvinia.yeba.R;
import com.telvinia.yeba.Screens;
import com.telvinia.yeba.module.chat.activity.ChatActivity;
import com.telvinia.yeba.module.main.activity.MainActivity;
import com.telvinia.yeba.module.recruit.activity.BasicsActivity;
import com.telvinia.yeba.module.recruit.activity.EmploymentActivity;
import com.telvinia.yeba.module.recruit.activity.EmploymentListActivity;
import com.telvinia.yeba.module.recruit.activity.MyDeliverActivity;
import com.telvinia.yeba.module.recruit.activity.RecruitHomeActivity;
import com.telvinia.yeba.module.recruit.activity.ResumeActivity;
import com.telvinia.yeba.module.recruit.activity.SelectCityActivity;
import com.telvinia.yeba.module.recruit.activity.SubitemActivity;
import com.telvinia.yeba.module.recruit.activity.TalentsListActivity;
import com.telvinia.yeba.module.recruit.activity.WorkExListActivity;
import com.telvinia.yeba.newphotopicker.activity.PhotoPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static com.obdanex.yebabase.MainLooperRx.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recruiting: the positions bars offer, creating a resume, delivering it to a position. */
@RunWith(RobolectricTestRunner.class)
public class RecruitTest {

    @Before
    public void setUp() throws Exception {
        Screens.freshStart();
        // Each test starts from a fresh server with a new logged-in user, so resumes and
        // deliveries do not carry over.
        Screens.loggedIn(Screens.registeredUser());
    }

    /** The logged-in user's resume, created as the basics screens do it (duty DJ, Shanghai); returns its id. */
    private static long createResume() throws InterruptedException {
        // Every field is sent as a string, as the form screens send them; duty_id "3" is the DJ
        // duty used by the tests below.
        Map<String, Object> resume = new HashMap<>();
        for (String[] field : new String[][]{{"avatar", "user/avatar/me.jpg"}, {"nickname", "小夜"}, {"gender", "2"},
                {"age", "22"}, {"height", "165"}, {"work_age", "2"}, {"wage", "300"}, {"wage_type", "1"},
                {"duty_id", "3"}, {"job_status", "1"}, {"target_city_id", "310100"}}) {
            resume.put(field[0], field[1]);
        }
        await(ApiClient.getInstance().createResume(resume));
        // The current user is refetched because its candidate id exists only once the resume is
        // created.
        AppGlobals.currentUser = await(ApiClient.getInstance().getCurrentUser()).getOnNextEvents().get(0);
        return AppGlobals.currentUser.getCandidate_id();
    }

    @Test
    public void recruitingHomeListsThePositionsBarsOfferAndTheNewestResumes() throws Exception {
        createResume();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.tapFindTile(main, 1); // the recruiting item

        RecruitHomeActivity home = Screens.openNext(main, RecruitHomeActivity.class);
        View positions = home.findViewById(R.id.rv_hot_position);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(positions, "驻场DJ")));
        assertTrue(Screens.showsText(positions, "夜场调酒师"));
        assertTrue(Screens.showsText(positions, "外滩夜色"));
        // Positions of the bar named 停业酒吧 must not be listed.
        assertFalse(Screens.showsText(positions, "停业酒吧"));
        // The newest-resume list shows the resume just created, under its nickname.
        assertTrue(Screens.runUntil(5, () -> Screens.shows(home.findViewById(R.id.rv_newest_resume), "小夜")));
    }

    @Test
    public void searchingPositionsByNameListsTheMatchingOnes() throws Exception {
        EmploymentListActivity list = Robolectric.buildActivity(EmploymentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EmploymentListActivity.class)).setup().get();
        View page = list.getWindow().getDecorView();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(page, "夜场调酒师")));

        Screens.type(list, R.id.et_duty, "DJ");
        ((TextView) list.findViewById(R.id.et_duty)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits for the non-matching position to disappear, which shows the filtered answer has
        // arrived.
        assertTrue(Screens.runUntil(10, () -> !Screens.shows(page, "夜场调酒师")));
        assertTrue(Screens.shows(page, "驻场DJ"));
    }

    @Test
    public void talentsListFiltersTheResumesByDuty() throws Exception {
        createResume(); // a DJ
        TalentsListActivity dj = Robolectric.buildActivity(TalentsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TalentsListActivity.class)
                        .putExtra("duty", new Duty(3, "DJ"))).setup().get();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(dj.getWindow().getDecorView(), "小夜")));

        TalentsListActivity bartenders = Robolectric.buildActivity(TalentsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TalentsListActivity.class)
                        .putExtra("duty", new Duty(2, "调酒师"))).setup().get();
        // A condition that never holds makes runUntil use the full 3 seconds, so the absence
        // checked next is not just a list that has not loaded yet.
        Screens.runUntil(3, () -> false); // its answer has come
        assertFalse(Screens.shows(bartenders.getWindow().getDecorView(), "小夜"));
    }

    private static ResumeActivity myResume(long id) throws Exception {
        ResumeActivity resume = Robolectric.buildActivity(ResumeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ResumeActivity.class).putExtra("resume_id", id)).setup().get();
        // "上海" appears once the resume has loaded.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(resume.getWindow().getDecorView(), "上海")));
        return resume;
    }

    @Test
    public void editingTheResumeSavesTheBasicsAndTheAdvantage() throws Exception {
        long id = createResume();
        ResumeActivity resume = myResume(id);

        Screens.click(resume, R.id.rl_edit);
        BasicsActivity basics = Screens.openNext(resume, BasicsActivity.class);
        // Changes the height from the 165 in createResume to 170, read back below as "170cm".
        View height = dialogOf(basics, R.id.rtv_stature);
        ((TextView) height.findViewById(R.id.et1)).setText("170");
        height.findViewById(R.id.tv_confirm).performClick();
        Screens.click(basics, R.id.toobar_right);
        // The save is confirmed before the advantage is edited, so both changes reach the server.
        assertTrue(Screens.runUntil(10, () -> "编辑简历成功".equals(ShadowToast.getTextOfLatestToast())));

        Screens.click(resume, R.id.rtv_advantage);
        SubitemActivity advantage = Screens.openNext(resume, SubitemActivity.class);
        Screens.type(advantage, R.id.et_advantage, "会调鸡尾酒");
        Screens.click(advantage, R.id.toobar_right);

        // A new screen is built so the resume shown is the one now on the server, not the edited
        // screen's state.
        ResumeActivity reopened = myResume(id); // the server's resume now
        assertTrue(Screens.runUntil(10, () -> Screens.shows(reopened.getWindow().getDecorView(), "会调鸡尾酒")));
        assertTrue(Screens.shows(reopened.getWindow().getDecorView(), "170cm"));
    }

    /** Clicks the view and returns the dialog it opens, once shown. */
    private static View dialogOf(Activity activity, int id) throws InterruptedException {
        // Remembering the previous latest dialog means a stale dialog is not taken for the new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.click(activity, id);
        assertTrue(Screens.runUntil(5, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.shows(dialog, ""); // lays it out
        return dialog;
    }

    /** Fills in the basics the way the user does: height, duty, wage, experience, job status, target city; then next. */
    private static SubitemActivity fillBasics(BasicsActivity basics) throws Exception {
        View height = dialogOf(basics, R.id.rtv_stature);
        ((TextView) height.findViewById(R.id.et1)).setText("175");
        height.findViewById(R.id.tv_confirm).performClick();
        // Confirming without a choice keeps the dialog's preselected duty; the experience and
        // status dialogs below are confirmed the same way.
        dialogOf(basics, R.id.rtv_duty).findViewById(R.id.tv_confirm).performClick();
        View wage = dialogOf(basics, R.id.rtv_salary);
        ((TextView) wage.findViewById(R.id.et1)).setText("6000");
        wage.findViewById(R.id.tv_confirm).performClick();
        dialogOf(basics, R.id.rtv_experience).findViewById(R.id.tv_confirm).performClick();
        dialogOf(basics, R.id.rtv_employment).findViewById(R.id.tv_confirm).performClick();

        Screens.click(basics, R.id.rtv_city);
        Intent cityIntent = Screens.nextScreen(basics, 5);
        // Robolectric only records the start, so the city screen is built from that intent.
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, cityIntent).setup().get();
        RecyclerView hotCities = city.findViewById(R.id.rv_hot_city);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(hotCities, "深圳")));
        // Clicks every laid-out hot-city row that shows 深圳, so the chosen city is 深圳.
        for (int i = 0; i < hotCities.getChildCount(); i++) {
            if (Screens.showsText(hotCities.getChildAt(i), "深圳")) {
                hotCities.getChildAt(i).performClick();
            }
        }
        Screens.click(city, R.id.toobar_right);
        // The city screen's result is handed back to basics, as the system would do when it
        // closes.
        shadowOf(basics).receiveResult(cityIntent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());

        Screens.click(basics, R.id.toobar_right);
        // Saving the basics moves on to the advantage screen, which the caller fills in.
        return Screens.openNext(basics, SubitemActivity.class);
    }

    @Test
    public void aUserCreatesTheirResume() throws Exception {
        // a profile with an avatar and a birthday, as registration leaves it
        await(ApiClient.getInstance().updateAvatar("user/avatar/me.jpg"));
        Map<String, Object> birthday = new HashMap<>();
        birthday.put("birthday", "1998-03-01");
        await(ApiClient.getInstance().updateUser(birthday));
        // Refetched so the basics screen starts from the profile with its avatar and birthday.
        AppGlobals.currentUser = await(ApiClient.getInstance().getCurrentUser()).getOnNextEvents().get(0);

        BasicsActivity basics = Robolectric.buildActivity(BasicsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BasicsActivity.class)).setup().get();
        SubitemActivity advantage = fillBasics(basics);
        Screens.type(advantage, R.id.et_advantage, "三年夜场服务经验");
        Screens.click(advantage, R.id.toobar_right);

        ResumeActivity resume = Screens.openNext(advantage, ResumeActivity.class);
        View page = resume.getWindow().getDecorView();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(page, "三年夜场服务经验")));
        // The city chosen in fillBasics is shown with its full name, "深圳市".
        assertTrue(Screens.showsText(page, "深圳市"));
        // The height typed in fillBasics is shown with its unit.
        assertTrue(Screens.showsText(page, "175cm"));
    }

    @Test
    public void theResumeAvatarOpensThePhotoPicker() throws Exception {
        BasicsActivity basics = Robolectric.buildActivity(BasicsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BasicsActivity.class)).setup().get();
        Screens.click(basics, R.id.iv_avatar);
        // Passes only if the avatar click opens the photo picker as the next screen.
        Screens.openNext(basics, PhotoPickerActivity.class);
    }

    /** Saves the open work experience screen and hands its result back to the list, as the system does. */
    private static void saveExperience(WorkExListActivity list, SubitemActivity edit, Intent opened) throws Exception {
        Screens.click(edit, R.id.toobar_right);
        // The edit screen finishing shows the save has completed before its result is read.
        assertTrue(Screens.runUntil(10, edit::isFinishing));
        // Delivers the edit screen's result code and intent to the list, as the system would when
        // the screen closes.
        shadowOf(list).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void workExperiencesAreAddedEditedAndShownOnTheResume() throws Exception {
        long id = createResume();
        ResumeActivity resume = myResume(id);
        Screens.click(resume, R.id.rtv_ex);
        WorkExListActivity list = Screens.openNext(resume, WorkExListActivity.class);
        View page = list.getWindow().getDecorView();
        // Waits for the duty list to load before adding, since the experience form's duty dialog
        // is confirmed below.
        assertTrue(Screens.runUntil(10, () -> AppGlobals.dutyList != null));

        Screens.click(list, R.id.rl_add);
        // The add screen is built from the recorded intent, which is kept so the result goes back
        // with it.
        Intent opened = Screens.nextScreen(list, 5);
        SubitemActivity add = Robolectric.buildActivity(SubitemActivity.class, opened).setup().get();
        Screens.type(add, R.id.et_company, "蓝调酒吧");
        Screens.type(add, R.id.et_content, "负责调酒");
        dialogOf(add, R.id.rtv_duty).findViewById(R.id.tv_confirm).performClick();
        dialogOf(add, R.id.rtv_start).findViewById(R.id.tv_confirm).performClick();
        dialogOf(add, R.id.rtv_end).findViewById(R.id.tv_confirm).performClick();
        saveExperience(list, add, opened);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(page, "蓝调酒吧")));

        RecyclerView rows = list.findViewById(R.id.rv);
        // The first row is the experience just added.
        rows.getChildAt(0).findViewById(R.id.tv_edit).performClick();
        opened = Screens.nextScreen(list, 5);
        SubitemActivity edit = Robolectric.buildActivity(SubitemActivity.class, opened).setup().get();
        Screens.type(edit, R.id.et_company, "外滩夜色");
        saveExperience(list, edit, opened);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(page, "外滩夜色")));

        ResumeActivity reopened = myResume(id);
        assertTrue(Screens.runUntil(10, () -> Screens.shows(reopened.getWindow().getDecorView(), "外滩夜色")));
        // The edit replaced the experience rather than adding a second one.
        assertFalse(Screens.shows(reopened.getWindow().getDecorView(), "蓝调酒吧"));
    }

    @Test
    public void deliveringAResumeToAPositionShowsInMyDeliveries() throws Exception {
        createResume();

        Intent position = new Intent(RuntimeEnvironment.getApplication(), EmploymentActivity.class);
        // Position 2 is the resident DJ position, as the wait below checks.
        position.putExtra(EmploymentActivity.EXTRA_EMPLOYMENT_ID, 2);
        EmploymentActivity employment = Robolectric.buildActivity(EmploymentActivity.class, position).setup().get();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(employment.getWindow().getDecorView(), "驻场DJ")));
        Screens.click(employment, R.id.btn_send);
        // The toast appears only after the server accepts the delivery.
        assertTrue(Screens.runUntil(10, () -> "简历发送成功".equals(ShadowToast.getTextOfLatestToast())));

        MyDeliverActivity deliveries = Robolectric.buildActivity(MyDeliverActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyDeliverActivity.class)).setup().get();
        View pager = deliveries.findViewById(R.id.vPager);
        // The deliveries pager lists the position with its bar and the delivered status.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(pager, "驻场DJ")));
        assertTrue(Screens.showsText(pager, "外滩夜色"));
        assertTrue(Screens.showsText(pager, "已投递"));
    }

    @Test
    public void chattingWithABarsHrListsTheConversationUnderTheirName() throws Exception {
        createResume();
        Intent position = new Intent(RuntimeEnvironment.getApplication(), EmploymentActivity.class);
        // Position 1 is the night-club bartender position.
        position.putExtra(EmploymentActivity.EXTRA_EMPLOYMENT_ID, 1);
        EmploymentActivity employment = Robolectric.buildActivity(EmploymentActivity.class, position).setup().get();
        assertTrue(Screens.runUntil(10, () -> Screens.shows(employment.getWindow().getDecorView(), "夜场调酒师")));
        Screens.click(employment, R.id.btn_chat); // delivers the resume, sends it to the HR, opens the chat
        Screens.openNext(employment, ChatActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.click(main, R.id.tv_message);
        // The conversation is listed under the HR's display name, not under a user id.
        assertTrue(Screens.runUntil(10, () -> Screens.shows(main.findViewById(R.id.vPager), "蓝调·林经理")));
    }
}
