package com.norlero.education.circle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norlero.education.AppTestBase;
import com.norlero.education.R;
import com.norlero.education.dialog.InputDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.norlero.education.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

/** What the tests of the class circle, chat and news share: Main's tabs, lists, comments, pictures. */
public abstract class SocialTestBase extends AppTestBase {

    /** Main's message tab, with the track points it asked for. */
    protected static MainActivity openMessageTab() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.nav_item_msg).performClick();
        waitFor(() -> main.findViewById(R.id.msgfragment_class) != null);
        return main;
    }

    /** Uploads a picture the server serves as the user: answers its file_id. */
    protected static int upload(String token, String name) throws Exception {
        return upload(token, name, MediaType.parse("image/png"), readResource("stubserver/files/share.png"));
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

    /**
     * The list's item views laid out now (header and footer rows included); not AppTestBase's
     * rows, which are the adapter's data.
     */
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

    /**
     * Starts the activity the given one opened last by an implicit intent (as the IM kit opens its
     * screens), resolved by the manifest the way Android would.
     */
    protected static <T extends Activity> T nextResolved(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        android.content.pm.ResolveInfo resolved = intent == null ? null
                : from.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || !expected.getName().equals(resolved.activityInfo.name)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to open, got " + intent);
        }
        Intent explicit = new Intent(intent).setClassName(from.getPackageName(), expected.getName());
        return Robolectric.buildActivity(expected, explicit).setup().get();
    }

    /** The activity the given one started last, or null. */
    protected static String nextStarted(Activity from) {
        android.content.Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Types the text into the input dialog and sends it. */
    protected static void send(InputDialog dialog, String text) {
        View content = dialog.getWindow().getDecorView();
        type(content, R.id.dialog_input_text, text);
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
}
