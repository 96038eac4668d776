package com.norlero.education.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlero.education.AppTestBase;
import com.norlero.education.R;
import com.norlero.education.dialog.InputDialog;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.sys.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/** What the tests of the class circle, chat and news share: the start, Main's tabs, lists, dialogs, uploads. */
public abstract class SocialTestBase extends AppTestBase {

    private static final OkHttpClient http = new OkHttpClient();

    /** Splash, then Main as the kept login sees it. */
    protected static MainActivity startMain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        return next(splash, MainActivity.class);
    }

    /** Main's message tab, with the track points it asked for. */
    protected static MainActivity openMessageTab() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.nav_item_msg).performClick();
        waitFor(() -> main.findViewById(R.id.msgfragment_class) != null);
        return main;
    }

    /** The token of a login answer (or user as user/getUserInfo gives it). */
    protected static String token(JsonObject user) {
        return user.get("access_token").getAsString();
    }

    /** Uploads a picture the server serves as the user: answers its file_id. */
    protected static int upload(String token, String name) throws Exception {
        byte[] png = readResource("stubserver/files/share.png");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access-token", token)
                .addFormDataPart("files[0]", name, RequestBody.create(MediaType.parse("image/png"), png))
                .build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(server.baseUrl() + "/api/upload/add").post(body).build();
        try (okhttp3.Response response = http.newCall(request).execute()) {
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            return answer.getAsJsonObject("data").getAsJsonArray("list").get(0).getAsJsonObject()
                    .get("file_id").getAsInt();
        }
    }

    /** A picture file on the device, as the picture picker gives one. */
    protected static String pictureFile(String name) throws Exception {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), readResource("stubserver/files/share.png"));
        return file.getPath();
    }

    /** Answers the picture picker the screen opened (for a result) with the files picked. */
    protected static void pickPictures(Activity screen, String... paths) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (String path : paths) {
            picked.add(new LocalMedia(path, null, path));
        }
        answerPicker(screen, picked);
    }

    /** Answers the picture picker with one picture cropped, as it does when asked to crop. */
    protected static void pickCroppedPicture(Activity screen, String path) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(path, path, null));
        answerPicker(screen, picked);
    }

    private static void answerPicker(Activity screen, ArrayList<LocalMedia> picked) {
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        if (opened == null || !opened.intent.getComponent().getClassName().equals(PictureSelectorActivity.class.getName())) {
            throw new AssertionError("the picture picker did not open");
        }
        Intent data = new Intent().putParcelableArrayListExtra("picture_selector.result", picked);
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, data);
    }

    private static byte[] readResource(String name) throws Exception {
        try (java.io.InputStream in = SocialTestBase.class.getClassLoader().getResourceAsStream(name)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The list's item views laid out now (header and footer rows included). */
    protected static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    /** The first row of the list that holds a text view with the text. */
    protected static View rowWith(RecyclerView list, String text) {
        for (View row : rows(list)) {
            if (holdsText(row, text)) return row;
        }
        return null;
    }

    protected static boolean holdsText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The dialog of that type shown last and still showing. */
    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shownDialog(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return (T) dialogs.get(i);
        }
        throw new AssertionError("no " + type.getSimpleName() + " showing");
    }

    /**
     * Starts the activity the given one opened last by an implicit intent (as the IM kit opens its
     * screens), resolved by the manifest the way Android would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T nextResolved(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        android.content.pm.ResolveInfo resolved = intent == null ? null
                : from.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || !expected.getName().equals(resolved.activityInfo.name)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + intent);
        }
        Intent explicit = new Intent(intent).setClassName(from.getPackageName(), expected.getName());
        return (T) Robolectric.buildActivity(expected, explicit).setup().get();
    }

    /** As next(), but answers the screen's controller, to take it through pause and resume. */
    protected static <T extends Activity> org.robolectric.android.controller.ActivityController<T> nextController(
            Activity from, Class<T> expected) {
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

    /** The activity the given one started last, or null. */
    protected static String nextStarted(Activity from) {
        android.content.Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Types the text into the input dialog and sends it. */
    protected static void send(InputDialog dialog, String text) {
        View content = dialog.getWindow().getDecorView();
        ((EditText) content.findViewById(R.id.dialog_input_text)).setText(text);
        content.findViewById(R.id.dialog_input_send).performClick();
    }

    /** The row of a list of comments (a plain view group) that holds the text. */
    protected static View commentRow(View comments, String text) {
        android.view.ViewGroup group = (android.view.ViewGroup) comments;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (holdsText(group.getChildAt(i), text)) return group.getChildAt(i);
        }
        throw new AssertionError("no comment " + text);
    }

    /** The text of the text view of the row, or null without a row. */
    protected static String text(View row, int id) {
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
