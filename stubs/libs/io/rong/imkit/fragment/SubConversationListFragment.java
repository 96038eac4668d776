// Stand-in for the RongCloud IM kit (not served here): the list of the conversations of one type
// that the conversation list aggregates, put by an app in the layout of its sub list activity
// (the one RongIM.startSubConversationList opens).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * The conversations of the type the host activity's Uri names (query parameter "type"), newest
 * first, each named after its user or group; a tap opens its chat.
 */
public class SubConversationListFragment extends RowsFragment {

    @Override
    void show() {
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
