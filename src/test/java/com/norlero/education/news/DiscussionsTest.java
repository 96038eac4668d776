/*
 * Exercises a topic's discussion screen. A parent account starts a topic over the API, and the
 * teacher opens it from the newest-first list to answer, like, comment and reply to the parent's
 * comment. The teacher then copies the topic title from its sheet and reaches the answer's comment
 * page through the messages tab. Rows are matched by their full rendered text, such as
 * "name:comment" or "name 回复 name:comment", so the real names set at the start decide those
 * labels. topicId maps a title to its id through the list API.
 */
package com.norlero.education.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.dialog.DiscussInfoDialog;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.message.ClassQuanMsgActivity;
import com.norlero.education.ui.news.CommentActivity;
import com.norlero.education.ui.news.DiscussInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A topic's answers: answering, liking, commenting and replying, and the comments of one answer. */
public class DiscussionsTest extends SocialTestBase {

    @Test
    public void answersOfATopicAreLikedCommentedAndTheirCommentsRead() throws Exception {
        JsonObject teacher = teacherWithClass("13800600001");
        String teacherToken = token(teacher);
        // Real names are set first because every comment row asserted below is prefixed with them.
        api("user/updateInfo", "access-token", teacherToken, "realname", "王老师");
        String mumToken = token(register("13800600002", "secret1"));
        api("user/updateInfo", "access-token", mumToken, "realname", "郑妈妈");
        // The server refuses a title that is already taken, as TopicsTest shows, so the login
        // number is appended to make this one unique.
        String title = "孩子沉迷手机怎么办13800600001";
        api("topic/add", "access-token", mumToken, "title", title);
        keepLogin(teacher);

        MainActivity main = TopicsTest.openNewsTab();
        RecyclerView topics = main.findViewById(R.id.recyclerView);
        main.findViewById(R.id.newitem1_title).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The second popup entry switches the list to newest first, so the topic just added is
        // near the top.
        popup.getContentView().findViewById(R.id.newsitem1popup_item2).performClick();
        waitFor(() -> rowWith(topics, title) != null);
        rowWith(topics, title).performClick();
        DiscussInfoActivity discussion = next(main, DiscussInfoActivity.class);
        RecyclerView answers = discussion.findViewById(R.id.recyclerView);
        // The topic itself heads the answers list, shown with hash marks around its title.
        waitFor(() -> rowWith(answers, "#" + title + "#") != null);

        // an answer
        discussion.findViewById(R.id.tv_comment).performClick();
        send(shownDialog(InputDialog.class), "约定每天的使用时间");
        waitFor(() -> rowWith(answers, "约定每天的使用时间") != null);
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
        // text reads the TextView with the given id inside the row; the answer is credited to the
        // teacher's real name.
        assertEquals("王老师", text(rowWith(answers, "约定每天的使用时间"), R.id.item_discussinfo_name));

        // liked
        rowWith(answers, "约定每天的使用时间").findViewById(R.id.item_discussinfo_dz).performClick();
        waitFor(() -> "1".equals(text(rowWith(answers, "约定每天的使用时间"), R.id.item_discussinfo_dz_text)));

        // commented, then someone else's comment answered
        rowWith(answers, "约定每天的使用时间").findViewById(R.id.item_discussinfo_comment).performClick();
        send(shownDialog(InputDialog.class), "补充一点");
        // A comment is rendered inside the answer's row as "realname:content".
        waitFor(() -> rowWith(answers, "王老师:补充一点") != null);
        // The topic has only this one answer, so the first list entry is the answer's id.
        int answer = api("topic_answer", "access-token", mumToken, "topic_id", topicId(mumToken, title))
                .getAsJsonArray("list").get(0).getAsJsonObject().get("topic_answer_id").getAsInt();
        api("comment/add", "access-token", mumToken, "content", "很实用", "commentable_type", "topicAnswer",
                "commentable_id", answer, "reply_to_comment_id", 0);
        // The parent's comment arrived through the API, not the screen, so the list is reloaded by
        // hand.
        discussion.onRefresh();
        waitFor(() -> rowWith(answers, "郑妈妈:很实用") != null);
        // commentRow picks, inside the answer's nested comment view, the line with that text;
        // clicking it replies to that comment rather than to the answer.
        commentRow(rowWith(answers, "郑妈妈:很实用").findViewById(R.id.item_discussinfo_view), "郑妈妈:很实用").performClick();
        send(shownDialog(InputDialog.class), "谢谢");
        waitFor(() -> rowWith(answers, "王老师 回复 郑妈妈:谢谢") != null);

        // the topic's sheet: copy its title
        discussion.findViewById(R.id.item_discussinfo_header_more).performClick();
        DiscussInfoDialog sheet = shownDialog(DiscussInfoDialog.class);
        View sheetView = sheet.getWindow().getDecorView();
        // The sheet hides its comment entry here while copying still works.
        assertEquals(View.GONE, sheetView.findViewById(R.id.dialog_discussinfo_comment).getVisibility());
        sheetView.findViewById(R.id.dialog_discussinfo_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) discussion.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#" + title + "#", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // the answer's comments, opened from the message about the mother's comment
        main.findViewById(R.id.nav_item_msg).performClick();
        waitFor(() -> main.findViewById(R.id.msgfragment_thesis) != null);
        // msgfragment_thesis exists only once the messages fragment is shown, hence the wait
        // before clicking it.
        main.findViewById(R.id.msgfragment_thesis).performClick();
        ClassQuanMsgActivity messages = next(main, ClassQuanMsgActivity.class);
        RecyclerView messageList = messages.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(messageList, "很实用") != null);
        rowWith(messageList, "很实用").performClick();
        CommentActivity comments = next(messages, CommentActivity.class);
        RecyclerView threads = comments.findViewById(R.id.recyclerView);
        waitFor(() -> "约定每天的使用时间".contentEquals(((TextView) comments.findViewById(R.id.comment_content)).getText()));
        // The count covers top-level comments only: the teacher's and the parent's make 2, while
        // the reply "谢谢" sits inside a thread.
        assertEquals("2条回复", ((TextView) comments.findViewById(R.id.lib_titlebar_title)).getText().toString());
        assertTrue(rowWith(threads, "王老师 回复 郑妈妈:谢谢") != null);
        // Clicking the answer header on this page starts a new top-level comment, which raises the
        // count to 3.
        comments.findViewById(R.id.item_discussinfo_item).performClick();
        send(shownDialog(InputDialog.class), "大家多交流");
        waitFor(() -> rowWith(threads, "大家多交流") != null);
        assertEquals("3条回复", ((TextView) comments.findViewById(R.id.lib_titlebar_title)).getText().toString());
        // a reply to a reply goes into that thread
        commentRow(rowWith(threads, "王老师 回复 郑妈妈:谢谢").findViewById(R.id.item_comment_view), "王老师 回复 郑妈妈:谢谢").performClick();
        send(shownDialog(InputDialog.class), "不客气");
        // Replying to the teacher's own reply renders the teacher as both replier and target.
        waitFor(() -> rowWith(threads, "王老师 回复 王老师:不客气") != null);
        // The server also lists three top-level comments; the two replies are nested in threads.
        assertEquals(3, api("topic_answer/view", "access-token", mumToken, "topic_answer_id", answer).getAsJsonArray("comments").size());
    }

    /**
     * Looks only at the first 100 topics returned for sort 2 and takes the first one whose title
     * matches exactly.
     */
    static int topicId(String token, String title) throws Exception {
        for (com.google.gson.JsonElement topic : api("topic/getList", "access-token", token, "sort", 2, "page_size", 100).getAsJsonArray("list")) {
            if (topic.getAsJsonObject().get("title").getAsString().equals(title)) {
                return topic.getAsJsonObject().get("topic_id").getAsInt();
            }
        }
        // Failing as an assertion makes the test report the missing title instead of returning a
        // wrong id.
        throw new AssertionError("no topic " + title);
    }



}
