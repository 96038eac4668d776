// Stand-in for the RongCloud IM kit (not served here): the base of its fragments.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that shows its rows (show) while it is shown, again whenever the kit's cached names
 * change.
 */
abstract class RowsFragment extends Fragment {

    final ConversationRows rows = new ConversationRows(this, new Runnable() {
        @Override
        public void run() {
            show();
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return rows.create(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        rows.start();
    }

    @Override
    public void onPause() {
        rows.stop();
        super.onPause();
    }

    /** Fills the rows. */
    abstract void show();
}
