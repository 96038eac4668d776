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

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/** Conversations through the IM stand-in: the list, the groups' sub list, a group chat with its name and members. */
public class ConversationsTest extends SocialTestBase {

    @Test
    public void conversationsAreListedByNameAndAGroupOpensWithItsNameAndMembers() throws Exception {
        JsonObject teacher = teacherWithClass("13801100001");
        int classId = teacher.get("app_classes").getAsInt();
        String mumToken = token(register("13801100002", "secret1"));
        join(teacher, mumToken, 2, "卫妈妈");
        api("user/updateInfo", "access-token", mumToken, "realname", "卫妈妈");
        int mum = api("user/getUserInfo", "access-token", mumToken).get("uid").getAsInt();
        api("talk/add_group", "access-token", token(teacher), "name", "班委会",
                "to_uids", "[{\"uid\":" + mum + ",\"role\":2,\"class_id\":" + classId + "}]");
        keepLogin(teacher);
        MainActivity main = openMessageTab();

        // an article shared into the group, and a word to the mother written earlier
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        WebDataViewActivity.newInstance(main, "2", "11");
        WebDataViewActivity article = next(main, WebDataViewActivity.class);
        waitFor(() -> article.findViewById(R.id.webview_bg).getVisibility() == View.VISIBLE);
        article.findViewById(R.id.lib_titlebar_right_img).performClick();
        shownDialog(CustomShareDialog1.class).getWindow().getDecorView()
                .findViewById(R.id.dialog_customshare1_class_group).performClick();
        GroupListActivity pick = next(article, GroupListActivity.class);
        RecyclerView groups = pick.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(groups, "班委会") != null);
        rowWith(groups, "班委会").performClick();
        returnResult(article, pick);
        waitFor(() -> "成功".equals(ShadowToast.getTextOfLatestToast()));
        RongIMClient.getInstance().sendMessage(Message.obtain(String.valueOf(mum), Conversation.ConversationType.PRIVATE,
                TextMessage.obtain("明天家长会见")), null, null, (IRongCallback.ISendMessageCallback) null);

        // the list: the mother by her name, the groups as one entry
        main.findViewById(R.id.msgfragment_talk).performClick();
        ConversationListActivity list = nextResolved(main, ConversationListActivity.class);
        View listView = list.findViewById(R.id.conversationlist);
        waitFor(() -> holdsText(listView, "卫妈妈\n明天家长会见"));
        waitFor(() -> holdsText(listView, "班委会: "));
        textView(listView, "我的群组").performClick();
        Intent subList = shadowOf(list).getNextStartedActivity();
        assertEquals("/subconversationlist", subList.getData().getPath());
        assertEquals("group", subList.getData().getQueryParameter("type"));
        // the manifest's rong://…/subconversationlist filter opens SubConversationListActivity
        assertEquals(SubConversationListActivity.class.getName(),
                list.getPackageManager().resolveActivity(subList, 0).activityInfo.name);
        SubConversationListActivity groupsList = Robolectric.buildActivity(SubConversationListActivity.class,
                new Intent(subList).setClassName(list, SubConversationListActivity.class.getName())).setup().get();
        assertEquals("讨论组", ((TextView) groupsList.findViewById(R.id.lib_titlebar_title)).getText().toString());
        View subView = groupsList.findViewById(R.id.subconversationlist);
        waitFor(() -> holdsText(subView, "班委会"));

        // the group's chat, titled with its name, and its members
        textView(subView, "班委会").performClick();
        ConversationActivity chat = nextResolved(groupsList, ConversationActivity.class);
        assertEquals("班委会", ((TextView) chat.findViewById(R.id.lib_titlebar_title)).getText().toString());
        chat.findViewById(R.id.lib_titlebar_right_txt).performClick();
        GroupMemberActivity members = next(chat, GroupMemberActivity.class);
        RecyclerView grid = members.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(grid, "卫妈妈") != null);
        assertTrue(rowWith(grid, "王老师") != null);

        // the mother's chat: no member list for one person
        textView(listView, "卫妈妈").performClick();
        ConversationActivity privateChat = nextResolved(list, ConversationActivity.class);
        assertEquals("卫妈妈", ((TextView) privateChat.findViewById(R.id.lib_titlebar_title)).getText().toString());
        assertTrue(!privateChat.findViewById(R.id.lib_titlebar_right_txt).isShown());
    }

    /** The text view under the view whose text begins with the given text. */
    private static TextView textView(View view, String start) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(start)) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = textView(group.getChildAt(i), start);
                if (found != null) return found;
            }
        }
        return null;
    }
}
