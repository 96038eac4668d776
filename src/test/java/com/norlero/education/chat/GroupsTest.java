/*
 * Drives the discussion-group screens through Robolectric and checks each step against what
 * talk/group_list on the server later reports. Each test sets up a teacher with a class, joins
 * other users to it or builds a group through the api, and logs one user in with keepLogin. It
 * then walks from the group list to creating a group, the group chat, the member grid with its add
 * and minus tiles, and leaving or dismissing the group. The pick and exactRow helpers tick people
 * in the class picker by their shown names. They open the first class row and any role headers
 * first, so the named rows are bound before they are searched.
 */
package com.norlero.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.common.ClassesOption1Activity;
import com.norlero.education.ui.message.ConversationActivity;
import com.norlero.education.ui.message.ConversationListActivity;
import com.norlero.education.ui.message.CreateGroupActivity;
import com.norlero.education.ui.message.GroupListActivity;
import com.norlero.education.ui.message.GroupMemberActivity;
import com.norlero.education.ui.message.GroupMemberOutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Discussion groups: made from picked people, listed, their members added and removed, left or dismissed. */
public class GroupsTest extends SocialTestBase {

    @Test
    public void teacherMakesAGroupChangesItsMembersAndDismissesIt() throws Exception {
        // The class owner and the later group creator; its token and class come from this login
        // object.
        JsonObject teacher = teacherWithClass("13800200001");
        String mum = token(register("13800200002", "secret1"));
        join(teacher, mum, 2, "钱妈妈");
        String dad = token(register("13800200003", "secret1"));
        join(teacher, dad, 2, "孙爸爸");
        // The app is logged in only after the setup calls, which work with tokens straight against
        // the server and need no app session.
        keepLogin(teacher);

        MainActivity main = openMessageTab();
        main.findViewById(R.id.msgfragment_talk).performClick();
        ConversationListActivity conversations = nextResolved(main, ConversationListActivity.class);
        conversations.findViewById(R.id.list_1).performClick();
        ActivityController<GroupListActivity> groupsScreen = open(conversations, GroupListActivity.class);
        GroupListActivity groups = groupsScreen.get();
        RecyclerView groupList = groups.findViewById(R.id.recyclerView);

        // a new group: the people first, then its name
        groups.findViewById(R.id.lib_titlebar_right_img).performClick();
        // Tapping the title bar image starts creation, and creation at once starts the class
        // picker, so two next calls follow one tap.
        CreateGroupActivity create = next(groups, CreateGroupActivity.class);
        ClassesOption1Activity picker = next(create, ClassesOption1Activity.class);
        pick(picker, "钱妈妈");
        // Hands the picker's result back to the creation screen, which then holds the chosen
        // people before the name is typed.
        returnResult(create, picker);
        ((EditText) create.findViewById(R.id.editText2)).setText("家委会");
        create.findViewById(R.id.lib_titlebar_right_txt).performClick();
        // The group is created asynchronously; the screen closes only once the server accepted it,
        // so the toast is checked after the wait.
        waitFor(create::isFinishing);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The test relies on a pause and resume cycle to make the list load again, since the list
        // screen stays in the resumed state the whole time.
        groupsScreen.pause().resume();
        waitFor(() -> rowWith(groupList, "家委会") != null);

        // its chat, titled with its name, and its members
        rowWith(groupList, "家委会").performClick();
        // nextResolved is used for the chat, unlike next for the other screens, so the chat is
        // reached through a resolved start.
        ConversationActivity chat = nextResolved(groups, ConversationActivity.class);
        // The chat's title is the group name given at creation.
        assertEquals("家委会", ((TextView) chat.findViewById(R.id.lib_titlebar_title)).getText().toString());
        chat.findViewById(R.id.lib_titlebar_right_txt).performClick();
        GroupMemberActivity members = next(chat, GroupMemberActivity.class);
        RecyclerView grid = members.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(grid, "钱妈妈") != null);
        assertTrue(rowWith(grid, "王老师") != null);
        // Two members are the creator and the one person picked, so the creator counts as a
        // member; the footer shows the count as "全部成员(2)".
        assertEquals("全部成员(2)", ((TextView) members.findViewById(R.id.footer_group_member_text)).getText().toString());
        assertEquals("解散讨论组", ((TextView) members.findViewById(R.id.footer_group_member_bt)).getText().toString());

        // the add tile: people not in it yet
        int count = rows(grid).size();
        rows(grid).get(count - 3).performClick();
        ClassesOption1Activity adding = next(members, ClassesOption1Activity.class);
        pick(adding, "孙爸爸");
        returnResult(members, adding);
        waitFor(() -> rowWith(grid, "孙爸爸") != null);
        // The footer count follows the server's member list: 2 plus the added person gives 3.
        assertEquals("全部成员(3)", ((TextView) members.findViewById(R.id.footer_group_member_text)).getText().toString());

        // the minus tile: the members but oneself
        count = rows(grid).size();
        // The row count is read again because adding a member shifted every tile by one.
        rows(grid).get(count - 2).performClick();
        GroupMemberOutActivity removing = next(members, GroupMemberOutActivity.class);
        RecyclerView out = removing.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(out, "钱妈妈") != null);
        assertTrue(rowWith(out, "王老师") == null);
        rowWith(out, "钱妈妈").performClick();
        removing.findViewById(R.id.lib_titlebar_right_txt).performClick();
        // Ticking a row and confirming only marks the choice; returnResult delivers it to the
        // member grid, which then updates the server.
        returnResult(members, removing);
        waitFor(() -> rowWith(grid, "钱妈妈") == null);
        assertEquals("全部成员(2)", ((TextView) members.findViewById(R.id.footer_group_member_text)).getText().toString());
        // The removed person's own group list is empty, so removal takes the group away from that
        // user on the server.
        assertEquals(0, api("talk/group_list", "access-token", mum).getAsJsonArray("list").size());

        // dismissed: gone for everyone, the chat closes and the list empties
        members.findViewById(R.id.footer_group_member_bt).performClick();
        // Pressing the creator's footer button dismisses the whole group and closes the member
        // screen.
        waitFor(members::isFinishing);
        assertEquals("讨论组已解散", ShadowToast.getTextOfLatestToast());
        // Dismissal also finishes the chat screen under the member screen, not only the member
        // screen.
        assertTrue(chat.isFinishing());
        waitFor(() -> rowWith(groupList, "家委会") == null);
        // The person added later also has no groups left, so dismissal affects every member and
        // not only the creator.
        assertEquals(0, api("talk/group_list", "access-token", dad).getAsJsonArray("list").size());
    }

    @Test
    public void aGroupNeedsANameAndPeopleAndLeavingThePickerEmptyClosesIt() throws Exception {
        // Only one other user joins the class, the single person the picker can offer.
        JsonObject teacher = teacherWithClass("13800200011");
        String mum = token(register("13800200012", "secret1"));
        join(teacher, mum, 2, "周妈妈");
        keepLogin(teacher);
        // Opens the group list directly instead of through the message tab; the list is built and
        // set up like any activity.
        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();

        groups.findViewById(R.id.lib_titlebar_right_img).performClick();
        ActivityController<CreateGroupActivity> createScreen = open(groups, CreateGroupActivity.class);
        CreateGroupActivity create = createScreen.get();
        ClassesOption1Activity picker = next(create, ClassesOption1Activity.class);
        pick(picker, "周妈妈");
        returnResult(create, picker);
        // Brings the creation screen back to the resumed state after the picker result.
        createScreen.pause().resume();
        create.findViewById(R.id.lib_titlebar_right_txt).performClick();
        // With people picked but no name, confirming only shows the "请输入群名称" toast and sends
        // nothing.
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.editText2)).setText("  ");
        // A name of only spaces is refused with the same toast, so the name is checked after
        // trimming or for blankness.
        create.findViewById(R.id.lib_titlebar_right_txt).performClick();
        assertEquals("请输入群名称", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Neither refused attempt created a group on the server.
        assertEquals(0, api("talk/group_list", "access-token", token(teacher)).getAsJsonArray("list").size());

        // back from the picker with no one: nothing to make, the screen closes
        groups.findViewById(R.id.lib_titlebar_right_img).performClick();
        // A second creation screen is opened to check the case where nobody is picked.
        ActivityController<CreateGroupActivity> again = open(groups, CreateGroupActivity.class);
        // The picker is closed with finish and no returnResult, so the creation screen gets no
        // chosen people.
        next(again.get(), ClassesOption1Activity.class).finish();
        again.pause().resume();
        // With no people to make a group from, the creation screen finishes itself when it
        // resumes.
        assertTrue(again.get().isFinishing());
    }

    @Test
    public void aMemberLeavesButMayNotRemoveOthers() throws Exception {
        JsonObject teacher = teacherWithClass("13800200021");
        JsonObject mum = register("13800200022", "secret1");
        join(teacher, token(mum), 2, "吴妈妈");
        // The member's uid is read from the server so the group can be built through the api with
        // that user in it.
        int uid = api("user/getUserInfo", "access-token", token(mum)).get("uid").getAsInt();
        // Makes the group as the teacher, so the teacher owns it; to_uids is a JSON array of
        // member objects, for example [{"uid":5,"role":2,"class_id":3}] for uid 5 in class 3.
        api("talk/add_group", "access-token", token(teacher), "name", "值日安排",
                "to_uids", "[{\"uid\":" + uid + ",\"role\":2,\"class_id\":" + teacher.get("app_classes").getAsInt() + "}]");
        // Logs the app in as the member, using the member's current user info from the server.
        keepLogin(api("user/getUserInfo", "access-token", token(mum)));

        GroupListActivity groups = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView groupList = groups.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(groupList, "值日安排") != null);
        // A user who is only a member sees no create button on the group list.
        assertFalse(groups.findViewById(R.id.lib_titlebar_right_img).isShown());
        rowWith(groupList, "值日安排").performClick();
        ConversationActivity chat = nextResolved(groups, ConversationActivity.class);
        chat.findViewById(R.id.lib_titlebar_right_txt).performClick();
        GroupMemberActivity members = next(chat, GroupMemberActivity.class);
        RecyclerView grid = members.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(grid, "王老师") != null);
        // For a member who did not create the group, the footer button reads "退出讨论组", to leave.
        assertEquals("退出讨论组", ((TextView) members.findViewById(R.id.footer_group_member_bt)).getText().toString());
        // The minus tile is still second from the end, but for a non-creator it shows the "您不是群主"
        // toast and opens no screen.
        rows(grid).get(rows(grid).size() - 2).performClick();
        assertEquals("您不是群主", ShadowToast.getTextOfLatestToast());
        // nextStarted gives null because the refused tap started no activity.
        assertEquals(null, nextStarted(members));

        members.findViewById(R.id.footer_group_member_bt).performClick();
        waitFor(members::isFinishing);
        assertEquals("已退出讨论组", ShadowToast.getTextOfLatestToast());
        // Leaving removes only the member: the teacher still has the one group on the server.
        assertEquals(1, api("talk/group_list", "access-token", token(teacher)).getAsJsonArray("list").size());
        // The member's group list drops the group after leaving.
        waitFor(() -> rowWith(groupList, "值日安排") == null);
    }

    /** Ticks the people of those names in the picker (opening their class and roles) and confirms. */
    static void pick(ClassesOption1Activity picker, String... names) throws Exception {
        // The picker list uses the id recyclerview in lower case, unlike the other lists here.
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // Waits until the class rows are loaded before tapping anything.
        waitFor(() -> rows(list).size() > 0);
        // The first row is the class; tapping it opens its role headers.
        rows(list).get(0).performClick();
        for (String role : new String[]{"老师", "家长", "学生"}) {
            // Each role header is tapped only if it is present, so a class with no teachers or
            // students still works.
            View row = exactRow(list, role);
            if (row != null) row.performClick();
        }
        for (String name : names) {
            // A name must match a row's whole text, so a name that is part of a longer one does
            // not match.
            View row = exactRow(list, name);
            // Fails at once with the missing name, so a wrong setup shows up here and not as a
            // later wait that runs out.
            if (row == null) throw new AssertionError("no one called " + name + " to pick");
            row.performClick();
        }
        // Confirms the picker; the caller still has to deliver the result with returnResult.
        picker.findViewById(R.id.lib_titlebar_right_txt).performClick();
    }

    /**
     * Returns the first row whose title or tv view holds exactly the given text, or null if none
     * does. Only the rows that rows(list) returns are searched, and a row without either view is
     * skipped.
     */
    private static View exactRow(RecyclerView list, String text) {
        for (View row : rows(list)) {
            TextView title = row.findViewById(R.id.title);
            TextView name = row.findViewById(R.id.tv);
            if ((title != null && text.contentEquals(title.getText())) || (name != null && text.contentEquals(name.getText()))) {
                return row;
            }
        }
        return null;
    }
}
