// Stand-in for the RongCloud IM kit (not served here): what its fragments share.
package io.rong.imkit.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * A scrolling column of rows, one per entry, each a name over a line of text; shows "暂无会话"
 * when there is none. Rows are rebuilt whenever the kit's cached names change, while the
 * fragment is shown.
 */
final class ConversationRows {

    private final Fragment fragment;
    private final Runnable refresh;
    private LinearLayout column;

    ConversationRows(Fragment fragment, Runnable refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    View create(Context context) {
        ScrollView scroll = new ScrollView(context);
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(column);
        return scroll;
    }

    void start() {
        RongIM.getInstance().addInfoObserver(refresh);
        refresh.run();
    }

    void stop() {
        RongIM.getInstance().removeInfoObserver(refresh);
    }

    void clear() {
        column.removeAllViews();
    }

    void add(String name, String text, View.OnClickListener onClick) {
        Context context = fragment.getContext();
        TextView row = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(text == null || text.isEmpty() ? name : name + "\n" + text);
        row.setOnClickListener(onClick);
        column.addView(row);
    }

    void emptyIfNone() {
        if (column.getChildCount() == 0) {
            TextView empty = new TextView(fragment.getContext());
            empty.setGravity(Gravity.CENTER);
            empty.setText("暂无会话");
            column.addView(empty);
        }
    }

    /** The cached name of the conversation's user or group; its id until the app has given it. */
    static String name(Conversation conversation) {
        String id = conversation.getTargetId();
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            Group group = RongIM.getInstance().getCachedGroupInfo(id);
            return group == null || group.getName() == null ? id : group.getName();
        }
        return userName(id);
    }

    /** The cached name of the user; the id until the app has given it. */
    static String userName(String id) {
        UserInfo user = RongIM.getInstance().getCachedUserInfo(id);
        return user == null || user.getName() == null ? id : user.getName();
    }

    /** The text of the conversation's newest message. */
    static String latest(Conversation conversation) {
        return text(conversation.getLatestMessage());
    }

    /** The text of a text message; "" for any other. */
    static String text(Message message) {
        if (message != null && message.getContent() instanceof TextMessage) {
            return ((TextMessage) message.getContent()).getContent();
        }
        return "";
    }

    /** Opens the conversation's chat as the kit does, titled with its cached name. */
    static void open(Context context, Conversation conversation) {
        if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
            RongIM.getInstance().startGroupChat(context, conversation.getTargetId(), name(conversation));
        } else {
            RongIM.getInstance().startPrivateChat(context, conversation.getTargetId(), name(conversation));
        }
    }
}
