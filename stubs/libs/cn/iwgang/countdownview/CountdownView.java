// Stand-in for the CountdownView library (not served here): only the members this app calls.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Counts down from the time given to {@link #start(long)} and shows what is left: whole seconds
 * rounded up ("60s", "59s", ...) under an hour, "h:mm:ss" from an hour on. Text size and colour
 * come from the usual TextView attributes. At zero the {@link OnCountdownEndListener} is told.
 * The countdown stops if the view leaves the window.
 */
public class CountdownView extends TextView {
    private long mEndAt;
    private boolean mRunning;
    private OnCountdownEndListener mEndListener;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            long remaining = mEndAt - SystemClock.elapsedRealtime();
            if (remaining <= 0) {
                mRunning = false;
                show(0);
                if (mEndListener != null) {
                    mEndListener.onEnd(CountdownView.this);
                }
                return;
            }
            show(remaining);
            // The next tick comes just after the shown second changes.
            long untilNextSecond = remaining % 1000;
            postDelayed(this, untilNextSecond == 0 ? 1000 : untilNextSecond + 1);
        }
    };

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Starts (or restarts) counting down from millis. */
    public void start(long millis) {
        removeCallbacks(mTick);
        mEndAt = SystemClock.elapsedRealtime() + Math.max(0, millis);
        mRunning = true;
        show(Math.max(0, millis));
        post(mTick);
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        mEndListener = listener;
    }

    private void show(long remainingMillis) {
        long seconds = (remainingMillis + 999) / 1000;
        if (seconds < 3600) {
            setText(String.format(Locale.US, "%ds", seconds));
        } else {
            setText(String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRunning = false;
        removeCallbacks(mTick);
    }

    /** Told when a countdown reaches zero. */
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
