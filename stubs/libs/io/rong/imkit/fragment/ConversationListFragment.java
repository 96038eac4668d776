// Stand-in for the RongCloud IM kit (not served here): the conversation list an app puts in the
// layout of its conversation list activity (the one RongIM.startConversationList opens).
package io.rong.imkit.fragment;

import android.net.Uri;
import android.view.View;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversations of the types the host activity's Uri names (query parameter: the type's name,
 * value: whether it is aggregated), newest first. An aggregated type is one entry ("我的私人会话",
 * "我的群组") that opens the sub list of that type; the others are one entry each, named after
 * the user or group, that opens its chat.
 */
public class ConversationListFragment extends RowsFragment {

    @Override
    void show() {
        Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        rows.clear();
        List<Conversation.ConversationType> aggregatedShown = new ArrayList<>();
        for (final Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            final Conversation.ConversationType type = conversation.getConversationType();
            String aggregate = uri == null ? "false" : uri.getQueryParameter(type.getName());
            if (aggregate == null) {
                continue;
            }
            if (Boolean.parseBoolean(aggregate)) {
                if (!aggregatedShown.contains(type)) {
                    aggregatedShown.add(type);
                    rows.add(type == Conversation.ConversationType.GROUP ? "我的群组" : "我的私人会话",
                            ConversationRows.name(conversation) + ": " + ConversationRows.latest(conversation),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    RongIM.getInstance().startSubConversationList(getActivity(), type);
                                }
                            });
                }
            } else {
                rows.add(ConversationRows.name(conversation), ConversationRows.latest(conversation), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConversationRows.open(getActivity(), conversation);
                    }
                });
            }
        }
        rows.emptyIfNone();
    }
}
