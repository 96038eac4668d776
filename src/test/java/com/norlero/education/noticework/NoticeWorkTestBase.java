package com.norlero.education.noticework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.luck.picture.lib.entity.LocalMedia;
import com.norlero.education.AppTestBase;
import com.norlero.education.R;
import com.norlero.education.utils.CommonUtil;

import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/** Notices and homework: notices and homework sent, the way into the screens, and the pickers' results. */
public abstract class NoticeWorkTestBase extends AppTestBase {

    /** A time some days from now, as the app sends times. */
    protected static String inDays(int days) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(time.getTime());
    }

    /** A notice the teacher sent (time null: now; else at that time); answers its id. */
    protected static int noticeSent(JsonObject teacher, String title, String time, JsonObject... to) throws Exception {
        api("notice/add", "access-token", token(teacher), "to_uids", receivers(to), "title", title,
                "content", CommonUtil.string2Unicode(title + "的内容"), "img", "", "file", "", "link", "",
                "msg_type", 1, "send_type", time == null ? 1 : 2, "time", time == null ? inDays(0) : time);
        return newest(api("notice/getList", "access-token", token(teacher), "list_type", 2, "page_size", 100), "notice_id");
    }

    /**
     * Maths homework the teacher published, now (laterDays 0) or that many days from now, due two
     * days after; answers its id.
     */
    protected static int homework(JsonObject teacher, String content, boolean upload, int laterDays, JsonObject... to) throws Exception {
        api("task/add", "access-token", token(teacher), "to_uids", receivers(to), "title", "",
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

    /** Taps the view of that id in a list's row. */
    protected static void tapInRow(RecyclerView list, int position, int id) {
        tap(row(list, position).findViewById(id));
    }

    /** The view of the page at that position of the activity's pager (fragments in the order added). */
    protected static View page(AppCompatActivity activity, int position) {
        return activity.getSupportFragmentManager().getFragments().get(position).getView();
    }

    /** The user leaves the screen (back): it is paused, stopped and destroyed. */
    protected static void close(ActivityController<?> screen) {
        screen.get().finish();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The view of a list's row (adapter position, header included), the list laid out first. */
    protected static View row(RecyclerView list, int position) {
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row at " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    /** Picks every class and member on the class option screen that the classes field opens. */
    protected static void pickClasses(Activity screen) throws Exception {
        pickClasses(screen, R.id.tv_classes_option);
    }

    /**
     * Taps the view of that id, waits for the subject wheel (shown once the subjects arrive) and
     * confirms the subject at that index.
     */
    protected static void chooseSubject(Activity screen, int id, int index) throws Exception {
        tap(screen, id);
        choose(index);
    }

    /** Hands picked pictures back to the screen that opened the picture selector. */
    protected static void pickPictures(Activity activity, File... pictures) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File picture : pictures) {
            picked.add(new LocalMedia(picture.getPath(), null, null));
        }
        answerPicker(activity, picked);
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
