/*
 * Checks the invitation page of one class and the two ways it passes the code on. ownClass logs
 * the teacher in, takes the first entry of classes/getList and maps it onto ClassesEntity.ListBean
 * with Gson. open then passes that bean to ShareYqmActivity as its "bean" extra, with storage
 * permissions already granted. The first test checks the title and the code text, then checks that
 * the SMS button's intent carries a share address ending in the code. The second test opens the
 * notice card and checks its class name, teacher name and drawn code. It then saves the card to
 * mounted external storage as exactly one non-empty JPEG.
 */
package com.norlero.education.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.entity.ClassesEntity;
import com.norlero.education.ui.me.NoticeOrderActivity;
import com.norlero.education.ui.me.ShareYqmActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Passing on a class's invitation code: the page, SMS, and the notice card. */
public class ShareTest extends MainTestBase {

    @Test
    public void invitationCodeIsShownAndGoesBySms() throws Exception {
        ClassesEntity.ListBean cls = ownClass(teacherWithClass("13800090401"));
        ShareYqmActivity share = open(cls);
        // The title is the class name with a fixed suffix, read from inside the title bar's own
        // title view.
        assertEquals(cls.getClass_name() + "邀请码", ((TextView) share.findViewById(R.id.titlebar1).findViewById(R.id.lib_titlebar_title)).getText().toString());
        assertEquals(cls.getCode(), ((TextView) share.findViewById(R.id.shareyqm_yqm)).getText().toString());

        tap(share.findViewById(R.id.shareyqm_dx));
        Intent sms = shadowOf(share).getNextStartedActivity();
        // The sms_body extra holds the share page address, with the class code as its num
        // parameter.
        assertEquals("http://www.school.example/web/tshare.html?num=" + cls.getCode(), sms.getStringExtra("sms_body"));
    }

    @Test
    public void invitationNoticeShowsTheCodeAndIsSavedAsAPicture() throws Exception {
        ClassesEntity.ListBean cls = ownClass(teacherWithClass("13800090411"));
        ShareYqmActivity share = open(cls);
        tap(share.findViewById(R.id.shareyqm_tzd));
        NoticeOrderActivity notice = next(share, NoticeOrderActivity.class);
        assertEquals(cls.getClass_name(), ((TextView) notice.findViewById(R.id.notice_order_class_name)).getText().toString());
        assertEquals("王老师", ((TextView) notice.findViewById(R.id.notice_order_name)).getText().toString());
        Spanned text = (Spanned) ((TextView) notice.findViewById(R.id.tzd_yqm)).getText();
        // The code on the card is drawn as image spans instead of plain characters, so the test
        // counts spans and expects exactly six.
        assertEquals(6, text.getSpans(0, text.length(), ImageSpan.class).length);

        // Both the mounted state and the write permission are set before the save tap, because the
        // save button writes to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(notice.findViewById(R.id.setworktime_next));
        assertEquals("保存成功", toast());
        assertTrue(notice.isFinishing());
        // Only .jpg names are counted, and the root of external storage is expected to hold just
        // the one picture this save wrote.
        File[] pictures = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].length() > 0);
    }

    /** The teacher's class as the me tab's class list holds it (classes/getList). */
    private static ClassesEntity.ListBean ownClass(JsonObject teacher) throws Exception {
        keepLogin(teacher);
        // get(0) throws if the list is empty, so the teacher must already own a class.
        JsonObject first = api("classes/getList", "access-token", token(teacher)).getAsJsonArray("list").get(0).getAsJsonObject();
        // Gson fills the bean's fields by JSON name, giving the same shape as the list entry the
        // me tab itself passes on.
        return new Gson().fromJson(first, ClassesEntity.ListBean.class);
    }

    /** The page as the me tab's invitation entry opens it. */
    private static ShareYqmActivity open(ClassesEntity.ListBean cls) {
        // putExtra accepts the bean only because ListBean is Serializable or Parcelable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareYqmActivity.class).putExtra("bean", cls);
        // The permissions are granted before setup, so the page's creation already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ShareYqmActivity.class, intent).setup().get();
    }
}
