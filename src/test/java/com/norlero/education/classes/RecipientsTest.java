/*
 * Drives the recipient pickers under Robolectric against the test server. Each test first builds a
 * teacher's class and its members by API and keeps the login on the device. It then opens
 * ClassesOptionActivity, ClassesOption1Activity or SelectTeacherActivity with the extras their
 * calling screens use, taps rows, and reads the result intent that actionRightClickEvent leaves on
 * the shadow. Picked results are compared as whole JSON trees: Gson turns the serializable extra
 * into a JsonObject, which is checked against a parsed literal, so field order does not matter but
 * every member and value does.
 */
package com.norlero.education.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlero.education.R;
import com.norlero.education.accounts.AccountsTestBase;
import com.norlero.education.entity.TeacherEntity;
import com.norlero.education.ui.index.common.ClassesOption1Activity;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.ui.index.common.SelectTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** Classes: picking the classes and people that receive something, and the teachers. */
public class RecipientsTest extends AccountsTestBase {

    @Test
    public void pickRecipientClassesAndPeopleForANotice() throws Exception {
        JsonObject teacher = teacherWithClass("13850000001");
        // The class id is the teacher's app_classes value; every picked entry must carry it as
        // class_id.
        int classId = teacher.get("app_classes").getAsInt();
        joined(teacher, "13850000002", 2, "小明妈妈");
        // joined answers the member's uid, kept here to build the expected result; the parent's
        // uid is not needed because the parent ends up unpicked.
        int student = joined(teacher, "13850000003", 3, "小刚");
        // The login is kept before the screen is built, so the picker loads as this teacher.
        keepLogin(teacher);
        // as the notice screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassesOptionActivity.class).putExtra("nameType", 1);
        ClassesOptionActivity pick = Robolectric.buildActivity(ClassesOptionActivity.class, intent).setup().get();
        RecyclerView list = pick.findViewById(R.id.recyclerview);
        // Row 0 is the class, titled with its name; the role rows 1 and 2 are only read after
        // tapping it.
        assertEquals("一年级13850000001", text(row(list, 0).findViewById(R.id.title)));
        tap(row(list, 0));
        assertEquals("老师", text(row(list, 1).findViewById(R.id.title)));
        assertEquals("家长", text(row(list, 2).findViewById(R.id.title)));
        // Opening the parent group puts its one member at row 3, right under the group row.
        tap(row(list, 2));
        assertEquals("小明妈妈", text(row(list, 3).findViewById(R.id.tv)));
        // everybody starts picked: the parent is left out
        tap(row(list, 3));

        // The title bar's right action confirms; the result code and intent are read straight off
        // the shadow, as nothing started this activity for a result.
        pick.actionRightClickEvent();
        assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
        JsonObject picked = json(shadowOf(pick).getResultIntent().getSerializableExtra("ResultPickCLASS"));
        // Only the student remains, with role 3, plus the single class name; the parent untapped
        // at row 3 is absent.
        assertEquals(json("{\"list\":[{\"uid\":" + student + ",\"role\":3,\"class_id\":" + classId + "}],"
                + "\"classNames\":[\"一年级13850000001\"]}"), picked);
    }

    /**
     * With bean 1 and the collection ids, confirming sends the collected file to the class's
     * people instead of returning a pick; it toasts success and closes, and the parent's history
     * of type 1 then holds one entry.
     */
    @Test
    public void sendCollectedFilesToThePeopleOfTheClasses() throws Exception {
        JsonObject teacher = teacherWithClass("13850000004");
        JsonObject parent = register("13850000005", "secret1");
        join(teacher, token(parent), 2, "小兰妈妈");
        // The file is uploaded and collected first, so its collection id exists before the screen
        // opens with it.
        String collectionId = collected(teacher);
        keepLogin(teacher);
        // as the collection screen opens it: ClassesOptionActivity.newInstance(this, 1, ids)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassesOptionActivity.class)
                .putExtra("bean", 1).putExtra("ids", collectionId);
        ClassesOptionActivity pick = Robolectric.buildActivity(ClassesOptionActivity.class, intent).setup().get();
        // The row is fetched only to let the list load and lay out before confirming; its view is
        // not used.
        row(pick.findViewById(R.id.recyclerview), 0);
        pick.actionRightClickEvent();
        // The send completes later, so the test waits for the screen to finish before reading the
        // toast.
        waitFor(pick::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // Read with the parent's own token, showing the file reached a member of the class.
        assertEquals(1, api("collection/historyCollection", "access-token", token(parent), "type", 1)
                .getAsJsonArray("list").size());
    }

    /**
     * With no extras the second picker starts with nobody picked, and every entry it returns
     * carries talk_group_join_id 0.
     */
    @Test
    public void pickPeopleForANewDiscussionGroup() throws Exception {
        JsonObject teacher = teacherWithClass("13850000006");
        int classId = teacher.get("app_classes").getAsInt();
        int parent = joined(teacher, "13850000007", 2, "小东妈妈");
        int student = joined(teacher, "13850000008", 3, "小东");
        keepLogin(teacher);
        // as the new group screen opens it
        ClassesOption1Activity pick = Robolectric.buildActivity(ClassesOption1Activity.class).setup().get();
        RecyclerView list = pick.findViewById(R.id.recyclerview);
        // nobody starts picked: ticking the class picks all its people
        tap(row(list, 0).findViewById(R.id.layout_check_out));
        // Ticking the class also opens it: the parent lands at row 3 and the student at row 5,
        // with group rows between them.
        assertEquals("小东妈妈", text(row(list, 3).findViewById(R.id.tv)));
        assertEquals("小东", text(row(list, 5).findViewById(R.id.tv)));

        pick.actionRightClickEvent();
        JsonObject picked = json(shadowOf(pick).getResultIntent().getSerializableExtra("ResultPickCLASS"));
        // Both members come back, parent first, each with talk_group_join_id 0, and the class name
        // appears once.
        assertEquals(json("{\"list\":[{\"uid\":" + parent + ",\"role\":2,\"class_id\":" + classId + ",\"talk_group_join_id\":0},"
                + "{\"uid\":" + student + ",\"role\":3,\"class_id\":" + classId + ",\"talk_group_join_id\":0}],"
                + "\"classNames\":[\"一年级13850000006\"]}"), picked);
    }

    /**
     * A group holding only the parent is made by API; the add screen then offers the student, who
     * is outside it, and the remove screen offers the parent, who is inside it.
     */
    @Test
    public void aGroupOffersThoseOutsideItToAddAndItsMembersToRemove() throws Exception {
        JsonObject teacher = teacherWithClass("13850000009");
        int classId = teacher.get("app_classes").getAsInt();
        int parent = joined(teacher, "13850000010", 2, "小北妈妈");
        joined(teacher, "13850000011", 3, "小北");
        // to_uids is a JSON array string in the same shape the picker returns; the answered
        // talk_group_id is reused for both screens.
        String group = api("talk/add_group", "access-token", token(teacher), "name", "家长群",
                "to_uids", "[{\"uid\":" + parent + ",\"role\":2,\"class_id\":" + classId + "}]").get("talk_group_id").getAsString();
        keepLogin(teacher);

        ClassesOption1Activity add = groupPick(group, null);
        assertEquals("添加成员", text(add.findViewById(R.id.lib_titlebar_title)));
        RecyclerView list = add.findViewById(R.id.recyclerview);
        tap(row(list, 0).findViewById(R.id.layout_check_out));
        // The rows appear only after the tap is handled, so the test waits for all five before
        // reading them.
        waitForRows(list, 5);
        assertEquals("小北", text(row(list, 4).findViewById(R.id.tv)));

        // Type "1" switches the same screen to removing, as its title shows.
        ClassesOption1Activity remove = groupPick(group, "1");
        assertEquals("移除成员", text(remove.findViewById(R.id.lib_titlebar_title)));
        list = remove.findViewById(R.id.recyclerview);
        tap(row(list, 0).findViewById(R.id.layout_check_out));
        waitForRows(list, 5);
        assertEquals("小北妈妈", text(row(list, 3).findViewById(R.id.tv)));
        remove.actionRightClickEvent();
        JsonObject picked = json(shadowOf(remove).getResultIntent().getSerializableExtra("ResultPickCLASS"));
        // Element 1 of the group's join list is taken as the parent's join; the picked entry must
        // carry that id rather than 0.
        int joinId = api("talk/get_group_join", "access-token", token(teacher), "talk_group_id", group)
                .getAsJsonArray("list").get(1).getAsJsonObject().get("talk_group_join_id").getAsInt();
        assertEquals(joinId, picked.getAsJsonArray("list").get(0).getAsJsonObject().get("talk_group_join_id").getAsInt());
    }

    /**
     * Logged in as a parent, the teacher picker lists the class's teachers under a search header;
     * searching by part of a name narrows the list, and the one picked comes back as a list of
     * TeacherEntity.ListBean.
     */
    @Test
    public void pickTeachersToAskForLeaveFindingThemByName() throws Exception {
        JsonObject teacher = teacherWithClass("13850000012");
        JsonObject other = register("13850000013", "secret1");
        // Role 1 under the name 李老师 makes this account a second teacher of the class.
        join(teacher, token(other), 1, "李老师");
        JsonObject parent = register("13850000014", "secret1");
        join(teacher, token(parent), 2, "小西妈妈");
        keepLogin(api("user/getUserInfo", "access-token", token(parent)));
        // as the leave application opens it
        SelectTeacherActivity pick = Robolectric.buildActivity(SelectTeacherActivity.class).setup().get();
        RecyclerView list = pick.findViewById(R.id.recyclerView);
        // Three rows: the search header at 0 and the two teachers after it.
        waitForRows(list, 3);
        assertEquals("王老师", text(row(list, 1).findViewById(R.id.tv_title)));
        assertEquals("李老师", text(row(list, 2).findViewById(R.id.tv_title)));

        View header = row(list, 0);
        type(header, R.id.edit_search, "李");
        tap(header.findViewById(R.id.tv_search));
        // After searching for 李, only the header and the matching teacher remain.
        waitForRows(list, 2);
        assertEquals("李老师", text(row(list, 1).findViewById(R.id.tv_title)));
        tap(row(list, 1));
        pick.actionRightClickEvent();
        // The extra is a serialized list cast without a check; one tap picks exactly one teacher,
        // whose uid must be the second account's.
        @SuppressWarnings("unchecked")
        List<TeacherEntity.ListBean> picked = (List<TeacherEntity.ListBean>) shadowOf(pick).getResultIntent()
                .getSerializableExtra("INTENT_TEACHER_LIST");
        assertEquals(1, picked.size());
        assertEquals(other.get("uid").getAsInt(), picked.get(0).getUid());
    }

    // ---- helpers

    /** As the group's member screen opens it: to add (type null) or remove ("1") members. */
    private static ClassesOption1Activity groupPick(String group, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassesOption1Activity.class)
                .putExtra("talk_group_id", group).putExtra("classid", "0");
        // The type extra is added only when given, so the add screen gets no type at all rather
        // than a null one.
        if (type != null) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(ClassesOption1Activity.class, intent).setup().get();
    }

    /** A picture the teacher uploaded and kept in the collection; answers its collection_id. */
    private static String collected(JsonObject teacher) throws Exception {
        // A multipart form carrying the access token and one three-byte PNG part named files[0];
        // the bytes are arbitrary.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access-token", token(teacher))
                .addFormDataPart("files[0]", "class.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3}))
                .build();
        String answer;
        // Try-with-resources closes the response; its body can be read once, so it is kept as a
        // string and parsed afterwards.
        try (okhttp3.Response response = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/api/upload/add").post(body).build()).execute()) {
            answer = response.body().string();
        }
        // The new file's id is the first entry of data.list in the raw upload answer.
        String fileId = new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("list").get(0).getAsJsonObject().get("file_id").getAsString();
        api("collection/add", "access-token", token(teacher), "type", 1, "files", fileId);
        // The test takes the first entry of the teacher's type 1 collection list as the one just
        // added.
        return api("collection/getList", "access-token", token(teacher), "type", 1)
                .getAsJsonArray("list").get(0).getAsJsonObject().get("collection_id").getAsString();
    }

    /**
     * Gson turns the extra, whatever its class, into a tree for comparison; it must serialize to a
     * JSON object, or getAsJsonObject throws.
     */
    private static JsonObject json(Object value) {
        return new Gson().toJsonTree(value).getAsJsonObject();
    }

    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }
}
