/*
 * Checks under Robolectric how the shared activity manager closes the screens registered with it.
 * Two screen classes are created and registered with addActivity. They are then closed by class,
 * one at a time and all together, and each step is judged by isFinishing on the activities
 * themselves.
 */
package com.commonlibrary.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerUtilTest {

    /**
     * Two separate empty subclasses, so a close by class can be shown to reach one class and spare
     * the other.
     */
    public static class ListActivity extends Activity {
    }

    public static class DetailActivity extends Activity {
    }

    @After
    public void tearDown() {
        // Without this, activities registered in one test could still be held by the manager when
        // the next test starts.
        ActivityManagerUtil.getActivityManager().finishAllActivity();
    }

    @Test
    public void closesPagesByClassAndAllAtOnce() {
        ActivityManagerUtil manager = ActivityManagerUtil.getActivityManager();
        Activity list1 = Robolectric.buildActivity(ListActivity.class).create().get();
        Activity list2 = Robolectric.buildActivity(ListActivity.class).create().get();
        Activity detail = Robolectric.buildActivity(DetailActivity.class).create().get();
        manager.addActivity(list1);
        manager.addActivity(list2);
        manager.addActivity(detail);

        // Closing by class closes every open page of that class and leaves the others.
        ActivityManagerUtil.finishActivity(ListActivity.class);
        assertTrue(list1.isFinishing());
        assertTrue(list2.isFinishing());
        assertFalse(detail.isFinishing());

        // Closing one page (as BaseActivity.onDestroy does) takes only that page off the stack.
        Activity other = Robolectric.buildActivity(DetailActivity.class).create().get();
        manager.addActivity(other);
        ActivityManagerUtil.finishActivity(other);
        assertTrue(other.isFinishing());

        Activity last = Robolectric.buildActivity(ListActivity.class).create().get();
        manager.addActivity(last);
        // Log-out, role and class switches close everything still open.
        manager.finishAllActivity();
        // The class close spared detail, and other was already closed on its own, so only detail
        // and last remain to prove the full close.
        assertTrue(detail.isFinishing());
        assertTrue(last.isFinishing());
    }
}
