package com.norlero.education.accounts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.norlero.education.AppTestBase;
import com.norlero.education.ui.sys.SplashActivity;
import com.norlero.education.ui.user.LoginQuickActivity;

import org.robolectric.Robolectric;

import java.time.Duration;


/** What the accounts and classes tests share: the start, waiting for screens and answers, lists. */
public abstract class AccountsTestBase extends AppTestBase {

    /** The first start of the app: splash, then the login screen. */
    protected static LoginQuickActivity startLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Duration.ofSeconds(1));
        return next(splash, LoginQuickActivity.class);
    }

    /** A new user who joined the teacher's class in the role under the name; answers the uid. */
    protected static int joined(JsonObject teacher, String mobile, int role, String name) throws Exception {
        JsonObject user = register(mobile, "secret1");
        join(teacher, token(user), role, name);
        return user.get("uid").getAsInt();
    }

    /** Calls the server stand-in expecting a refusal; answers its message. */
    protected static String refusal(String path, Object... fields) throws Exception {
        try {
            api(path, fields);
        } catch (AssertionError e) {
            return e.getMessage();
        }
        throw new AssertionError(path + " was not refused");
    }

    /** Waits until the activity starts the expected one, then starts it. */
    protected static <T extends Activity> T waitForStarted(Activity from, Class<T> expected) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    protected static void assertStarted(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    /** Waits until every request the app sent has been answered and the answers handled. */
    protected static void waitForAnswers() throws Exception {
        okhttp3.Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at the adapter position, the list laid out first. */
    protected static View row(RecyclerView list, int position) throws Exception {
        waitFor(() -> {
            layOut(list);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Waits until the list shows the number of rows (headers and footers included), laid out. */
    protected static void waitForRows(RecyclerView list, int rows) throws Exception {
        waitFor(() -> {
            layOut(list);
            return list.getChildCount() == rows;
        });
    }
}
