/*
 * Drives the drift-bottle screens end to end against the stub server reached through the base
 * class's api helper. The first test goes from the news tab to the sea screen and opens the rules.
 * It then opens the bottle list, throws a bottle after an empty one is refused, answers a bottle
 * already on the pager, and toggles a like on that answer. The second test first builds server
 * state over the API as two users and only then logs in. It follows the unread dot to the messages
 * list and the bottle detail, where the owner replies to an answer and likes it. The static page
 * helper is shared with ReportsTest to find a bottle's page in the pager.
 */
package com.norlero.education.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.message.ClassQuanMsgActivity;
import com.norlero.education.ui.news.MinusBottleActivity;
import com.norlero.education.ui.news.MinusBottleListActivity;
import com.norlero.education.ui.news.MinusBottleListMsgInfoActivity;
import com.norlero.education.ui.news.MinusBottleListSendActivity;
import com.norlero.education.ui.news.MinusBottleSmActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drift bottles: the rules, throwing one, picking one and answering it, and the replies to one's own. */
public class BottlesTest extends SocialTestBase {

    @Test
    public void bottleIsThrownAndAPickedOneAnsweredAndItsAnswerLiked() throws Exception {
        // Each test in these files passes a login number that no other test here uses.
        JsonObject teacher = teacherWithClass("13800800001");
        keepLogin(teacher);
        // openNewsTab returns only once the topics header of the news tab exists, so the
        // news_right button below is already inflated.
        MainActivity main = TopicsTest.openNewsTab();
        main.findViewById(R.id.news_right).performClick();
        // next is given the screen that made the click and the expected class, and yields the
        // screen that the click started.
        MinusBottleActivity sea = next(main, MinusBottleActivity.class);
        sea.findViewById(R.id.minusbottle_sm).performClick();
        MinusBottleSmActivity rules = next(sea, MinusBottleSmActivity.class);
        assertEquals("漂流瓶说明", ((TextView) rules.findViewById(R.id.lib_titlebar_title)).getText().toString());
        idleFor(Duration.ofMillis(1));
        sea.findViewById(R.id.minusbottle_go).performClick();
        MinusBottleListActivity bottles = next(sea, MinusBottleListActivity.class);
        ViewPager pager = bottles.findViewById(R.id.minusbottlelist_pager);
        // The test never creates this bottle, so it comes from the server's seed data; waiting
        // here covers the list's asynchronous load and the page being attached to the pager.
        waitFor(() -> page(pager, "今天的晚霞很美，你看到了吗？") != null);

        // thrown: an empty one is refused
        bottles.findViewById(R.id.minusbottlelist_bj).performClick();
        MinusBottleListSendActivity send = next(bottles, MinusBottleListSendActivity.class);
        // The empty-content toast is asserted straight after the click, with no wait, so the check
        // runs in the click handler before any request.
        send.findViewById(R.id.minus_bottle_send_ok).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        idleFor(Duration.ofMillis(1));
        type(send, R.id.minus_bottle_send_content, "希望明天不下雨");
        send.findViewById(R.id.minus_bottle_send_ok).performClick();
        // On success the send screen finishes itself, which happens only after the server answers,
        // hence the wait.
        waitFor(send::isFinishing);
        assertEquals("瓶子已扔出", ShadowToast.getTextOfLatestToast());

        // a picked bottle answered; the answer liked, unliked and liked again
        View first = page(pager, "今天的晚霞很美，你看到了吗？");
        first.findViewById(R.id.item_minusbottlelist_comment).performClick();
        // The comment button opens an InputDialog; send types the text into it and submits.
        send(shownDialog(InputDialog.class), "看到了，很美");
        RecyclerView answers = first.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(answers, "看到了，很美") != null);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        View like = rowWith(answers, "看到了，很美").findViewById(R.id.item_minusbottlelist_item_dz);
        like.performClick();
        // Three clicks trace the count 0 to 1 to 0 to 1, showing that a second like after an
        // unlike is accepted; likes yields null while the row is missing, and "1".equals(null) is
        // false, so the wait keeps polling.
        waitFor(() -> "1".equals(likes(answers, "看到了，很美")));
        rowWith(answers, "看到了，很美").findViewById(R.id.item_minusbottlelist_item_dz).performClick();
        waitFor(() -> "0".equals(likes(answers, "看到了，很美")));
        rowWith(answers, "看到了，很美").findViewById(R.id.item_minusbottlelist_item_dz).performClick();
        waitFor(() -> "1".equals(likes(answers, "看到了，很美")));
    }

    @Test
    public void repliesToOnesOwnBottleAreReadAnsweredAndLiked() throws Exception {
        JsonObject teacher = teacherWithClass("13800800011");
        String token = token(teacher);
        // The bottle is thrown over the API before any screen opens, and its id is kept to read it
        // back at the end.
        int bottle = api("minus_bottle/add", "access-token", token, "content", "考试前好紧张").get("bottle_id").getAsInt();
        // A second account answers the bottle as a top-level comment, since reply_to_comment_id is
        // 0.
        String strangerToken = token(register("13800800012", "secret1"));
        api("comment/add", "access-token", strangerToken, "content", "深呼吸，你可以的", "commentable_type", "minusBottle",
                "commentable_id", bottle, "reply_to_comment_id", 0);
        // a like given elsewhere before, so that like ids and comment ids differ
        api("dynamic/add", "access-token", token, "content", "今天天气好");
        // The first entry of the dynamic list is taken as the dynamic just added.
        api("like/add", "access-token", token, "likeable_type", "dynamic", "likeable_id",
                api("dynamic", "access-token", token).getAsJsonArray("list").get(0).getAsJsonObject().get("dynamic_id").getAsInt());
        // Login is stored only after the API setup, so the app starts as the bottle's owner with
        // the reply already waiting.
        keepLogin(teacher);

        MainActivity main = TopicsTest.openNewsTab();
        main.findViewById(R.id.news_right).performClick();
        MinusBottleActivity sea = next(main, MinusBottleActivity.class);
        sea.findViewById(R.id.minusbottle_go).performClick();
        MinusBottleListActivity bottles = next(sea, MinusBottleListActivity.class);
        View dot = bottles.findViewById(R.id.minusbottlelist_xx_red);
        // The red dot appears once the unread answer is loaded; it is asserted gone straight after
        // the click, before the messages screen is even looked up.
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        bottles.findViewById(R.id.minusbottlelist_xx).performClick();
        assertEquals(View.GONE, dot.getVisibility());
        ClassQuanMsgActivity messages = next(bottles, ClassQuanMsgActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "深呼吸，你可以的") != null);
        // The stranger never set a real name, and the reply is listed under the label asserted
        // here.
        assertEquals("瓶客", ((TextView) rowWith(list, "深呼吸，你可以的").findViewById(R.id.item_classquan_msg_name)).getText().toString());

        rowWith(list, "深呼吸，你可以的").performClick();
        MinusBottleListMsgInfoActivity info = next(messages, MinusBottleListMsgInfoActivity.class);
        TextView content = info.findViewById(R.id.item_minusbottlelist_content);
        // getText returns a CharSequence, so contentEquals is used instead of equals.
        waitFor(() -> "考试前好紧张".contentEquals(content.getText()));
        // the owner does not answer their own bottle, only its answers
        assertEquals(View.GONE, info.findViewById(R.id.item_minusbottlelist_comment).getVisibility());
        RecyclerView answers = info.findViewById(R.id.recyclerView);
        // Only the answer's content view opens the reply dialog here, so the click targets it
        // rather than the whole row.
        rowWith(answers, "深呼吸，你可以的").findViewById(R.id.item_minusbottlelist_item_content).performClick();
        send(shownDialog(InputDialog.class), "谢谢鼓励");
        waitFor(() -> rowWith(answers, "谢谢鼓励") != null);
        // After the owner replies, a row carrying the owner label shows up in the answers list.
        assertTrue(rowWith(answers, "楼主") != null);
        // The reply is checked from the stranger's side as well: it heads their list of
        // bottle-comment messages, with message_type spelled as the server takes it.
        assertEquals("谢谢鼓励", api("message/comment", "access-token", strangerToken, "message_type", "minu_bottle_comment")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("content").getAsString());

        rowWith(answers, "深呼吸，你可以的").findViewById(R.id.item_minusbottlelist_item_dz).performClick();
        waitFor(() -> "1".equals(likes(answers, "深呼吸，你可以的")));
        rowWith(answers, "深呼吸，你可以的").findViewById(R.id.item_minusbottlelist_item_dz).performClick();
        waitFor(() -> "0".equals(likes(answers, "深呼吸，你可以的")));
        rowWith(answers, "深呼吸，你可以的").findViewById(R.id.item_minusbottlelist_item_dz).performClick();
        waitFor(() -> "1".equals(likes(answers, "深呼吸，你可以的")));
        // The latest toast after the third click belongs to that final like.
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The server's view lists the stranger's answer first; after like, unlike and like it must
        // hold exactly one like and a live like id.
        JsonObject answer = api("minus_bottle/view", "access-token", token, "bottle_id", bottle)
                .getAsJsonArray("comments").get(0).getAsJsonObject();
        assertEquals(1, answer.get("like_count").getAsInt());
        assertTrue(answer.get("like_id").getAsInt() > 0);
    }

    /**
     * Returns the like-count label of the row showing the comment, or null while no such row is
     * bound.
     */
    private static String likes(RecyclerView answers, String comment) {
        View row = rowWith(answers, comment);
        return row == null ? null : ((TextView) row.findViewById(R.id.item_minusbottlelist_item_dz_text)).getText().toString();
    }

    /** The page of the pager that shows the bottle. */
    static View page(ViewPager pager, String content) {
        // Only pages currently attached as children are scanned, so a bottle the ViewPager has not
        // created yet gives null, and callers poll with waitFor.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            TextView text = page.findViewById(R.id.item_minusbottlelist_content);
            // Children without the content view are skipped; the first page whose text matches is
            // returned.
            if (text != null && content.contentEquals(text.getText())) return page;
        }
        return null;
    }
}
