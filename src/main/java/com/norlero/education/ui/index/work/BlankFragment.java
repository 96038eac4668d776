/*
 * Returns a bare, empty View, so the page it fills shows nothing and holds no state.
 */
package com.norlero.education.ui.index.work;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 空白页：只给 ViewPager 占一页，什么也不显示
 */
public class BlankFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A plain View has no size rules of its own and takes whatever the container gives it.
        return new View(getContext());
    }
}
