package com.norlero.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.commonlibrary.widget.pickerview.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.norlero.education.base.App;
import com.norlero.education.dialog.ClassChooseDialog;
import com.norlero.education.dialog.TimingChooseDialog;
import com.norlero.education.dialog.UpdateVersionDialog;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.ui.index.common.ClassesOptionActivity;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.sys.SplashActivity;
import com.norlero.education.utils.LoginManger;
import com.norlero.education.utils.SPUtils;
import com.norlero.education.widget.file_pick.FilePickActivity;
import com.norlero.education.widget.file_pick.entity.NormalFile;
import com.norlero.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The app under Robolectric against the server stand-in: a server for each test class, the
 * setting that points the app at it, and the app's static state reset before each test; and the
 * helpers the areas' tests share: people in classes, the start, taps, texts, lists, dialogs, pickers.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    /** A fresh server stand-in for each test class, so the data of other classes' tests can't meet. */
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetAppState() throws Exception {
        // this test's server; App reads the setting at each request
        System.setProperty(App.SERVER_SETTING, server.baseUrl());
        setStatic(SPUtils.class, "instance", null);
        App.isDownLoading = false;
        setStatic(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        // a click of an earlier test may have left ButterKnife's once-per-frame guard shut
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
    }

    /** Answers and pictures still under way belong to this test's screens: they are dropped, not handed to the next test. */
    @After
    public void dropAnswersUnderWay() throws Exception {
        okhttp3.Dispatcher dispatcher = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        dispatcher.cancelAll();
        // answers and pictures already being handed on post to the main thread: they must land
        // before the test ends, not in the next test's setup (before that test has an application)
        long end = System.currentTimeMillis() + 5000;
        while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        com.bumptech.glide.Glide.tearDown();
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
        }
    }

    /** Lets the app's clock run, as a user waiting would. */
    protected static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static final OkHttpClient http = new OkHttpClient();

    /**
     * Calls the server stand-in directly (to arrange data a test starts from): POST with form
     * fields given as name, value pairs; answers the "data" of a successful answer.
     */
    protected static JsonObject api(String path, Object... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(String.valueOf(fields[i]), String.valueOf(fields[i + 1]));
        }
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/api/" + path).post(form.build()).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            if (answer.get("status").getAsInt() != 1) {
                throw new AssertionError(path + " refused: " + answer.get("msg"));
            }
            return answer.get("data").isJsonObject() ? answer.getAsJsonObject("data") : new JsonObject();
        }
    }

    /** A new account registered with the SMS code the stand-in made; answers its login (UserEntity shape). */
    protected static JsonObject register(String mobile, String password) throws Exception {
        api("code/sendCode", "type", "register_mobile", "account", mobile);
        return api("user/register", "mobile", mobile, "code", server.lastCode(mobile),
                "password", password, "password_again", password);
    }

    /** A teacher who created a class: logged in, answers the user as user/getUserInfo gives it. */
    protected static JsonObject teacherWithClass(String mobile) throws Exception {
        String token = token(register(mobile, "secret1"));
        api("user_group/identity", "access-token", token, "identity", 1);
        api("classes/add", "access-token", token, "creat_name", "王老师", "province", "110000",
                "city", "110100", "area", "110105", "school_name", "朝阳小学", "class_name", "一年级" + mobile,
                "subject_name", "语文");
        return api("user/getUserInfo", "access-token", token);
    }

    /**
     * A new account that joined the teacher's class as role (2 parent, 3 student, 1 teacher, who
     * teaches 数学) under name: answers the user as user/getUserInfo gives it.
     */
    protected static JsonObject memberOf(JsonObject teacher, String mobile, int role, String name) throws Exception {
        String token = token(register(mobile, "secret1"));
        api("user_group/identity", "access-token", token, "identity", role);
        join(teacher, token, role, name);
        return api("user/getUserInfo", "access-token", token);
    }

    /** The user of the token asks to join the teacher's class as role under name (a teacher teaches 数学); the teacher agrees. */
    protected static void join(JsonObject teacher, String token, int role, String name) throws Exception {
        api("classes/join", "access-token", token, "class_id", teacher.get("app_classes").getAsInt(),
                "role", role, "realname", name, "subject_name", role == 1 ? "数学" : "");
        agree(teacher);
    }

    /** The teacher agrees to the newest request to join the teacher's classes (classes/joinmsg, classes/setjoinmsg). */
    protected static void agree(JsonObject teacher) throws Exception {
        JsonObject newest = api("classes/joinmsg", "access-token", token(teacher)).getAsJsonArray("list").get(0).getAsJsonObject();
        api("classes/setjoinmsg", "access-token", token(teacher), "classinfo_id", newest.get("classinfo_id").getAsInt(), "status", 1);
    }

    /** The token of a login answer (or user as user/getUserInfo gives it). */
    protected static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    /** Receivers as the class option screen gives them: [{uid, role, class_id}] of each member. */
    protected static String receivers(JsonObject... members) {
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

    /** A file the user uploaded (upload/add, as the app sends files): its file_id. */
    protected static int upload(JsonObject user, String name, String content) throws Exception {
        return upload(token(user), name, MediaType.parse("application/octet-stream"), content.getBytes("UTF-8"));
    }

    /** Uploads the bytes as a file of the type, as the user of the token (upload/add): its file_id. */
    protected static int upload(String token, String name, MediaType type, byte[] content) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access-token", token)
                .addFormDataPart("files[0]", name, RequestBody.create(type, content))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/api/upload/add").post(body).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return answer.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject()
                    .get("file_id").getAsInt();
        }
    }

    /** Keeps the login on the device, as the app does after logging in. */
    protected static void keepLogin(JsonObject user) {
        UserEntity entity = new com.google.gson.Gson().fromJson(user, UserEntity.class);
        SPUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setUserInfo(entity);
        LoginManger.saveUserInfo(entity.getAccess_token(), entity.getUid(), entity.getApp_group(), entity.getIm_token());
    }

    /** Starts the activity that the given one started last, the way Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The program's start with a kept login: splash, then Main. */
    protected static MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        return next(splash, MainActivity.class);
    }

    /** Splash, then Main with the user's login kept on the device. */
    protected static MainActivity startMain(JsonObject user) throws Exception {
        keepLogin(user);
        return startMain();
    }

    /** Starts the activity that the given one started last, with a controller to close it by. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Hands the result the finished screen set to the screen that started it for a result. */
    protected static void returnResult(Activity caller, Activity finished) {
        if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " did not finish");
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    /** Taps the home tab's menu entry at the given position, once the menu has it. */
    protected static void openMenu(MainActivity main, int position) throws Exception {
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> menu.getAdapter().getItemCount() > position);
        clickItem(menu, position);
    }

    /** Taps the home tab's menu entry at the given position and answers the screen it starts. */
    protected static <T extends Activity> T openMenu(MainActivity main, int position, Class<T> expected) throws Exception {
        openMenu(main, position);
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

    /** Taps the row of a list (adapter position, header included) the way a finger would. */
    protected static void clickItem(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row at " + position + " of " + list.getAdapter().getItemCount());
        }
        tap(holder.itemView);
    }

    /** Lays the view out as on a phone screen, tall enough to show all its rows. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** The rows a list shows (its BaseQuickAdapter's data, without header, footer and load-more views). */
    protected static List<?> rows(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Types the text into the field of that id on the activity's screen. */
    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Types the text into the field of that id under the view (a list row, a dialog's content). */
    protected static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** The text of a text view. */
    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the view of that id on the activity's screen. */
    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The text of the view of that id under root (a row, say), or null without a root. */
    protected static String text(View root, int id) {
        return root == null ? null : text(root.findViewById(id));
    }

    /** Waits for the toast with the text. */
    protected static void waitForToast(String text) throws Exception {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("expected toast " + text + ", last was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The dialog of that type shown last and still showing. */
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        T found = lastShowing(type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName() + " showing");
        }
        return found;
    }

    /** Waits until a dialog of that type shows (some come after a server answer), and answers it. */
    protected static <T extends Dialog> T waitForDialog(Class<T> type) throws Exception {
        waitFor(() -> lastShowing(type) != null);
        return shownDialog(type);
    }

    /** Whether the app is offering an update (its UpdateVersionDialog showing). */
    protected static boolean updateOffered() {
        return lastShowing(UpdateVersionDialog.class) != null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Dialog> T lastShowing(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return (T) dialogs.get(i);
        }
        return null;
    }

    /** In the shown choice dialog (a wheel), turns the wheel to the position and confirms. */
    protected static void choose(int position) throws Exception {
        ClassChooseDialog dialog = waitForDialog(ClassChooseDialog.class);
        LinearLayout wheels = dialog.findViewById(R.id.dialog_classchoose_wheels);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(position);
        tap(dialog, R.id.dialog_classchoose_confirm);
    }

    /**
     * Taps the view of that id, which shows a TimingChooseDialog, turns its day wheel to that many
     * days from today and confirms.
     */
    protected static void chooseDay(Activity screen, int id, int days) throws Exception {
        TimingChooseDialog dialog = timingDialog(screen, id);
        LinearLayout wheels = dialog.findViewById(R.id.dialog_timingchoose_wheels);
        ((WheelView) wheels.getChildAt(0)).setCurrentItem(days);
        tap(dialog, R.id.dialog_timingchoose_confirm);
    }

    /** Taps the view of that id and answers the TimingChooseDialog it shows (some show it later). */
    protected static TimingChooseDialog timingDialog(Activity screen, int id) throws Exception {
        tap(screen, id);
        return waitForDialog(TimingChooseDialog.class);
    }

    /**
     * Taps the view of that id, which opens the class option screen, and takes it as it comes
     * (every class and member ticked) back to the screen.
     */
    protected static void pickClasses(Activity screen, int id) throws Exception {
        tap(screen, id);
        ClassesOptionActivity option = next(screen, ClassesOptionActivity.class);
        RecyclerView classes = option.findViewById(R.id.recyclerview);
        waitFor(() -> rows(classes).size() > 0);
        tap(option, R.id.lib_titlebar_right_txt);
        returnResult(screen, option);
    }

    /** A small file written by the test, as a picker would hand it over. */
    protected static File file(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * The last request for a result the activity made to the named screen; being answered, it is
     * no longer the activity's next started one either.
     */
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
        Intent last = shadowOf(activity).peekNextStartedActivity();
        if (last != null && last.filterEquals(found)) {
            shadowOf(activity).getNextStartedActivity();
        }
        return found;
    }

    /** Answers the picture selector the screen opened (for a result) with the items picked. */
    protected static void answerPicker(Activity screen, ArrayList<LocalMedia> picked) {
        Intent request = requestFor(screen, PictureSelectorActivity.class.getName());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("picture_selector.result", picked));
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
}
