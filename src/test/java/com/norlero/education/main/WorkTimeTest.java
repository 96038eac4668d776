/*
 * Drives the teacher's working-time screens against the server. The first test starts from the
 * empty state of WorkTimeActivity. It picks days on SetWorkTimeActivity, which passes them on as a
 * comma-separated "time" extra, then picks hours on SetWorkTimeNextActivity and saves. It checks
 * the times and selected weekday labels shown afterwards, then cancels and checks that the
 * server's week is empty. The second test checks the three validation toasts and that nothing was
 * saved. pick sets a time without touching the picker's wheels. It fetches the screen's own
 * date-set listener by reflection and calls it directly.
 */
package com.norlero.education.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.commonlibrary.widget.TimePickerDialog.TimePickerDialog;
import com.commonlibrary.widget.TimePickerDialog.listener.OnDateSetListener;
import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.me.time.SetWorkTimeActivity;
import com.norlero.education.ui.me.time.SetWorkTimeNextActivity;
import com.norlero.education.ui.me.time.WorkTimeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Calendar;

/** The teacher's working days and hours (me tab): set, shown, taken back. */
public class WorkTimeTest extends MainTestBase {

    @Test
    public void workingTimeIsSetShownAndDeleted() throws Exception {
        JsonObject teacher = teacherWithClass("13800090601");
        keepLogin(teacher);
        MainActivity main = startMain();
        tap(main.findViewById(R.id.nav_item_me));
        tap(main.findViewById(R.id.me1_szsj));
        WorkTimeActivity shown = next(main, WorkTimeActivity.class);
        View none = shown.findViewById(R.id.worktime_item2);
        // Row item2 becomes visible once the screen finds no saved time.
        waitFor(() -> none.getVisibility() == View.VISIBLE);

        tap(shown.findViewById(R.id.worktime_set));
        SetWorkTimeActivity days = next(shown, SetWorkTimeActivity.class);
        // Rows 1, 3 and 7 come out as "0,1,3", so row 7 maps to day 0, rows 1 and 3 keep their
        // numbers, and the list is sorted.
        tap(days.findViewById(R.id.setworktime_line1));
        tap(days.findViewById(R.id.setworktime_line3));
        tap(days.findViewById(R.id.setworktime_line7));
        tap(days.findViewById(R.id.setworktime_next));
        // A peek leaves the intent queued for next to build the hours screen.
        assertEquals("0,1,3", shadowOf(days).peekNextStartedActivity().getStringExtra("time"));
        // The days screen finishes as it moves on, so it is gone once the hours screen is saved.
        assertTrue(days.isFinishing());
        SetWorkTimeNextActivity hours = next(days, SetWorkTimeNextActivity.class);
        pick(hours, R.id.setworktime_next_start, 8, 0);
        pick(hours, R.id.setworktime_next_end, 17, 30);
        tap(hours.findViewById(R.id.setworktime_next_set));
        waitFor(() -> toasted("保存成功") && hours.isFinishing());

        // After the save, item1 replaces the empty row on the screen still open below, which shows
        // the screen reloads the saved time.
        View set = shown.findViewById(R.id.worktime_item1);
        waitFor(() -> set.getVisibility() == View.VISIBLE);
        assertEquals("08:00", text(shown, R.id.worktime_timestart));
        assertEquals("17:30", text(shown, R.id.worktime_timeend));
        ViewGroup week = shown.findViewById(R.id.worktime_date);
        StringBuilder chosen = new StringBuilder();
        // Collects the text of the selected day views in child order, so day 0 from the saved
        // "0,1,3" appears last in the result.
        for (int i = 0; i < week.getChildCount(); i++) {
            chosen.append(week.getChildAt(i).isSelected() ? ((TextView) week.getChildAt(i)).getText() : "");
        }
        assertEquals("一三日", chosen.toString());

        tap(shown.findViewById(R.id.worktime_time_cancel));
        waitFor(() -> toasted("已取消工作时间") && shown.isFinishing());
        // Cancelling leaves the server with an empty week string rather than with no entry.
        assertEquals("", api("setting/get_work_time", "access-token", token(teacher)).get("week").getAsString());
    }

    @Test
    public void daysAndHoursAreCheckedBeforeSaving() throws Exception {
        JsonObject teacher = teacherWithClass("13800090611");
        keepLogin(teacher);
        SetWorkTimeActivity days = Robolectric.buildActivity(SetWorkTimeActivity.class, new Intent()).setup().get();
        // Tapping the same row twice selects it and then clears it again, so no day is chosen.
        tap(days.findViewById(R.id.setworktime_line2));
        tap(days.findViewById(R.id.setworktime_line2));
        tap(days.findViewById(R.id.setworktime_next));
        assertEquals("请选项日期", toast());

        // The "time" extra stands in for the days screen, so the hours screen can be checked on
        // its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetWorkTimeNextActivity.class).putExtra("time", "2");
        SetWorkTimeNextActivity hours = Robolectric.buildActivity(SetWorkTimeNextActivity.class, intent).setup().get();
        // Only the start time is set, so the save stops at the missing-time toast.
        pick(hours, R.id.setworktime_next_start, 9, 0);
        tap(hours.findViewById(R.id.setworktime_next_set));
        assertEquals("请选择时间", toast());
        // An end time one minute before the 9:00 start fails the order check, which requires start
        // to be earlier than end.
        pick(hours, R.id.setworktime_next_end, 8, 59);
        tap(hours.findViewById(R.id.setworktime_next_set));
        assertEquals("开始时间必须小于结束时间", toast());
        // The pause gives any request that was wrongly sent time to land before the server is
        // checked for an empty week.
        idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("", api("setting/get_work_time", "access-token", token(teacher)).get("week").getAsString());
    }

    /** Opens the time picker of the row and chooses the time through the listener the screen set. */
    private static void pick(FragmentActivity screen, int row, int hour, int minute) throws Exception {
        // The tap opens a TimePickerDialog fragment that the screen adds with the tag "all".
        tap(screen.findViewById(row));
        TimePickerDialog picker = (TimePickerDialog) screen.getSupportFragmentManager().findFragmentByTag("all");
        // Reads the dialog's mConfig builder and its callBack field by reflection, which is the
        // listener the screen registered. If the library renames either field, this breaks.
        Field config = TimePickerDialog.class.getDeclaredField("mConfig");
        config.setAccessible(true);
        Object builder = config.get(picker);
        Field callBack = builder.getClass().getDeclaredField("callBack");
        callBack.setAccessible(true);
        // Only the hour and minute are set, and the rest of the Calendar keeps the current date.
        // The listener receives all of it as epoch milliseconds.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        ((OnDateSetListener) callBack.get(builder)).onDateSet(picker, time.getTimeInMillis());
        picker.dismiss();
        // Idling the main looper runs the dismissal and any posted view updates before the
        // caller's next tap.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
