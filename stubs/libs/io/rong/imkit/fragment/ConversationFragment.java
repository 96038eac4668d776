// Stand-in for the RongCloud IM kit (not served here): the chat an app puts in the layout of its
// conversation activity (the one RongIM.startPrivateChat / startGroupChat opens).
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.Locale;

/**
 * The messages of the conversation the host activity's Uri names (last path segment: its type,
 * query parameter "targetId"), oldest first, each under its sender's name; below them a field
 * (android.R.id.edit) and a "发送" button (android.R.id.button1) that sends the field's text, when
 * there is any, into the conversation.
 */
public class ConversationFragment extends RowsFragment {

    private Conversation.ConversationType type;
    private String targetId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Uri uri = getActivity().getIntent().getData();
        type = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        Context context = inflater.getContext();
        LinearLayout screen = new LinearLayout(context);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(super.onCreateView(inflater, container, savedInstanceState),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        final EditText field = new EditText(context);
        field.setId(android.R.id.edit);
        bar.addView(field, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = field.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                // stored by the time the call returns, so it shows at once
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)), null, null, null);
                field.setText("");
                show();
            }
        });
        bar.addView(send);
        screen.addView(bar);
        return screen;
    }

    @Override
    void show() {
        rows.clear();
        for (Message message : RongIMClient.getInstance().getMessages(type, targetId)) {
            rows.add(ConversationRows.userName(message.getSenderUserId()), ConversationRows.text(message), null);
        }
    }
}
