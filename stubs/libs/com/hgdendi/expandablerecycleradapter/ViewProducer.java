// Stand-in for the ExpandableRecyclerViewAdapter library (not served here): only the members this app calls.
package com.hgdendi.expandablerecycleradapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Makes and fills the one extra row (empty view or header) of a
 * BaseExpandableRecyclerViewAdapter.
 */
public interface ViewProducer {

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    void onBindViewHolder(RecyclerView.ViewHolder holder);

    /**
     * A holder for a row that needs nothing but its view.
     */
    class DefaultEmptyViewHolder extends RecyclerView.ViewHolder {

        public DefaultEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
