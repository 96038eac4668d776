// Stand-in for the RongCloud IM kit (not served here): the list of the conversations of one type
// that the conversation list aggregates, put by an app in the layout of its sub list activity
// (the one RongIM.startSubConversationList opens).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The conversations of the type the host activity's Uri names (query parameter "type"), newest
 * first, each named after its user or group; a tap opens its chat.
 */
public class SubConversationListFragment extends Fragment {

    private final ConversationRows rows = new ConversationRows(this, new Runnable() {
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

    private void show() {
        Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        String type = uri == null ? null : uri.getQueryParameter("type");
        rows.clear();
        for (final Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            if (!conversation.getConversationType().getName().equals(type)) {
                continue;
            }
            rows.add(ConversationRows.name(conversation), ConversationRows.latest(conversation), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ConversationRows.open(getActivity(), conversation);
                }
            });
        }
        rows.emptyIfNone();
    }
}
