package com.norlero.education.surveyfiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;

import com.norlero.education.AppTestBase;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.sys.SplashActivity;
import com.norlero.education.widget.file_pick.FilePickActivity;
import com.norlero.education.widget.file_pick.entity.NormalFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** Helpers of the survey and class file tests: people in a class, Main's menu, pickers and results. */
public abstract class AreaTestBase extends AppTestBase {

    static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    /** A new account that joined the teacher's class as role (2 parent, 3 student) under name. */
    static JsonObject memberOf(JsonObject teacher, int role, String mobile, String name) throws Exception {
        String token = register(mobile, "secret1").get("access_token").getAsString();
        api("user_group/identity", "access-token", token, "identity", role);
        api("classes/join", "access-token", token, "class_id", teacher.get("app_classes").getAsInt(),
                "role", role, "realname", name);
        return api("user/getUserInfo", "access-token", token);
    }

    /** Splash -> Main with the login kept on the device. */
    static MainActivity startMain(JsonObject user) {
        keepLogin(user);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        return next(splash, MainActivity.class);
    }

    /** Taps the entry at position of the home tab's menu and starts the screen it opens. */
    static <T extends Activity> T openMenu(MainActivity main, int position, Class<T> screen) throws Exception {
        RecyclerView menu = main.findViewById(R.id.rv_menu);
        waitFor(() -> menu.getChildCount() > position);
        menu.getChildAt(position).performClick();
        return next(main, screen);
    }

    /** The title bar's right text, which must be showing. */
    static View rightButton(Activity activity) {
        View right = activity.findViewById(R.id.lib_titlebar_right_txt);
        assertEquals(View.VISIBLE, right.getVisibility());
        return right;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    /** The row at position of a list, once the list shows it. */
    static View row(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    /** The texts of the views with the id in the rows a list shows, in order. */
    static java.util.List<String> texts(RecyclerView list, int id) {
        java.util.List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) out.add(text(view));
        }
        return out;
    }

    /** Hands the result the finished screen set back to the screen that started it. */
    static void returnResult(Activity to, Activity from) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** A small file of the app's own, as if it were on the phone. */
    static File phoneFile(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * The picture selector answering the screen's last request with the given files (cropped to
     * themselves when crop is set), as the selector's result.
     */
    static void pickMedia(Activity activity, boolean crop, File... files) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", request.getComponent().getClassName());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            picked.add(new LocalMedia(file.getPath(), crop ? file.getPath() : null, null));
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("picture_selector.result", picked));
    }

    /** The file picker answering the screen's last request with the given files. */
    static void pickFiles(Activity activity, File... files) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(FilePickActivity.class.getName(), request.getComponent().getClassName());
        ArrayList<NormalFile> picked = new ArrayList<>();
        for (File file : files) {
            picked.add(new NormalFile(file.getPath(), file.getName(), file.length()));
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("ResultPickFILE", picked));
    }

    /** A file the user uploaded (upload/add, as the app sends files): its file_id. */
    static int upload(JsonObject user, String name, String content) throws Exception {
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("access-token", token(user))
                .addFormDataPart("files[0]", name, okhttp3.RequestBody.create(
                        okhttp3.MediaType.parse("application/octet-stream"), content.getBytes("UTF-8")))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/api/upload/add").post(body).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            JsonObject answer = new com.google.gson.JsonParser().parse(response.body().string()).getAsJsonObject();
            return answer.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject()
                    .get("file_id").getAsInt();
        }
    }

    /** The shown dialog of the type, once it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T shownDialog(Class<T> type) throws Exception {
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) return true;
            }
            return false;
        });
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return (T) dialog;
        }
        throw new AssertionError();
    }

    /** The first view of the type under view. */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
