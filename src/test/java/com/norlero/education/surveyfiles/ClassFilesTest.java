/*
 * Drives the class-files feature through its activities and checks each outcome through the
 * server's collection endpoints. Files picked on the phone are either sent to a class or added to
 * a collection. The history and collection screens group them into tabs by type, and edit mode
 * checks rows for resending or deleting. Users and files come from SurveyFilesTestBase helpers
 * such as teacherWithClass, memberOf, upload and pickMedia, while sendToClass and received
 * shortcut the sending and reading sides through the endpoints the screens call.
 */
package com.norlero.education.surveyfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.SourceUpDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.class_source.ClassSourceCollectionActivity;
import com.norlero.education.ui.index.class_source.ClassSourceHistoryActivity;
import com.norlero.education.ui.index.class_source.ClassSourceUploadActivity;
import com.norlero.education.ui.index.class_source.ClassSourceUploadFragment;
import com.norlero.education.ui.index.class_source.ClassSourceWebActivity;
import com.norlero.education.ui.index.class_source.MobileUploadFileActivity;
import com.norlero.education.ui.index.class_source.SourceNativeUpActivity;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.ui.parent.class_source.ClassSourceParActivity;
import com.norlero.education.ui.parent.class_source.CollectionParActivity;
import com.norlero.education.ui.previewpictures.LargeImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Class files: uploads to classes, the history, collections and the computer-upload help. */
public class ClassFilesTest extends SurveyFilesTestBase {

    /**
     * Position of the class-files entry in the teacher's home menu; MENU_PARENT_CLASS_FILES is the
     * parent's.
     */
    private static final int MENU_CLASS_FILES = 5;

    /**
     * Two pictures picked on the phone are sent to the teacher's first class, and the parent
     * receives one record per picture.
     */
    @Test
    public void teacherSendsPicturesFromThePhoneToTheClass() throws Exception {
        JsonObject teacher = teacherWithClass("13800170001");
        JsonObject parent = memberOf(teacher, "13800170002", 2, "孙妈妈");
        MainActivity main = startMain(teacher);
        ClassSourceUploadActivity files = openMenu(main, MENU_CLASS_FILES, ClassSourceUploadActivity.class);
        files.findViewById(R.id.tv_upload_phone).performClick();
        MobileUploadFileActivity phone = next(files, MobileUploadFileActivity.class);
        phone.findViewById(R.id.tv_upload_pic).performClick();
        pickMedia(phone, false, file("blackboard.jpg", "picture one"), file("desk.jpg", "picture two"));
        SourceNativeUpActivity up = next(phone, SourceNativeUpActivity.class);

        up.findViewById(R.id.tv_classes_option).performClick();
        ClassesOptionActivity classes = next(up, ClassesOptionActivity.class);
        // The first row of the class list is looked up before the right title button confirms the
        // choice.
        row(classes.findViewById(R.id.recyclerview), 0);
        rightButton(classes).performClick();
        // returnResult hands the class choice back to the send screen as the result of the
        // activity it started.
        returnResult(up, classes);
        rightButton(up).performClick();
        waitFor(up::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        JsonArray received = api("collection/historyCollection", "access-token", token(parent), "type", 1)
                .getAsJsonArray("list");
        // Each picture arrives as its own record, and the last one picked, desk.jpg, is listed
        // first.
        assertEquals(2, received.size());
        assertEquals("desk.jpg", received.get(0).getAsJsonObject().get("file_name").getAsString());

        // a later pick on the same screen hands on only what was just picked
        phone.findViewById(R.id.tv_upload_video).performClick();
        pickMedia(phone, false, file("升旗仪式.mp4", "a video"));
        SourceNativeUpActivity videos = next(phone, SourceNativeUpActivity.class);
        // Only the video is listed, so the pictures from the earlier pick are not carried into the
        // new send screen.
        assertEquals("[升旗仪式.mp4]", texts(videos.findViewById(R.id.recycler_view_pic), R.id.tv_item_name).toString());
    }

    /**
     * One document and one picture are sent beforehand, so the history has one record on the
     * documents tab and one on the pictures tab.
     */
    @Test
    public void teacherSendsAgainAndDeletesFromTheHistoryByType() throws Exception {
        JsonObject teacher = teacherWithClass("13800170011");
        JsonObject parent = memberOf(teacher, "13800170012", 2, "周爸爸");
        sendToClass(teacher, parent, DOCUMENT, upload(teacher, "第一课.docx", "lesson one"));
        sendToClass(teacher, parent, PICTURE, upload(teacher, "黑板.png", "a picture"));

        MainActivity main = startMain(teacher);
        ClassSourceUploadActivity files = openMenu(main, MENU_CLASS_FILES, ClassSourceUploadActivity.class);
        files.findViewById(R.id.tv_upload_history).performClick();
        ClassSourceHistoryActivity history = next(files, ClassSourceHistoryActivity.class);
        RecyclerView documents = page(history, 0);
        // Documents are grouped by file kind: row 0 is a group header and row 1 is the file
        // beneath it.
        assertEquals("word", text(row(documents, 0).findViewById(R.id.group_item_name)));
        assertEquals("第一课.docx", text(row(documents, 1).findViewById(R.id.child_item_name)));

        rightButton(history).performClick();
        row(documents, 1).findViewById(R.id.layout_child).performClick();
        // Resending the checked record sends it to the same class again, so the parent now has two
        // documents.
        history.findViewById(R.id.tv_send_again).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, received(parent, DOCUMENT).size());
        waitFor(() -> documents.getChildCount() == 3); // the list again, with the new record

        rightButton(history).performClick();
        row(documents, 1).findViewById(R.id.layout_child).performClick();
        row(documents, 2).findViewById(R.id.layout_child).performClick();
        // Both file rows are deleted and the list empties, header included. The parent still holds
        // both received copies, because this deletion removes only the sender's history records.
        history.findViewById(R.id.tv_notice_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> documents.getChildCount() == 0);
        assertEquals(2, received(parent, DOCUMENT).size());

        ((ViewPager) history.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView pictures = page(history, 1);
        // Pictures are grouped by period rather than by file kind, so the header here is a time
        // label.
        assertEquals("近一个月", text(row(pictures, 0).findViewById(R.id.group_item_name)));
        assertEquals("黑板.png", text(row(pictures, 1).findViewById(R.id.child_item_name)));
    }

    /**
     * The collection is reached through the me tab. An empty documents page offers only the upload
     * row, and the phone upload then adds the file to the teacher's own collection, not to a
     * class.
     */
    @Test
    public void teacherCollectsADocumentFromThePhoneAndDeletesIt() throws Exception {
        JsonObject teacher = teacherWithClass("13800170021");
        MainActivity main = startMain(teacher);
        main.findViewById(R.id.nav_item_me).performClick();
        // The me page's views exist only after the tab switch, so the entry is waited for before
        // it is clicked.
        waitFor(() -> main.findViewById(R.id.me1_xsb) != null);
        main.findViewById(R.id.me1_xsb).performClick();
        ClassSourceCollectionActivity collection = next(main, ClassSourceCollectionActivity.class);
        RecyclerView documents = page(collection, 0);
        row(documents, 0).findViewById(R.id.tv_add_result).performClick();
        SourceUpDialog how = waitForDialog(SourceUpDialog.class);
        how.findViewById(R.id.dialog_sourceup_mobile).performClick();
        MobileUploadFileActivity phone = next(collection, MobileUploadFileActivity.class);
        phone.findViewById(R.id.tv_upload_file).performClick();
        pickFiles(phone, file("家长会.pptx", "slides"));
        SourceNativeUpActivity up = next(phone, SourceNativeUpActivity.class);
        // Collecting needs no class, so the class option is hidden and sending goes ahead without
        // one.
        assertEquals(View.GONE, up.findViewById(R.id.tv_classes_option).getVisibility());
        rightButton(up).performClick();
        waitFor(up::isFinishing);

        // onRefresh is called directly on the page's fragment so that the documents page fetches
        // the new file.
        fragment(collection, 0, ClassSourceUploadFragment.class).onRefresh();
        // Three rows: the ppt group header, the file, and the upload row.
        waitFor(() -> documents.getChildCount() == 3);
        assertEquals("ppt", text(row(documents, 0).findViewById(R.id.group_item_name)));
        assertEquals("家长会.pptx", text(row(documents, 1).findViewById(R.id.child_item_name)));

        rightButton(collection).performClick();
        row(documents, 1).findViewById(R.id.layout_child).performClick();
        collection.findViewById(R.id.tv_notice_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> documents.getChildCount() == 1); // only the upload button is left
        // The server's document collection is empty afterwards.
        assertEquals(0, api("collection/getList", "access-token", token(teacher), "type", DOCUMENT)
                .getAsJsonArray("list").size());
    }

    /**
     * A picture added to the collection through the API is sent to the class from the collection
     * screen, and the student receives it.
     */
    @Test
    public void teacherSendsAPictureOfTheCollectionToTheClass() throws Exception {
        JsonObject teacher = teacherWithClass("13800170031");
        JsonObject student = memberOf(teacher, "13800170032", 3, "小明");
        api("collection/add", "access-token", token(teacher), "type", PICTURE,
                "files", upload(teacher, "春游合影.jpg", "a photo"));

        MainActivity main = startMain(teacher);
        ClassSourceUploadActivity files = openMenu(main, MENU_CLASS_FILES, ClassSourceUploadActivity.class);
        files.findViewById(R.id.tv_upload_collection).performClick();
        ClassSourceCollectionActivity collection = next(files, ClassSourceCollectionActivity.class);
        rightButton(collection).performClick();
        // The right button sends only checked files; with none checked it shows a toast.
        assertEquals("请勾选要上传的文件", ShadowToast.getTextOfLatestToast());

        ((ViewPager) collection.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView pictures = page(collection, 1);
        // Row 1 is the picture beneath its group header.
        row(pictures, 1).findViewById(R.id.layout_child).performClick();
        rightButton(collection).performClick();
        ClassesOptionActivity classes = next(collection, ClassesOptionActivity.class);
        row(classes.findViewById(R.id.recyclerview), 0);
        rightButton(classes).performClick();
        waitFor(classes::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Both the class chooser and the collection close after sending.
        assertTrue(collection.isFinishing());
        assertEquals("春游合影.jpg", received(student, PICTURE).get(0).getAsJsonObject().get("file_name").getAsString());
    }

    /**
     * The parent's view of class files. A document is deleted from the parent's list only, and
     * tapping a picture hands it to an outside viewer.
     */
    @Test
    public void parentSeesTheClassFilesByTypeAndDeletesOne() throws Exception {
        JsonObject teacher = teacherWithClass("13800170041");
        JsonObject parent = memberOf(teacher, "13800170042", 2, "吴妈妈");
        sendToClass(teacher, parent, DOCUMENT, upload(teacher, "作息表.xlsx", "timetable"));
        sendToClass(teacher, parent, PICTURE, upload(teacher, "手抄报.png", "a poster"));

        MainActivity main = startMain(parent);
        ClassSourceParActivity files = openMenu(main, MENU_PARENT_CLASS_FILES, ClassSourceParActivity.class);
        RecyclerView documents = page(files, 0);
        assertEquals("excel", text(row(documents, 0).findViewById(R.id.group_item_name)));
        assertEquals("作息表.xlsx", text(row(documents, 1).findViewById(R.id.child_item_name)));
        rightButton(files).performClick();
        row(documents, 1).findViewById(R.id.layout_child).performClick();
        files.findViewById(R.id.tv_notice_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> documents.getChildCount() == 0);

        ((ViewPager) files.findViewById(R.id.viewpager)).setCurrentItem(1);
        View poster = row(page(files, 1), 1);
        assertEquals("手抄报.png", text(poster.findViewById(R.id.child_item_name)));
        poster.findViewById(R.id.layout_child).performClick();
        // Outside edit mode, a picture row starts an ACTION_VIEW intent with the image's MIME
        // type, image/png for this .png file.
        waitFor(() -> shadowOf(files).peekNextStartedActivity() != null);
        Intent open = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("image/png", open.getType());
        // The parent's document list is now empty, yet the teacher's history still holds the sent
        // record.
        assertEquals(0, received(parent, DOCUMENT).size());
        assertEquals(1, api("collection/historyCollection", "access-token", token(teacher), "type", DOCUMENT)
                .getAsJsonArray("list").size());
    }

    /**
     * Two articles are collected through the API, and the parent's collection screen lists them by
     * title.
     */
    @Test
    public void parentListsTheCollectedArticlesAndDeletesOne() throws Exception {
        JsonObject teacher = teacherWithClass("13800170051");
        JsonObject parent = memberOf(teacher, "13800170052", 2, "郑爸爸");
        api("enrich_station/collect", "access-token", token(parent), "article_id", 1);
        api("enrich_station/collect", "access-token", token(parent), "article_id", 2);

        MainActivity main = startMain(parent);
        main.findViewById(R.id.nav_item_me).performClick();
        waitFor(() -> main.findViewById(R.id.me1_xsb) != null);
        main.findViewById(R.id.me1_xsb).performClick();
        CollectionParActivity collection = next(main, CollectionParActivity.class);
        RecyclerView articles = collection.findViewById(R.id.recyclerView);
        waitFor(() -> texts(articles, R.id.tv_title).size() == 2);
        assertEquals("[错题本的正确用法, 亲子共读的五个小技巧]", texts(articles, R.id.tv_title).toString());

        rightButton(collection).performClick();
        // Rows do not line up with titles one to one: row 2 holds the second article, which is the
        // one deleted, as the remaining title shows.
        row(articles, 2).performClick();
        collection.findViewById(R.id.tv_notice_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> texts(articles, R.id.tv_title).size() == 1);
        assertEquals("[错题本的正确用法]", texts(articles, R.id.tv_title).toString());
        // Collected articles are listed under type 4 in the server's collection, and one of them
        // remains.
        assertEquals(1, api("collection/getList", "access-token", token(parent), "type", 4)
                .getAsJsonArray("list").size());
    }

    /**
     * On the help page, a picture opens large and a tap closes it; tapping the address copies it.
     */
    @Test
    public void computerUploadInstructionsShowTheirPicturesLarge() throws Exception {
        MainActivity main = startMain(teacherWithClass("13800170061"));
        ClassSourceUploadActivity files = openMenu(main, MENU_CLASS_FILES, ClassSourceUploadActivity.class);
        files.findViewById(R.id.tv_upload_pc).performClick();
        ClassSourceWebActivity help = next(files, ClassSourceWebActivity.class);
        help.findViewById(R.id.iv_item2).performClick();
        LargeImageActivity large = next(help, LargeImageActivity.class);
        ImageView picture = large.findViewById(R.id.large_image_long);
        // The large view's drawable is created from the same mipmap resource as the tapped
        // picture.
        assertEquals(R.mipmap.class_source_web_item2, shadowOf(picture.getDrawable()).getCreatedFromResId());
        picture.performClick();
        assertTrue(large.isFinishing());

        help.findViewById(R.id.tv_host_url).performClick();
        ClipboardManager clipboard = (ClipboardManager) help.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item holds exactly the address text shown on the page.
        assertEquals(text(help, R.id.tv_host_url), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Checks on the send screen: the class is required first, then files. Removing every picked
     * file brings up the file toast, and only the file picked afterwards is sent.
     */
    @Test
    public void documentsFromThePhoneNeedAClassAndFiles() throws Exception {
        JsonObject teacher = teacherWithClass("13800170071");
        JsonObject parent = memberOf(teacher, "13800170072", 2, "冯爸爸");
        keepLogin(teacher);
        MobileUploadFileActivity phone = Robolectric.buildActivity(MobileUploadFileActivity.class).setup().get();
        phone.findViewById(R.id.tv_upload_file).performClick();
        pickFiles(phone, file("通知.docx", "notice"), file("课表.pdf", "timetable"));
        SourceNativeUpActivity up = next(phone, SourceNativeUpActivity.class);
        RecyclerView picked = up.findViewById(R.id.recycler_view_file);
        waitFor(() -> texts(picked, R.id.tv_item_name).size() == 2);
        assertEquals("[通知.docx, 课表.pdf]", texts(picked, R.id.tv_item_name).toString());
        rightButton(up).performClick();
        // With files picked but no class chosen, sending is refused.
        assertEquals("请选择接收班级", ShadowToast.getTextOfLatestToast());

        up.findViewById(R.id.tv_classes_option).performClick();
        ClassesOptionActivity classes = next(up, ClassesOptionActivity.class);
        row(classes.findViewById(R.id.recyclerview), 0);
        rightButton(classes).performClick();
        returnResult(up, classes);
        row(picked, 0).findViewById(R.id.img_close).performClick();
        waitFor(() -> texts(picked, R.id.tv_item_name).size() == 1);
        // After the first close the remaining file moves up to row 0, so row 0 is closed twice.
        row(picked, 0).findViewById(R.id.img_close).performClick();
        waitFor(() -> texts(picked, R.id.tv_item_name).isEmpty());
        rightButton(up).performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());

        up.findViewById(R.id.tv_select_file).performClick();
        // Picking again from the send screen adds a new file, and the parent receives only that
        // one.
        pickFiles(up, file("春游须知.txt", "bring water"));
        rightButton(up).performClick();
        waitFor(up::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonArray received = received(parent, DOCUMENT);
        assertEquals(1, received.size());
        assertEquals("春游须知.txt", received.get(0).getAsJsonObject().get("file_name").getAsString());
    }

    /**
     * A picked video keeps its type: the send screen labels the picker as video, and the student
     * receives it under VIDEO with no PICTURE record.
     */
    @Test
    public void videosFromThePhoneGoToTheClassAsVideos() throws Exception {
        JsonObject teacher = teacherWithClass("13800170081");
        JsonObject student = memberOf(teacher, "13800170082", 3, "小亮");
        keepLogin(teacher);
        MobileUploadFileActivity phone = Robolectric.buildActivity(MobileUploadFileActivity.class).setup().get();
        phone.findViewById(R.id.tv_upload_video).performClick();
        pickMedia(phone, false, file("升旗仪式.mp4", "a video"));
        SourceNativeUpActivity up = next(phone, SourceNativeUpActivity.class);
        assertEquals("视频", text(up, R.id.tv_select_pic));
        assertEquals("[升旗仪式.mp4]", texts(up.findViewById(R.id.recycler_view_pic), R.id.tv_item_name).toString());
        up.findViewById(R.id.tv_classes_option).performClick();
        ClassesOptionActivity classes = next(up, ClassesOptionActivity.class);
        row(classes.findViewById(R.id.recyclerview), 0);
        rightButton(classes).performClick();
        returnResult(up, classes);
        rightButton(up).performClick();
        waitFor(up::isFinishing);
        assertEquals("升旗仪式.mp4", received(student, VIDEO).get(0).getAsJsonObject().get("file_name").getAsString());
        assertEquals(0, received(student, PICTURE).size());
    }

    /**
     * The from_type extra of 1 opens the collection screen, whose tab 3 holds articles. Row 1 is
     * the article beneath its group header.
     */
    @Test
    public void teacherDeletesACollectedArticleFromTheCollection() throws Exception {
        JsonObject teacher = teacherWithClass("13800170091");
        api("enrich_station/collect", "access-token", token(teacher), "article_id", 2);
        keepLogin(teacher);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassSourceCollectionActivity.class)
                .putExtra("from_type", 1);
        ClassSourceCollectionActivity collection = Robolectric.buildActivity(ClassSourceCollectionActivity.class, intent)
                .setup().get();
        ((ViewPager) collection.findViewById(R.id.viewpager)).setCurrentItem(3);
        RecyclerView articles = page(collection, 3);
        assertEquals("错题本的正确用法", text(row(articles, 1).findViewById(R.id.child_item_name)));
        rightButton(collection).performClick();
        row(articles, 1).findViewById(R.id.layout_child).performClick();
        collection.findViewById(R.id.tv_notice_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> articles.getChildCount() == 0);
        // Deleting from this page also removes the article from the teacher's type 4 collection on
        // the server.
        assertEquals(0, api("collection/getList", "access-token", token(teacher), "type", 4).getAsJsonArray("list").size());
    }

    /**
     * Two documents of different kinds give two groups. In edit mode, resending with nothing
     * checked shows a toast, and select-all checks every group. Resending both gives the parent
     * four records: the two sent at the start plus the two resent.
     */
    @Test
    public void historyEditNeedsAChoiceSelectsAllGroupsAndEndsOnAnotherTab() throws Exception {
        JsonObject teacher = teacherWithClass("13800170101");
        JsonObject parent = memberOf(teacher, "13800170102", 2, "陈妈妈");
        sendToClass(teacher, parent, DOCUMENT, upload(teacher, "评语.doc", "remarks"));
        sendToClass(teacher, parent, DOCUMENT, upload(teacher, "成绩.xls", "scores"));
        keepLogin(teacher);
        ClassSourceHistoryActivity history = Robolectric.buildActivity(ClassSourceHistoryActivity.class).setup().get();
        RecyclerView documents = page(history, 0);
        waitFor(() -> texts(documents, R.id.group_item_name).size() == 2);
        assertEquals("[word, excel]", texts(documents, R.id.group_item_name).toString());

        rightButton(history).performClick();
        // Edit mode turns the right title text into its cancel label.
        assertEquals("取消", text(rightButton(history)));
        history.findViewById(R.id.tv_send_again).performClick();
        assertEquals("请勾选要删除的记录", ShadowToast.getTextOfLatestToast());
        // Each short idle runs the work posted by the previous click before the next click.
        idleFor(Duration.ofMillis(100));
        history.findViewById(R.id.tv_notice_check_all).performClick();
        // Select-all switches its own label to the deselect-all text.
        assertEquals("全不选", text(history, R.id.tv_notice_check_all));
        idleFor(Duration.ofMillis(100));
        history.findViewById(R.id.tv_send_again).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(4, received(parent, DOCUMENT).size());

        rightButton(history).performClick();
        assertEquals(View.VISIBLE, history.findViewById(R.id.layout_notice_edit).getVisibility());
        ((ViewPager) history.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Changing tab ends edit mode: the edit bar hides and the right text returns to its edit
        // label.
        assertEquals(View.GONE, history.findViewById(R.id.layout_notice_edit).getVisibility());
        assertEquals("编辑", text(rightButton(history)));
    }

    // ---- helpers

    private static final int MENU_PARENT_CLASS_FILES = 3;
    /**
     * Server type codes for the three file lists. The article collection uses code 4, which the
     * tests write as a literal.
     */
    private static final int PICTURE = 1;
    private static final int VIDEO = 2;
    private static final int DOCUMENT = 3;

    /** The teacher sends the uploaded file (of type) to the receiver's class, as the phone upload does. */
    static void sendToClass(JsonObject teacher, JsonObject receiver, int type, int fileId) throws Exception {
        // files takes a single uploaded file id, and to_uids is built by receivers from the one
        // receiver.
        api("collection/sendClassByMobile", "access-token", token(teacher), "to_uids", receivers(receiver), "files", fileId,
                "type", type);
    }

    /**
     * The user's history list of the given type: records received for a parent or student, and
     * records sent for a teacher, as the tests use it.
     */
    static JsonArray received(JsonObject user, int type) throws Exception {
        return api("collection/historyCollection", "access-token", token(user), "type", type).getAsJsonArray("list");
    }

    static <T extends Fragment> T fragment(Activity screen, int position, Class<T> type) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        // The pager's adapter must be a FragmentPagerAdapter and the page must be of the requested
        // class, or a cast throws ClassCastException. The tests call onRefresh on whatever getItem
        // returns here.
        return type.cast(((FragmentPagerAdapter) pager.getAdapter()).getItem(position));
    }
}
