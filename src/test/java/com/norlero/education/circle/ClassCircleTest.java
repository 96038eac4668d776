/*
 * Exercises the class circle, where class members post text and pictures, like, comment and reply.
 * Each test fills the server through api calls with a user's token and logs a user in with
 * keepLogin. It then opens the circle from the message tab and compares what ClassQuanActivity and
 * the screens it opens show with what the server returns. The tests cover feed order and paging,
 * the picture viewers, posting, the background and class picture choices, the comment and topic
 * message screens, thread folding and likes that have gone stale. dynamicId finds a post's id from
 * its exact content.
 */
package com.norlero.education.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.InputDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.adapter.ClassQuanAdapter;
import com.norlero.education.dialog.ClassQuanDialog;
import com.norlero.education.entity.ClassQuanEntity;
import com.norlero.education.ui.me.myclass.ClassInfoActivity;
import com.norlero.education.ui.message.ClassQuanActivity;
import com.norlero.education.ui.message.ClassQuanBgActivity;
import com.norlero.education.ui.message.ClassQuanMsgActivity;
import com.norlero.education.ui.message.ClassQuanMsgInfoActivity;
import com.norlero.education.utils.SPUtils;
import com.norlero.education.ui.message.ClassQuanSendActivity;
import com.norlero.education.ui.previewpictures.ImageGalleryActivity;
import com.norlero.education.ui.previewpictures.LargeImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The class circle: the feed, its pictures, likes and comments. */
public class ClassCircleTest extends SocialTestBase {

    @Test
    public void feedShowsPostsAndTakesLikesCommentsAndReplies() throws Exception {
        JsonObject teacher = teacherWithClass("13800100001");
        String teacherToken = token(teacher);
        String parentToken = token(register("13800100002", "secret1"));
        join(teacher, parentToken, 2, "李妈妈");
        // upload returns the file id; the two ids are sent together as "one,two" in file_ids.
        int one = upload(parentToken, "a.png");
        int two = upload(parentToken, "b.png");
        api("dynamic/add", "access-token", parentToken, "content", "春游的照片", "file_ids", one + "," + two);
        // The teacher posts after the parent, so this post is the newest.
        api("dynamic/add", "access-token", teacherToken, "content", "明天交作业", "file_ids", upload(teacherToken, "c.png"));
        keepLogin(teacher);

        MainActivity main = openMessageTab();
        main.findViewById(R.id.msgfragment_class).performClick();
        ClassQuanActivity circle = next(main, ClassQuanActivity.class);
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        // Waiting for the older post means both posts are loaded.
        waitFor(() -> rowWith(list, "春游的照片") != null);

        // the newest first; a picture of two opens the gallery at it, a single one the large view
        View own = rowWith(list, "明天交作业");
        // The posts are compared by adapter position, so the order is checked without relying on
        // layout.
        View trip = rowWith(list, "春游的照片");
        // The newest post comes first.
        assertTrue(list.getChildAdapterPosition(own) < list.getChildAdapterPosition(trip));
        // The class name appears in parentheses on each post.
        assertEquals("(一年级13800100001)", ((TextView) trip.findViewById(R.id.item_classquan_class_neame)).getText().toString());
        // Tapping the second of two pictures opens the gallery at that picture, shown as "2/2".
        trip.findViewById(R.id.item_classquan_img2).performClick();
        ImageGalleryActivity gallery = next(circle, ImageGalleryActivity.class);
        assertEquals("2/2", ((TextView) gallery.findViewById(R.id.image_gallery_indicator)).getText().toString());
        // A post with one picture uses a single large view, which starts LargeImageActivity with
        // the picture's url.
        own.findViewById(R.id.item_classquan_view_big_img).performClick();
        Intent large = shadowOf(circle).getNextStartedActivity();
        assertEquals(LargeImageActivity.class.getName(), large.getComponent().getClassName());
        assertTrue(large.getStringExtra("url").endsWith(".png"));

        // like, then take it back
        trip.findViewById(R.id.item_classquan_dz_on).performClick();
        // The like count shows "1" once the server accepted the like.
        waitFor(() -> "1".equals(text(rowWith(list, "春游的照片"), R.id.item_classquan_dz)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // The row is looked up again instead of reusing trip, since the list may have bound its
        // rows anew after the change.
        rowWith(list, "春游的照片").findViewById(R.id.item_classquan_dz_on).performClick();
        waitFor(() -> "0".equals(text(rowWith(list, "春游的照片"), R.id.item_classquan_dz)));

        // a comment on the post, then the parent's comment answered
        rowWith(list, "春游的照片").findViewById(R.id.item_classquan_comment).performClick();
        // The comment button opens an InputDialog, and send types the text into it and sends it.
        send(shownDialog(InputDialog.class), "拍得真好");
        // A comment is shown as "name:text" under the post.
        waitFor(() -> rowWith(list, "王老师:拍得真好") != null);

        // The parent's comment is added on the server behind the screen, so it shows only after
        // the refresh below.
        api("comment/add", "access-token", parentToken, "content", "谢谢老师", "commentable_type", "dynamic",
                "commentable_id", dynamicId(parentToken, "春游的照片"), "reply_to_comment_id", 0);
        // pull to refresh
        ((android.support.v4.widget.SwipeRefreshLayout) circle.findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        // The refresh is started by setting the refreshing state and calling onRefresh directly,
        // as a pull would.
        circle.onRefresh();
        waitFor(() -> rowWith(list, "李妈妈:谢谢老师") != null);
        View comments = rowWith(list, "李妈妈:谢谢老师").findViewById(R.id.item_classquan_view);
        // Tapping another user's comment opens a reply dialog for it.
        commentRow(comments, "李妈妈:谢谢老师").performClick();
        send(shownDialog(InputDialog.class), "不客气");
        // A reply is shown as "replier 回复 author:text".
        waitFor(() -> rowWith(list, "王老师 回复 李妈妈:不客气") != null);
        JsonObject post = api("dynamic/view", "access-token", parentToken, "dynamic_id", dynamicId(parentToken, "春游的照片"));
        // The post then has three comments on the server: the teacher's, the parent's and the
        // reply.
        assertEquals(3, post.getAsJsonArray("comments").size());
    }

    @Test
    public void postWithPicturesReachesTheFeedAndAnEmptyPostIsRefused() throws Exception {
        JsonObject teacher = teacherWithClass("13800100011");
        keepLogin(teacher);
        MainActivity main = openMessageTab();
        main.findViewById(R.id.msgfragment_class).performClick();
        ClassQuanActivity circle = next(main, ClassQuanActivity.class);
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        circle.findViewById(R.id.classquan_header_bj).performClick();
        ClassQuanSendActivity send = next(circle, ClassQuanSendActivity.class);

        // A post without content is refused with a toast and the screen stays open.
        send.findViewById(R.id.lib_titlebar_right_txt).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        // The picture button opens the picker, and pickPictures returns the two files as its
        // result.
        send.findViewById(R.id.classquansend_img).performClick();
        pickPictures(send, pictureFile("p1.png"), pictureFile("p2.png"));
        RecyclerView pictures = send.findViewById(R.id.recyclerView);
        // Each picked picture gets a thumbnail row.
        assertEquals(2, rows(pictures).size());
        type(send, R.id.classquansend_content, "  运动会开始了 ");
        send.findViewById(R.id.lib_titlebar_right_txt).performClick();
        waitFor(send::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the circle behind it loads again and shows the post with both pictures
        waitFor(() -> rowWith(list, "运动会开始了") != null);
        // After the post, the circle loads again and the new post shows.
        View post = rowWith(list, "运动会开始了");
        assertEquals(View.VISIBLE, post.findViewById(R.id.item_classquan_img2).getVisibility());
        // Two pictures fill the second picture slot and leave the third hidden.
        assertEquals(View.GONE, post.findViewById(R.id.item_classquan_img3).getVisibility());
        // The newest post is first in the server's list.
        JsonObject stored = api("dynamic", "access-token", token(teacher)).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("运动会开始了", stored.get("content").getAsString());
        assertEquals(2, stored.getAsJsonArray("files").size());
    }

    @Test
    public void backgroundOfTheCircleAndPictureOfTheClassChange() throws Exception {
        JsonObject teacher = teacherWithClass("13800100021");
        keepLogin(teacher);
        MainActivity main = openMessageTab();
        main.findViewById(R.id.msgfragment_class).performClick();
        ClassQuanActivity circle = next(main, ClassQuanActivity.class);

        // a default picture
        circle.findViewById(R.id.classquan_header_bg).performClick();
        // The header background opens a ClassQuanDialog; its background item is found through the
        // dialog window's decor view.
        shownDialog(ClassQuanDialog.class).getWindow().getDecorView().findViewById(R.id.dialog_classquan_bg).performClick();
        ClassQuanBgActivity backgrounds = next(circle, ClassQuanBgActivity.class);
        RecyclerView grid = backgrounds.findViewById(R.id.recyclerView);
        // There are three default backgrounds to choose from.
        waitFor(() -> rows(grid).size() == 3);
        rows(grid).get(1).performClick();
        waitFor(backgrounds::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(api("user/getUserInfo", "access-token", token(teacher)).get("dynamic_image").getAsString().endsWith("circle_bg2.png"));
        // The cached user info in SPUtils is updated too, not only the server.
        assertTrue(SPUtils.getInstance(circle).getUserInfo().getDynamic_image().endsWith("circle_bg2.png"));

        // a picture of the album, cropped and uploaded
        circle.findViewById(R.id.classquan_header_bg).performClick();
        // The same dialog path is used again, this time for the album.
        shownDialog(ClassQuanDialog.class).getWindow().getDecorView().findViewById(R.id.dialog_classquan_bg).performClick();
        backgrounds = next(circle, ClassQuanBgActivity.class);
        backgrounds.findViewById(R.id.classquanbg_album).performClick();
        // pickCroppedPicture gives a cropped album picture, which is uploaded; the stored path
        // then contains "/files/upload-".
        pickCroppedPicture(backgrounds, pictureFile("own.png"));
        waitFor(backgrounds::isFinishing);
        String own = api("user/getUserInfo", "access-token", token(teacher)).get("dynamic_image").getAsString();
        assertTrue(own.contains("/files/upload-"));
        assertEquals(own, SPUtils.getInstance(circle).getUserInfo().getDynamic_image());

        // the class's picture, from the class's page
        int classId = teacher.get("app_classes").getAsInt();
        // ClassInfoActivity is opened directly with its extras; the class id is passed as a
        // String.
        Intent intent = new Intent(circle, ClassInfoActivity.class).putExtra("classname", "一年级13800100021")
                .putExtra("classid", classId + "").putExtra("img", "");
        ClassInfoActivity info = Robolectric.buildActivity(ClassInfoActivity.class, intent).setup().get();
        info.findViewById(R.id.classinfo_head).performClick();
        ClassQuanBgActivity pictures = next(info, ClassQuanBgActivity.class);
        RecyclerView choices = pictures.findViewById(R.id.recyclerView);
        waitFor(() -> rows(choices).size() == 3);
        rows(choices).get(2).performClick();
        waitFor(pictures::isFinishing);
        // Changing the class picture shows "保存成功", while changing the circle background shows
        // "修改成功".
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The first class in the teacher's list for type 2 is the one just changed.
        JsonObject mine = api("classes/getList", "access-token", token(teacher), "type", 2).getAsJsonArray("list").get(0).getAsJsonObject();
        assertTrue(mine.get("bgimg").getAsString().endsWith("circle_bg3.png"));
    }

    @Test
    public void messagesOfTheCircleOpenThePostToAnswerAndTopicMessagesAreCleared() throws Exception {
        JsonObject teacher = teacherWithClass("13800100031");
        String teacherToken = token(teacher);
        String parentToken = token(register("13800100032", "secret1"));
        join(teacher, parentToken, 2, "赵爸爸");
        // A post with no pictures; its id is found again through dynamicId.
        api("dynamic/add", "access-token", teacherToken, "content", "家长会通知");
        int post = dynamicId(teacherToken, "家长会通知");
        api("comment/add", "access-token", parentToken, "content", "几点开始", "commentable_type", "dynamic",
                "commentable_id", post, "reply_to_comment_id", 0);
        api("topic/add", "access-token", teacherToken, "title", "怎样培养阅读习惯13800100031");
        keepLogin(teacher);

        MainActivity main = openMessageTab();
        main.findViewById(R.id.msgfragment_class).performClick();
        ClassQuanActivity circle = next(main, ClassQuanActivity.class);
        // The header's message button opens the list of comments on the user's posts.
        circle.findViewById(R.id.classquan_header_xx).performClick();
        ClassQuanMsgActivity messages = next(circle, ClassQuanMsgActivity.class);
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "几点开始") != null);
        // Each message row shows the commenter's name.
        assertEquals("赵爸爸", text(rowWith(list, "几点开始"), R.id.item_classquan_msg_name));

        rowWith(list, "几点开始").performClick();
        // Tapping a message opens the post it belongs to.
        ClassQuanMsgInfoActivity info = next(messages, ClassQuanMsgInfoActivity.class);
        TextView content = info.findViewById(R.id.item_classquan_content);
        // The post loads asynchronously, so the test waits for its content.
        waitFor(() -> "家长会通知".contentEquals(content.getText()));
        android.view.ViewGroup comments = info.findViewById(R.id.item_classquan_view);
        // Tapping the parent's comment on this screen opens a reply dialog, as it does in the
        // feed.
        commentRow(comments, "赵爸爸:几点开始").performClick();
        send(shownDialog(InputDialog.class), "晚上七点");
        waitFor(() -> holdsText(comments, "王老师 回复 赵爸爸:晚上七点"));
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // the parent hears of the answer
        JsonObject parentMessages = api("message/comment", "access-token", parentToken);
        assertEquals("晚上七点", parentMessages.getAsJsonArray("list").get(0).getAsJsonObject().get("content").getAsString());

        // topic messages: listed, then cleared
        int topic = api("topic/getList", "access-token", teacherToken, "sort", 2).getAsJsonArray("list").get(0)
                .getAsJsonObject().get("topic_id").getAsInt();
        // A topic is made, answered by the teacher and then commented on by the parent, which
        // gives the teacher one topic message.
        api("topic_answer/add", "access-token", teacherToken, "topic_id", topic, "content", "每天读二十分钟");
        int answer = api("topic_answer", "access-token", teacherToken, "topic_id", topic).getAsJsonArray("list").get(0)
                .getAsJsonObject().get("topic_answer_id").getAsInt();
        api("comment/add", "access-token", parentToken, "content", "很有用", "commentable_type", "topicAnswer",
                "commentable_id", answer, "reply_to_comment_id", 0);
        // The topic messages open from the main tab's own entry, in the same ClassQuanMsgActivity
        // type.
        main.findViewById(R.id.msgfragment_thesis).performClick();
        ClassQuanMsgActivity topicMessages = next(main, ClassQuanMsgActivity.class);
        RecyclerView topics = topicMessages.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(topics, "很有用") != null);
        rowWith(topics, "很有用").performClick();
        // A topic message opens a screen with the answer's id as the String extra
        // "topic_answer_id".
        Intent opened = shadowOf(topicMessages).getNextStartedActivity();
        assertEquals(String.valueOf(answer), opened.getStringExtra("topic_answer_id"));
        topicMessages.findViewById(R.id.lib_titlebar_right_txt).performClick();
        waitFor(() -> rowWith(topics, "很有用") == null);
        assertEquals("清空成功", ShadowToast.getTextOfLatestToast());
        // Clearing empties the topic_comment messages on the server.
        assertEquals(0, api("message/comment", "access-token", teacherToken, "message_type", "topic_comment").getAsJsonArray("list").size());
    }

    @Test
    public void feedLoadsTwentyAtATimeAndOnlyPostsTheUserMaySee() throws Exception {
        JsonObject teacher = teacherWithClass("13800100041");
        String teacherToken = token(teacher);
        // 21 posts, one more than the first page of 20.
        for (int i = 1; i <= 21; i++) {
            api("dynamic/add", "access-token", teacherToken, "content", "第" + i + "条");
        }
        // A post from another teacher's class that the user must never see.
        api("dynamic/add", "access-token", token(teacherWithClass("13800100042")), "content", "别的班级的动态");
        keepLogin(teacher);

        MainActivity main = openMessageTab();
        main.findViewById(R.id.msgfragment_class).performClick();
        ClassQuanActivity circle = next(main, ClassQuanActivity.class);
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        // Waits until more than two items are loaded, then reads the adapter's data directly.
        waitFor(() -> list.getAdapter().getItemCount() > 2);
        ClassQuanAdapter adapter = (ClassQuanAdapter) list.getAdapter();
        // The first page holds 20 posts, newest first, so it starts with "第21条".
        assertEquals(20, adapter.getData().size());
        assertEquals("第21条", adapter.getData().get(0).getContent());
        // reaching the end of the list asks for the next page, which is added below
        rows(list);
        // The call to rows(list) just before this is made for its effect and its result is unused;
        // the second page then adds the one remaining post below.
        waitFor(() -> adapter.getData().size() == 21);
        assertEquals("第1条", adapter.getData().get(20).getContent());
        rows(list);
        idleFor(Duration.ofSeconds(1));
        // The second page held one post, fewer than 20, so a second trip to the end loads nothing
        // more even after a second of idling.
        assertEquals(21, adapter.getData().size());
        // pulling down loads the first page again instead of adding to it
        circle.onRefresh();
        // Refreshing replaces the data with the first page, 20 posts, instead of keeping 21.
        waitFor(() -> adapter.getData().size() == 20);
        for (ClassQuanEntity.ListBean post : adapter.getData()) {
            // No post of the other class shows up.
            assertFalse(post.getContent().equals("别的班级的动态"));
        }
    }

    @Test
    public void longThreadsFoldAndOwnOrEmptyCommentsAreNotSent() throws Exception {
        JsonObject teacher = teacherWithClass("13800100051");
        String teacherToken = token(teacher);
        api("dynamic/add", "access-token", teacherToken, "content", "讨论一下");
        int post = dynamicId(teacherToken, "讨论一下");
        // Six comments by the teacher on one post.
        for (int i = 1; i <= 6; i++) {
            api("comment/add", "access-token", teacherToken, "content", "补充" + i, "commentable_type", "dynamic",
                    "commentable_id", post, "reply_to_comment_id", 0);
        }
        keepLogin(teacher);
        MainActivity main = openMessageTab();
        main.findViewById(R.id.msgfragment_class).performClick();
        ClassQuanActivity circle = next(main, ClassQuanActivity.class);
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "讨论一下") != null);

        // five comments and a link to the rest
        assertTrue(rowWith(list, "王老师:补充5") != null);
        // Only the first five comments are shown; the sixth stays folded until "查看全部" is tapped.
        assertTrue(rowWith(list, "王老师:补充6") == null);
        View comments = rowWith(list, "讨论一下").findViewById(R.id.item_classquan_view);
        commentRow(comments, "查看全部").performClick();
        assertTrue(rowWith(list, "王老师:补充6") != null);

        // one's own comment is not answered; an empty comment is not sent
        int dialogs = ShadowDialog.getShownDialogs().size();
        // The dialog count before the tap shows that tapping one's own comment opens no dialog.
        commentRow(rowWith(list, "讨论一下").findViewById(R.id.item_classquan_view), "王老师:补充1").performClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // The comment button under the post opens an input dialog for a new comment.
        rowWith(list, "讨论一下").findViewById(R.id.item_classquan_pl_ok).performClick();
        InputDialog input = shownDialog(InputDialog.class);
        // A comment of only spaces is refused with a toast and the dialog stays open.
        send(input, "   ");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        // A second of idling makes sure no late request added a comment; the post still has six.
        idleFor(Duration.ofSeconds(1));
        assertEquals(6, api("dynamic/view", "access-token", teacherToken, "dynamic_id", post).getAsJsonArray("comments").size());
    }

    @Test
    public void aPostLikedBeforeLoadsLikedAndAStaleTapChangesNothing() throws Exception {
        JsonObject teacher = teacherWithClass("13800100061");
        String teacherToken = token(teacher);
        api("dynamic/add", "access-token", teacherToken, "content", "点赞试试");
        int post = dynamicId(teacherToken, "点赞试试");
        // The like is added through the api before the screen loads, so the post loads with a
        // count of 1.
        api("like/add", "access-token", teacherToken, "likeable_type", "dynamic", "likeable_id", post);
        keepLogin(teacher);
        MainActivity main = openMessageTab();
        main.findViewById(R.id.msgfragment_class).performClick();
        ClassQuanActivity circle = next(main, ClassQuanActivity.class);
        RecyclerView list = circle.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "点赞试试") != null);
        assertEquals("1", text(rowWith(list, "点赞试试"), R.id.item_classquan_dz));

        // taken back on another device meanwhile: the tap is refused and the count stays
        api("like/delete", "access-token", teacherToken, "like_id",
                api("dynamic/view", "access-token", teacherToken, "dynamic_id", post).get("like_id").getAsInt());
        // The like is removed on the server, but the screen still shows it as liked, so this tap
        // tries to take it back.
        rowWith(list, "点赞试试").findViewById(R.id.item_classquan_dz_on).performClick();
        // The server refuses with "您还没有点赞" and the count shown stays at 1.
        waitFor(() -> "您还没有点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", text(rowWith(list, "点赞试试"), R.id.item_classquan_dz));
        // Refreshing loads the real count of 0, and a tap after that likes the post again.
        circle.onRefresh();
        waitFor(() -> "0".equals(text(rowWith(list, "点赞试试"), R.id.item_classquan_dz)));
        rowWith(list, "点赞试试").findViewById(R.id.item_classquan_dz_on).performClick();
        waitFor(() -> "1".equals(text(rowWith(list, "点赞试试"), R.id.item_classquan_dz)));
    }




    /**
     * Scans the user's post list and returns the dynamic_id of the first post whose content equals
     * the text exactly. It fails with an AssertionError when no post matches.
     */
    static int dynamicId(String token, String content) throws Exception {
        for (com.google.gson.JsonElement post : api("dynamic", "access-token", token).getAsJsonArray("list")) {
            if (post.getAsJsonObject().get("content").getAsString().equals(content)) {
                return post.getAsJsonObject().get("dynamic_id").getAsInt();
            }
        }
        throw new AssertionError("no post " + content);
    }
}
