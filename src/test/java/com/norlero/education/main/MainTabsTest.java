/*
 * Drives MainActivity as parents, students, teachers and visitors and checks what each tab shows
 * and opens. Each test first sets up users and data through the server API, stores a login with
 * `keepLogin`, then starts the activity and taps its views. The tests cover the unread dot on the
 * home menu, the class-switch popup, the order of screens behind menu entries, marks on the
 * messages and news tabs, which me-tab fragment is used for each role, the invitation-code dialog
 * and the about page's service number. `menuDotView` lays the menu out the same way the feedback
 * test does, so that view holders exist before their dots are read.
 */
package com.norlero.education.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.CustomShareDialog1;
import com.norlero.education.dialog.SendCodeDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.ask4leave.Ask4LeaveRecordActivity;
import com.norlero.education.ui.index.class_manage.ClassManageActivity;
import com.norlero.education.ui.index.class_source.ClassSourceUploadActivity;
import com.norlero.education.ui.index.class_table.ClassTableDetailActivity;
import com.norlero.education.ui.index.notice.NoticeActivity;
import com.norlero.education.ui.index.research.ResearchActivity;
import com.norlero.education.ui.index.result.ResultQueryTeacherActivity;
import com.norlero.education.ui.index.time_table.TimeTableActivity;
import com.norlero.education.ui.index.work.HomeworkActivity;
import com.norlero.education.ui.me.ShareYqmActivity;
import com.norlero.education.ui.message.ClassQuanActivity;
import com.norlero.education.ui.news.MinusBottleActivity;
import com.norlero.education.ui.parent.ask4leave.Ask4LeaveRecordParActivity;
import com.norlero.education.ui.parent.class_source.ClassSourceParActivity;
import com.norlero.education.ui.parent.class_table.ClassTableParActivity;
import com.norlero.education.ui.parent.notice.NoticeQueryParActivity;
import com.norlero.education.ui.parent.result.ResultQueryActivity;
import com.norlero.education.ui.parent.work.WorkQueryParActivity;
import com.norlero.education.ui.parent.work.WorkSubmitParActivity;
import com.norlero.education.ui.sys.AboutActivity;
import com.norlero.education.utils.SPUtils;
import com.norlero.education.ui.main.MeFragment;
import com.norlero.education.ui.parent.main.MeParentFragment;
import com.norlero.education.ui.parent.more.MoreParActivity;
import com.norlero.education.ui.parent.msg.TopicParActivity;
import com.norlero.education.widget.NavigationButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Main's tabs for parents, students and visitors: the home menu, its marks and the class switch. */
public class MainTabsTest extends MainTestBase {

    @Test
    public void parentHomeShowsTheUnreadMarkSwitchesTheClassAndOpensMore() throws Exception {
        // Two teachers each own a class, and the parent joins both: first teacher A's, then
        // teacher B's.
        JsonObject teacherA = teacherWithClass("13800090101");
        JsonObject teacherB = teacherWithClass("13800090102");
        JsonObject parent = memberOf(teacherA, "13800090103", 2, "李妈妈");
        join(teacherB, token(parent), 2, "李妈妈");
        // The user record is fetched again after the second join, so the stored login carries the
        // parent's current class, which the next wait shows to be class B.
        parent = api("user/getUserInfo", "access-token", token(parent));
        // The notice comes from teacher B, whose class is shown first. It should light the dot on
        // menu entry 0 only.
        sendNotice(teacherB, parent, 2, "春游通知");
        keepLogin(parent);

        MainActivity main = startMain();
        TextView className = main.findViewById(R.id.tv_class_name);
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        // The class name is the grade followed by the owning teacher's number. For example,
        // "一年级13800090102" is teacher B's class.
        waitFor(() -> ("一年级13800090102").contentEquals(className.getText()) && menuDot(menu, 0));
        assertEquals(View.GONE, menuDotView(menu, 1).getVisibility());

        tap(main.findViewById(R.id.tv_change_class));
        // The class list opens as a popup window, taken as the latest popup the application shadow
        // recorded.
        PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(classes.isShowing());
        // Item 1 of the popup is teacher A's class: after the tap, the shown name becomes
        // "一年级13800090101".
        clickItem(classes.getContentView().findViewById(R.id.pop_flow_list), 1);
        waitFor(() -> toasted("切换班级成功") && "一年级13800090101".contentEquals(className.getText()));
        // The server agrees, reporting teacher A's class as the parent's current class.
        assertEquals(classOf(teacherA), classOf(api("user/getUserInfo", "access-token", token(parent))));

        // For this parent, menu entry 8 is the one that opens MoreParActivity.
        clickItem(menu, 8);
        MoreParActivity more = next(main, MoreParActivity.class);
        tap(more.findViewById(R.id.more_par_topic));
        next(more, TopicParActivity.class);
    }

    @Test
    public void meTabFollowsTheIdentity() throws Exception {
        JsonObject teacher = teacherWithClass("13800090111");
        // Role 2 and role 3 members of a class both get MeParentFragment.
        assertEquals(MeParentFragment.class, meTabOf(memberOf(teacher, "13800090112", 2, "王爸爸")));
        assertEquals(MeParentFragment.class, meTabOf(memberOf(teacher, "13800090113", 3, "王小明")));
        // A freshly registered account that belongs to no class gets MeFragment instead.
        String visitor = register("13800090114", "secret1").get("access_token").getAsString();
        assertEquals(MeFragment.class, meTabOf(api("user/getUserInfo", "access-token", visitor)));
    }

    @Test
    public void teacherAndStudentMenusOpenTheirScreens() throws Exception {
        JsonObject teacher = teacherWithClass("13800090121");
        keepLogin(teacher);
        // The teacher's nine menu entries, in position order, and the screen each one starts.
        menuOpens(startMain(), NoticeActivity.class, HomeworkActivity.class, Ask4LeaveRecordActivity.class,
                ResultQueryTeacherActivity.class, ClassManageActivity.class, ClassSourceUploadActivity.class,
                ResearchActivity.class, TimeTableActivity.class, ClassTableDetailActivity.class);
        // A role 3 member of the same class gets its own nine entries. TimeTableActivity is the
        // only screen the two menus share.
        keepLogin(memberOf(teacher, "13800090122", 3, "赵小明"));
        menuOpens(startMain(), NoticeQueryParActivity.class, WorkQueryParActivity.class, WorkSubmitParActivity.class,
                ClassSourceParActivity.class, ResultQueryActivity.class, Ask4LeaveRecordParActivity.class,
                ClassTableParActivity.class, TimeTableActivity.class, MoreParActivity.class);
    }

    @Test
    public void messagesTabMarksALikeOfMyPostAndOpensTheClassCircle() throws Exception {
        JsonObject teacher = teacherWithClass("13800090131");
        JsonObject parent = memberOf(teacher, "13800090132", 2, "孙妈妈");
        // The teacher posts to the class circle and the parent likes the post. That like should
        // mark the class-circle entry but not the thesis entry.
        int post = api("dynamic/add", "access-token", token(teacher), "content", "今天的手工课").get("dynamic_id").getAsInt();
        api("like/add", "access-token", token(parent), "likeable_type", "dynamic", "likeable_id", post);
        keepLogin(teacher);

        MainActivity main = startMain();
        tap(main.findViewById(R.id.nav_item_msg));
        View circleDot = main.findViewById(R.id.msgfragment_class_red);
        waitFor(() -> circleDot.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.msgfragment_thesis_red).getVisibility());

        tap(main.findViewById(R.id.msgfragment_class));
        // Tapping the class-circle entry hides its dot and starts ClassQuanActivity with
        // `fromTeacherTab` set to true.
        assertEquals(View.GONE, circleDot.getVisibility());
        Intent circle = shadowOf(main).getNextStartedActivity();
        assertEquals(ClassQuanActivity.class.getName(), circle.getComponent().getClassName());
        assertTrue(circle.getBooleanExtra("fromTeacherTab", false));
    }

    @Test
    public void newsTabMarksAnAnswerToMyBottle() throws Exception {
        JsonObject teacher = teacherWithClass("13800090141");
        JsonObject parent = memberOf(teacher, "13800090142", 2, "周妈妈");
        // The parent throws a bottle and the teacher comments on it. The news tab's right icon
        // should switch to the `news_right_point` image.
        int bottle = api("minus_bottle/add", "access-token", token(parent), "content", "有人一起学钢琴吗").get("bottle_id").getAsInt();
        api("comment/add", "access-token", token(teacher), "content", "我家孩子也在学",
                "commentable_type", "minusBottle", "commentable_id", bottle);
        keepLogin(parent);

        MainActivity main = startMain();
        tap(main.findViewById(R.id.nav_item_news));
        ImageView bottles = main.findViewById(R.id.news_right);
        waitFor(() -> shadowOf(bottles.getDrawable()).getCreatedFromResId() == R.mipmap.news_right_point);
        tap(bottles);
        next(main, MinusBottleActivity.class);
    }

    @Test
    public void teacherMeTabShowsTheTeacherAndSendsAClassInvitationCode() throws Exception {
        JsonObject teacher = teacherWithClass("13800090151");
        keepLogin(teacher);
        MainActivity main = startMain();
        // Waits until the class list kept in SPUtils has loaded before the me tab is used.
        waitFor(() -> SPUtils.getInstance(main).getMyClassList() != null);
        tap(main.findViewById(R.id.nav_item_me));
        assertEquals("王老师", ((TextView) main.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("朝阳小学", ((TextView) main.findViewById(R.id.tv_school_name)).getText().toString());

        tap(main.findViewById(R.id.me1_fsyqm));
        Dialog classes = ShadowDialog.getLatestDialog();
        assertTrue(classes instanceof SendCodeDialog && classes.isShowing());
        RecyclerView rows = classes.findViewById(R.id.recyclerView);
        // Picking row 0 must close the dialog and open the share page. That page shows the first
        // class's invitation code as the server lists it.
        clickItem(rows, 0);
        assertFalse(classes.isShowing());
        ShareYqmActivity share = next(main, ShareYqmActivity.class);
        String code = api("classes/getList", "access-token", token(teacher)).getAsJsonArray("list")
                .get(0).getAsJsonObject().get("code").getAsString();
        assertEquals(code, ((TextView) share.findViewById(R.id.shareyqm_yqm)).getText().toString());

        // the app's own share page, once its address came from the server
        waitFor(() -> {
            // Each poll taps the entry again. The wait ends only once the latest dialog is a
            // CustomShareDialog1.
            tap(main.findViewById(R.id.me1_tjrj));
            return ShadowDialog.getLatestDialog() instanceof CustomShareDialog1;
        });
    }

    @Test
    public void visitorMeTabShowsTheAccountAndOpensAboutWhichDialsTheServiceNumber() throws Exception {
        String visitor = register("13800090161", "secret1").get("access_token").getAsString();
        keepLogin(api("user/getUserInfo", "access-token", visitor));
        // The visitor id is stored before MainActivity is built, and the activity is built here
        // directly rather than through `startMain`.
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).setVisitorId(2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        tap(main.findViewById(R.id.nav_item_me));
        TextView name = main.findViewById(R.id.tv_user_name);
        // The displayed name is "用户" followed by the last four digits of the number: 13800090161
        // gives "用户0161".
        waitFor(() -> "用户0161".contentEquals(name.getText()));
        tap(main.findViewById(R.id.layout_about));
        AboutActivity about = next(main, AboutActivity.class);
        // The CALL_PHONE permission is granted first. The tap on the service row is then repeated
        // until an intent carrying `tel:400-800-1234` is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        waitFor(() -> {
            tap(about.findViewById(R.id.layout_service));
            Intent dial = shadowOf(about).getNextStartedActivity();
            return dial != null && "tel:400-800-1234".equals(dial.getDataString());
        });
    }

    /**
     * Waits until the menu holds exactly as many entries as expected screens, then clicks each
     * position in turn. `getNextStartedActivity` removes the intent it returns, so each click's
     * started activity is checked on its own, and the entry index appears in the failure message.
     */
    private static void menuOpens(MainActivity main, Class<?>... screens) throws Exception {
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> menu.getAdapter().getItemCount() == screens.length);
        for (int i = 0; i < screens.length; i++) {
            clickItem(menu, i);
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals("menu entry " + i, screens[i].getName(), started.getComponent().getClassName());
        }
    }

    /**
     * Stores the user's login, builds a fresh MainActivity, taps the me button and returns the
     * class of the fragment that button holds.
     */
    private static Class<?> meTabOf(JsonObject user) {
        keepLogin(user);
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        NavigationButton me = main.findViewById(R.id.nav_item_me);
        tap(me);
        return me.getFragment().getClass();
    }

    /**
     * False both when the row has no holder yet and when its dot is hidden.
     */
    private static boolean menuDot(RecyclerView menu, int position) {
        View dot = menuDotView(menu, position);
        return dot != null && dot.getVisibility() == View.VISIBLE;
    }

    private static View menuDotView(RecyclerView menu, int position) {
        // Returns null when the adapter is missing or has too few items, so callers can poll
        // before the menu loads.
        if (menu.getAdapter() == null || menu.getAdapter().getItemCount() <= position) return null;
        // Measures and lays out the menu as `headerText` does. Without this,
        // `findViewHolderForAdapterPosition` would find no holder.
        menu.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, menu.getMeasuredWidth(), menu.getMeasuredHeight());
        RecyclerView.ViewHolder holder = menu.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.index_item_circle_red);
    }
}
