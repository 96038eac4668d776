package com.norlero.education.surveyfiles;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.class_source.ClassSourceHistoryActivity;
import com.norlero.education.ui.index.class_source.ClassSourceUploadActivity;
import com.norlero.education.ui.index.class_source.MobileUploadFileActivity;
import com.norlero.education.ui.index.class_source.SourceNativeUpActivity;
import com.norlero.education.ui.index.common.ClassesOptionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Class files (issue 17): uploads to classes, the history, collections and the computer-upload help. */
public class ClassFilesTest extends AreaTestBase {

    private static final int MENU_CLASS_FILES = 5;

    @Test
    public void teacherSendsPicturesFromThePhoneToTheClass() throws Exception {
        JsonObject teacher = teacherWithClass("13800170001");
        JsonObject parent = memberOf(teacher, 2, "13800170002", "孙妈妈");
        MainActivity main = startMain(teacher);
        ClassSourceUploadActivity files = openMenu(main, MENU_CLASS_FILES, ClassSourceUploadActivity.class);
        files.findViewById(R.id.tv_upload_phone).performClick();
        MobileUploadFileActivity phone = next(files, MobileUploadFileActivity.class);
        phone.findViewById(R.id.tv_upload_pic).performClick();
        pickMedia(phone, false, phoneFile("blackboard.jpg", "picture one"), phoneFile("desk.jpg", "picture two"));
        SourceNativeUpActivity up = next(phone, SourceNativeUpActivity.class);

        up.findViewById(R.id.tv_classes_option).performClick();
        ClassesOptionActivity classes = next(up, ClassesOptionActivity.class);
        row(classes.findViewById(R.id.recyclerview), 0);
        rightButton(classes).performClick();
        returnResult(up, classes);
        rightButton(up).performClick();
        waitFor(up::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        JsonArray received = api("collection/historyCollection", "access-token", token(parent), "type", 1)
                .getAsJsonArray("list");
        assertEquals(2, received.size());
        assertEquals("desk.jpg", received.get(0).getAsJsonObject().get("file_name").getAsString());
    }

    @Test
    public void teacherSendsAgainAndDeletesFromTheHistoryByType() throws Exception {
        JsonObject teacher = teacherWithClass("13800170011");
        JsonObject parent = memberOf(teacher, 2, "13800170012", "周爸爸");
        sendToClass(teacher, parent, DOCUMENT, upload(teacher, "第一课.docx", "lesson one"));
        sendToClass(teacher, parent, PICTURE, upload(teacher, "黑板.png", "a picture"));

        MainActivity main = startMain(teacher);
        ClassSourceUploadActivity files = openMenu(main, MENU_CLASS_FILES, ClassSourceUploadActivity.class);
        files.findViewById(R.id.tv_upload_history).performClick();
        ClassSourceHistoryActivity history = next(files, ClassSourceHistoryActivity.class);
        RecyclerView documents = page(history, 0);
        assertEquals("word", text(row(documents, 0).findViewById(R.id.group_item_name)));
        assertEquals("第一课.docx", text(row(documents, 1).findViewById(R.id.child_item_name)));

        rightButton(history).performClick();
        row(documents, 1).findViewById(R.id.layout_child).performClick();
        history.findViewById(R.id.tv_send_again).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, received(parent, DOCUMENT).size());

        rightButton(history).performClick();
        row(documents, 1).findViewById(R.id.layout_child).performClick();
        row(documents, 2).findViewById(R.id.layout_child).performClick();
        history.findViewById(R.id.tv_notice_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> documents.getChildCount() == 0);
        assertEquals(2, received(parent, DOCUMENT).size());

        ((ViewPager) history.findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView pictures = page(history, 1);
        assertEquals("近一个月", text(row(pictures, 0).findViewById(R.id.group_item_name)));
        assertEquals("黑板.png", text(row(pictures, 1).findViewById(R.id.child_item_name)));
    }

    // ---- helpers

    private static final int PICTURE = 1;
    private static final int DOCUMENT = 3;

    /** The teacher sends the uploaded file (of type) to the receiver's class, as the phone upload does. */
    static void sendToClass(JsonObject teacher, JsonObject receiver, int type, int fileId) throws Exception {
        JsonObject to = new JsonObject();
        to.addProperty("uid", receiver.get("uid").getAsInt());
        to.addProperty("role", receiver.get("app_group").getAsInt());
        to.addProperty("class_id", receiver.get("app_classes").getAsInt());
        JsonArray toUids = new JsonArray();
        toUids.add(to);
        api("collection/sendClassByMobile", "access-token", token(teacher), "to_uids", toUids, "files", fileId,
                "type", type);
    }

    static JsonArray received(JsonObject user, int type) throws Exception {
        return api("collection/historyCollection", "access-token", token(user), "type", type).getAsJsonArray("list");
    }

    /** The list of the tab page at position of a screen whose pages are fragments in a ViewPager. */
    static RecyclerView page(Activity screen, int position) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.recyclerView);
    }
}
