package com.norlero.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.norlero.education.base.App;
import com.norlero.education.utils.SPUtils;
import com.norlero.stubserver.StubServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlero.education.entity.UserEntity;
import com.norlero.education.utils.LoginManger;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The app under Robolectric against the server stand-in: a server for each test class, the
 * setting that points the app at it, and the app's static state reset before each test.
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

    /** Answers still under way belong to this test's screens: they are dropped, not handed to the next test. */
    @After
    public void dropAnswersUnderWay() {
        com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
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
        String token = register(mobile, "secret1").get("access_token").getAsString();
        api("user_group/identity", "access-token", token, "identity", 1);
        api("classes/add", "access-token", token, "creat_name", "王老师", "province", "110000",
                "city", "110100", "area", "110105", "school_name", "朝阳小学", "class_name", "一年级" + mobile,
                "subject_name", "语文");
        return api("user/getUserInfo", "access-token", token);
    }

    /** Keeps the login on the device, as the app does after logging in. */
    protected static void keepLogin(JsonObject user) {
        UserEntity entity = new com.google.gson.Gson().fromJson(user, UserEntity.class);
        SPUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setUserInfo(entity);
        LoginManger.saveUserInfo(entity.getAccess_token(), entity.getUid(), entity.getApp_group(), entity.getIm_token());
    }

    /** Starts the activity that the given one started last, the way Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }
}
