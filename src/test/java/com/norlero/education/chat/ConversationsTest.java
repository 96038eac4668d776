/*
 * Walks through the chat features, first from a teacher's side and then from a parent's. A group
 * is made on the server, an article is shared into it, and a private word goes to a class member.
 * The conversation list, its groups sub list, the group's chat and its members are then checked,
 * and finally the parent reads the same group. Views are found by their text through textView,
 * rowWith and holdsText. Screens are followed through the intents they start, with next or
 * nextResolved.
 */
package com.norlero.education.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.dialog.CustomShareDialog1;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.class_manage.ClassManageActivity;
import com.norlero.education.ui.message.ConversationActivity;
import com.norlero.education.ui.message.ConversationListActivity;
import com.norlero.education.ui.message.GroupListActivity;
import com.norlero.education.ui.message.GroupMemberActivity;
import com.norlero.education.ui.message.SubConversationListActivity;
import com.norlero.education.ui.sys.WebDataViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Conversations through the IM stand-in: the list, the groups' sub list, chats that send and show words, a group's name and members. */
public class ConversationsTest extends SocialTestBase {

    @Test
    public void conversationsAreListedByNameAndAGroupsWordReachesItsMembers() throws Exception {
        JsonObject teacher = teacherWithClass("13801100001");
        // The class id goes into the new group's member entry below.
        int classId = teacher.get("app_classes").getAsInt();
        String mumToken = token(register("13801100002", "secret1"));
        join(teacher, mumToken, 2, "卫妈妈");
        // Real names are set so that the lists and chats show them instead of anything else.
        api("user/updateInfo", "access-token", mumToken, "realname", "卫妈妈");
        api("user/updateInfo", "access-token", token(teacher), "realname", "王老师");
        JsonObject mum = api("user/getUserInfo", "access-token", mumToken);
        // to_uids is a JSON array of members, each with uid, role and class; the group exists on
        // the server before the app starts.
        api("talk/add_group", "access-token", token(teacher), "name", "班委会",
                "to_uids", "[{\"uid\":" + mum.get("uid") + ",\"role\":2,\"class_id\":" + classId + "}]");
        keepLogin(teacher);
        MainActivity main = openMessageTab();

        // an article shared into the group
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Opens an article from main; the share below relies on the storage permissions granted
        // just above.
        WebDataViewActivity.newInstance(main, "2", "11");
        WebDataViewActivity article = next(main, WebDataViewActivity.class);
        // The web view's background turns visible once the article has loaded.
        waitFor(() -> article.findViewById(R.id.webview_bg).getVisibility() == View.VISIBLE);
        article.findViewById(R.id.lib_titlebar_right_img).performClick();
        // The share dialog's class-group entry opens the group picker.
        shownDialog(CustomShareDialog1.class).getWindow().getDecorView()
                .findViewById(R.id.dialog_customshare1_class_group).performClick();
        GroupListActivity pick = next(article, GroupListActivity.class);
        RecyclerView groups = pick.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(groups, "班委会") != null);
        rowWith(groups, "班委会").performClick();
        // returnResult hands the picker's answer back to the article screen, which then sends the
        // share.
        returnResult(article, pick);
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));

        // a word to the mother, from the class members the chat list's right icon opens
        main.findViewById(R.id.msgfragment_talk).performClick();
        ConversationListActivity first = nextResolved(main, ConversationListActivity.class);
        tap(first, R.id.lib_titlebar_right_img);
        ClassManageActivity manage = next(first, ClassManageActivity.class);
        waitFor(() -> textView(manage.getWindow().getDecorView(), "卫妈妈") != null);
        // The message icon sits in the same row as the name, so it is reached through the name's
        // parent.
        tap(((View) textView(manage.getWindow().getDecorView(), "卫妈妈").getParent()).findViewById(R.id.img_msg));
        ConversationActivity toMum = nextResolved(manage, ConversationActivity.class);
        type(toMum, android.R.id.edit, "明天家长会见");
        // button1 sends the word that was typed.
        tap(toMum, android.R.id.button1);

        // the list, opened again: the mother by her name, the groups as one entry
        main.findViewById(R.id.msgfragment_talk).performClick();
        ConversationListActivity list = nextResolved(main, ConversationListActivity.class);
        View listView = list.findViewById(R.id.conversationlist);
        // A private entry shows the name and then the latest word on the next line.
        waitFor(() -> holdsText(listView, "卫妈妈\n明天家长会见"));
        // The group's latest entry is the shared article, so only the name prefix is checked.
        waitFor(() -> holdsText(listView, "班委会: "));
        textView(listView, "我的群组").performClick();
        // The groups entry starts no activity by class, only a URI with type=group.
        Intent subList = shadowOf(list).getNextStartedActivity();
        assertEquals("/subconversationlist", subList.getData().getPath());
        assertEquals("group", subList.getData().getQueryParameter("type"));
        // the manifest's rong://…/subconversationlist filter opens SubConversationListActivity
        assertEquals(SubConversationListActivity.class.getName(),
                list.getPackageManager().resolveActivity(subList, 0).activityInfo.name);
        // Built by hand from that intent with the class set, so the resolved screen actually runs.
        SubConversationListActivity groupsList = Robolectric.buildActivity(SubConversationListActivity.class,
                new Intent(subList).setClassName(list, SubConversationListActivity.class.getName())).setup().get();
        assertEquals("讨论组", ((TextView) groupsList.findViewById(R.id.lib_titlebar_title)).getText().toString());
        View subView = groupsList.findViewById(R.id.subconversationlist);
        waitFor(() -> holdsText(subView, "班委会"));

        // the group's chat, titled with its name: a word sent shows under the sender's name
        textView(subView, "班委会").performClick();
        ConversationActivity chat = nextResolved(groupsList, ConversationActivity.class);
        assertEquals("班委会", ((TextView) chat.findViewById(R.id.lib_titlebar_title)).getText().toString());
        type(chat, android.R.id.edit, "班会改到周五");
        tap(chat, android.R.id.button1);
        waitFor(() -> holdsText(chat.findViewById(R.id.conversation), "王老师\n班会改到周五"));
        tap(chat, android.R.id.button1); // the emptied field sends nothing: the word stays the latest (below)
        // and its members
        chat.findViewById(R.id.lib_titlebar_right_txt).performClick();
        GroupMemberActivity members = next(chat, GroupMemberActivity.class);
        RecyclerView grid = members.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(grid, "卫妈妈") != null);
        assertTrue(rowWith(grid, "王老师") != null);

        // the mother's chat: no member list for one person
        textView(listView, "卫妈妈").performClick();
        // listView still belongs to the list opened earlier; its row for the mother opens the
        // private chat.
        ConversationActivity privateChat = nextResolved(list, ConversationActivity.class);
        assertEquals("卫妈妈", ((TextView) privateChat.findViewById(R.id.lib_titlebar_title)).getText().toString());
        // A chat with one person shows no member button.
        assertTrue(!privateChat.findViewById(R.id.lib_titlebar_right_txt).isShown());
        assertTrue(holdsText(privateChat.findViewById(R.id.conversation), "王老师\n明天家长会见"));

        // the mother sees the group's word in her list and in its chat
        keepLogin(mum);
        // With the kept login switched to the mother, a fresh main activity opens her message tab.
        MainActivity mumMain = openMessageTab();
        tap(mumMain, R.id.msgfragment_talk);
        ConversationListActivity mumList = nextResolved(mumMain, ConversationListActivity.class);
        View mumListView = mumList.findViewById(R.id.conversationlist);
        // Her list shows the teacher's group word after the group's name.
        waitFor(() -> holdsText(mumListView, "班委会: 班会改到周五"));
        tap(textView(mumListView, "我的群组"));
        SubConversationListActivity mumGroups = nextResolved(mumList, SubConversationListActivity.class);
        tap(textView(mumGroups.findViewById(R.id.subconversationlist), "班委会"));
        ConversationActivity mumChat = nextResolved(mumGroups, ConversationActivity.class);
        assertTrue(holdsText(mumChat.findViewById(R.id.conversation), "王老师\n班会改到周五"));
    }

    /** The text view under the view whose text begins with the given text. */
    private static TextView textView(View view, String start) {
        // A match at the view itself is returned first; otherwise the children are searched depth
        // first, in order, and the first match wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), start);
                if (found != null) return found;
            }
        }
        // null when nothing in the tree begins with the text.
        return null;
    }
}
