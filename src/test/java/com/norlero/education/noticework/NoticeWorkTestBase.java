package com.norlero.education.noticework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.widget.pickerview.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.entity.LocalMedia;
import com.norlero.education.AppTestBase;
import com.norlero.education.R;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.ui.sys.SplashActivity;
import com.norlero.education.utils.CommonUtil;
import com.norlero.education.widget.file_pick.FilePickActivity;
import com.norlero.education.widget.file_pick.entity.NormalFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** Notices and homework: classes with members, the way into the screens, and the pickers' results. */
public abstract class NoticeWorkTestBase extends AppTestBase {

    /** A member who joined the teacher's class in the given role (2 parent, 3 student): their user info. */
    protected static JsonObject member(JsonObject teacher, String mobile, int role, String name) throws Exception {
        String token = register(mobile, "secret1").get("access_token").getAsString();
        api("classes/join", "access-token", token, "class_id", teacher.get("app_classes").getAsInt(),
                "role", role, "realname", name);
        return api("user/getUserInfo", "access-token", token);
    }

    /** The login token of a user as user/getUserInfo or a login gives it. */
    protected static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    /** Recipients as the class option screen gives them: [{uid, role, class_id}] of each member. */
    protected static String recipients(JsonObject... members) {
        JsonArray list = new JsonArray();
        for (JsonObject member : members) {
            JsonObject one = new JsonObject();
            one.addProperty("uid", member.get("uid").getAsInt());
            one.addProperty("role", member.get("app_group").getAsInt());
            one.addProperty("class_id", member.get("app_classes").getAsInt());
            list.add(one);
        }
        return list.toString();
    }

    /** A time some days from now, as the app sends times. */
    protected static String inDays(int days) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time.getTime());
    }

    /** A notice the teacher sent (time null: now; else at that time); answers its id. */
    protected static int noticeSent(JsonObject teacher, String title, String time, JsonObject... to) throws Exception {
        api("notice/add", "access-token", token(teacher), "to_uids", recipients(to), "title", title,
                "content", CommonUtil.string2Unicode(title + "的内容"), "img", "", "file", "", "link", "",
                "msg_type", 1, "send_type", time == null ? 1 : 2, "time", time == null ? inDays(0) : time);
        return newest(api("notice/getList", "access-token", token(teacher), "list_type", 2, "page_size", 100), "notice_id");
    }

    /** A file the user uploaded: its file_id. */
    protected static int uploaded(JsonObject user, String name, String content) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access-token", token(user))
                .addFormDataPart("files[0]", name, RequestBody.create(MediaType.parse("application/octet-stream"), content))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.baseUrl() + "/api/upload/add").post(body).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return answer.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject().get("file_id").getAsInt();
        }
    }

    /**
     * Maths homework the teacher published, now (laterDays 0) or that many days from now, due two
     * days after; answers its id.
     */
    protected static int homework(JsonObject teacher, String content, boolean upload, int laterDays, JsonObject... to) throws Exception {
        api("task/add", "access-token", token(teacher), "to_uids", recipients(to), "title", "",
                "subject_id", 2, "content", CommonUtil.string2Unicode(content), "img", "", "file", "", "link", "",
                "send_type", laterDays == 0 ? 1 : 2, "time", inDays(laterDays),
                "task_complete_time", inDays(laterDays + 2), "is_upload_job", upload ? 1 : 0);
        return newest(api("task/getList", "access-token", token(teacher), "page_size", 100), "task_id");
    }

    private static int newest(JsonObject page, String idKey) {
        int id = 0;
        for (JsonElement row : page.getAsJsonArray("list")) {
            id = Math.max(id, row.getAsJsonObject().get(idKey).getAsInt());
        }
        return id;
    }

    /** Splash, then Main with the login kept on the device. */
    protected static MainActivity startMain(JsonObject user) {
        keepLogin(user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        return next(splash, MainActivity.class);
    }

    /** Taps the home tab's menu entry at the given position and answers the screen it starts. */
    protected static <T extends Activity> T openMenu(MainActivity main, int position, Class<T> expected) throws Exception {
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> menu.getAdapter().getItemCount() > position);
        clickItem(menu, position);
        return next(main, expected);
    }

    /**
     * Taps a view the user can see, then lets the main thread run: ButterKnife's click listeners
     * take one tap until the main thread has run again.
     */
    protected static void tap(View view) {
        if (!view.isShown()) {
            throw new AssertionError("can't tap " + view + ": not on screen");
        }
        if (!view.hasOnClickListeners() && !view.isClickable()) {
            throw new AssertionError("nothing listens to taps on " + view);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view of that id on the activity's screen. */
    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        tap(view);
    }

    /** Taps the view of that id in a dialog. */
    protected static void tap(Dialog dialog, int id) {
        tap(dialog.getWindow().getDecorView().findViewById(id));
    }

    /** Taps the view of that id in a list's row. */
    protected static void tapInRow(RecyclerView list, int position, int id) {
        tap(row(list, position).findViewById(id));
    }

    /** The text of the view of that id under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the view of that id on the activity's screen. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the page at that position of the activity's pager (fragments in the order added). */
    protected static View page(AppCompatActivity activity, int position) {
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /** Starts the activity that the given one started last, with a controller to close it by. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** The user leaves the screen (back): it is paused, stopped and destroyed. */
    protected static void close(ActivityController<?> screen) {
        screen.get().finish();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows a list shows (its adapter's data, headers left out). */
    protected static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Taps the data row at that index (after the list's headers). */
    protected static void tapRow(RecyclerView list, int index) {
        clickItem(list, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + index);
    }

    /** The view of the data row at that index (after the list's headers). */
    protected static View dataRow(RecyclerView list, int index) {
        return row(list, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount() + index);
    }

    /** The list (R.id.recyclerView) of the pager's page at that position, once the page is made. */
    protected static RecyclerView pageList(AppCompatActivity activity, int position) throws Exception {
        waitFor(() -> page(activity, position) != null);
        return page(activity, position).findViewById(R.id.recyclerView);
    }

    /** The user scrolls the list to its last row. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list (adapter position, header included) the way a finger would. */
    protected static void clickItem(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row at " + position + " of " + list.getAdapter().getItemCount());
        }
        tap(holder.itemView);
    }

    /** The view of a list's row (adapter position, header included), the list laid out first. */
    protected static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row at " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** Lays the view out as on a phone screen, tall enough to show all its rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** A small file written by the test, as a picker would hand it over. */
    protected static File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /** Picks every class and member on the class option screen the tapped view opens. */
    protected static void pickClasses(Activity screen) throws Exception {
        tap(screen, R.id.tv_classes_option);
        ClassesOptionActivity option = next(screen, ClassesOptionActivity.class);
        RecyclerView classes = option.findViewById(R.id.recyclerview);
        waitFor(() -> classes.getAdapter().getItemCount() > 0);
        tap(option, R.id.lib_titlebar_right_txt);
        returnResult(screen, option);
    }

    /**
     * Taps the view of that id, which shows a TimingChooseDialog, turns its day wheel to that many
     * days from today and confirms.
     */
    protected static void chooseDay(Activity screen, int id, int days) throws Exception {
        TimingChooseDialog dialog = timingDialog(screen, id);
        views(dialog.getWindow().getDecorView(), WheelView.class).get(0).setCurrentItem(days);
        tap(dialog, R.id.dialog_timingchoose_confirm);
    }

    /** Taps the view of that id and answers the TimingChooseDialog it shows (some show it later). */
    protected static TimingChooseDialog timingDialog(Activity screen, int id) throws Exception {
        tap(screen, id);
        return dialogShown(TimingChooseDialog.class);
    }

    /**
     * Taps the view of that id, waits for the subject wheel (shown once the subjects arrive) and
     * confirms the subject at that index.
     */
    protected static void chooseSubject(Activity screen, int id, int index) throws Exception {
        tap(screen, id);
        ClassChooseDialog dialog = dialogShown(ClassChooseDialog.class);
        views(dialog.getWindow().getDecorView(), WheelView.class).get(0).setCurrentItem(index);
        tap(dialog, R.id.dialog_classchoose_confirm);
    }

    /** Hands picked pictures back to the screen that opened the picture selector. */
    protected static void pickPictures(Activity activity, File... pictures) {
        Intent request = requestFor(activity, "com.luck.picture.lib.PictureSelectorActivity");
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File picture : pictures) {
            picked.add(new LocalMedia(picture.getPath(), null, null));
        }
        Intent result = new Intent().putParcelableArrayListExtra("picture_selector.result", picked);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Hands picked files back to the screen that opened FilePickActivity. */
    protected static void pickFiles(Activity activity, File... files) {
        Intent request = requestFor(activity, FilePickActivity.class.getName());
        ArrayList<NormalFile> picked = new ArrayList<>();
        for (File file : files) {
            picked.add(new NormalFile(file.getPath(), file.getName(), file.length()));
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
    }

    /** The last request for a result the activity made to the named screen. */
    protected static Intent requestFor(Activity activity, String screen) {
        Intent found = null;
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (screen.equals(started.intent.getComponent().getClassName())) {
                found = started.intent;
            }
        }
        if (found == null) {
            throw new AssertionError(screen + " was not started for a result");
        }
        return found;
    }

    /** Hands what the opened screen set as its result back to the screen that opened it. */
    protected static void returnResult(Activity from, Activity opened) {
        shadowOf(from).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
    }

    /** Waits until a dialog of that type shows, and answers it. */
    protected static <T extends Dialog> T dialogShown(Class<T> type) throws Exception {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) return true;
            }
            return false;
        });
        return shownDialog(type);
    }

    /** The dialog of that type shown last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = (T) dialog;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " shown");
        }
        return found;
    }

    /** The views of a type under a view, in layout order. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> ArrayList<T> views(View root, Class<T> type) {
        ArrayList<T> out = new ArrayList<>();
        if (type.isInstance(root)) {
            out.add((T) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(views(group.getChildAt(i), type));
            }
        }
        return out;
    }
}
