package com.norlero.education.surveyfiles;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.luck.picture.lib.entity.LocalMedia;

import com.norlero.education.AppTestBase;
import com.norlero.education.R;

import java.io.File;
import java.util.ArrayList;

/** Helpers of the survey and class file tests: Main's menu, rows, tab pages and the picture selector. */
public abstract class SurveyFilesTestBase extends AppTestBase {

    /** The title bar's right text, which must be showing. */
    static View rightButton(Activity activity) {
        View right = activity.findViewById(R.id.lib_titlebar_right_txt);
        assertEquals(View.VISIBLE, right.getVisibility());
        return right;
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

    /** The list of the tab page at position of a screen whose pages are fragments in a ViewPager. */
    static RecyclerView page(Activity screen, int position) throws Exception {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        waitFor(() -> fragment.getView() != null);
        return fragment.getView().findViewById(R.id.recyclerView);
    }

    /**
     * The picture selector answering the screen's last request with the given files (cropped to
     * themselves when crop is set), as the selector's result.
     */
    static void pickMedia(Activity activity, boolean crop, File... files) {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        for (File file : files) {
            picked.add(new LocalMedia(file.getPath(), crop ? file.getPath() : null, null));
        }
        answerPicker(activity, picked);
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
