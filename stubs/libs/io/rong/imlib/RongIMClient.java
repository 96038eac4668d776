// Stand-in for the RongCloud IM library (not served here): only the members this app calls (and
// getConversationList / getMessages / setOnReceiveMessageListener for what reads the store and
// receives), with an in-memory IM service behind them. connect() accepts any non-empty token: the
// user id is the part of the token before its first '@' (the whole token when there is none), and
// an empty token gets onTokenIncorrect. Sent messages are stored in their conversation (getMessages)
// and the in-memory conversation list (getConversationList), and handed to the receive listener.
// Callbacks run on the main looper, after the call has returned, as the service's do.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds all state in the one shared instance, in memory and for the life of the process, where the
 * real client keeps it on RongCloud's servers and in a local database. Conversations and their
 * message lists are keyed by type name and target id, and notification status reads as NOTIFY
 * until it is set. Each method checks its arguments, changes the maps at once, and only then posts
 * the callback. Message ids count up from 1. removeConversation drops a conversation from the list
 * but keeps its messages for getMessages.
 */
public class RongIMClient {

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID(30001, "Not connected"),
        PARAMETER_ERROR(33003, "Parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left how many received messages are still to come after this one
         */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient sInstance = new RongIMClient();
    private static OnReceiveMessageListener sReceiveMessageListener;

    private String currentUserId;
    private int lastMessageId;
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();

    public static RongIMClient getInstance() {
        return sInstance;
    }

    public static void connect(String token, final ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            });
            return;
        }
        int at = token.indexOf('@');
        final String userId = at > 0 ? token.substring(0, at) : token;
        sInstance.currentUserId = userId;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(userId);
                }
            }
        });
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    /**
     * Ends the connection; sending fails until the next connect.
     */
    public void logout() {
        currentUserId = null;
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        if (message == null || message.getConversationType() == null
                || TextUtils.isEmpty(message.getTargetId()) || message.getContent() == null) {
            postSendError(message, ErrorCode.PARAMETER_ERROR, callback);
            return;
        }
        if (currentUserId == null) {
            postSendError(message, ErrorCode.RC_NET_CHANNEL_INVALID, callback);
            return;
        }
        message.setSenderUserId(currentUserId);
        message.setMessageId(++lastMessageId);
        message.setSentTime(System.currentTimeMillis());
        String key = key(message.getConversationType(), message.getTargetId());
        Conversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            conversations.put(key, conversation);
        }
        conversation.setLatestMessage(message);
        if (!messages.containsKey(key)) {
            messages.put(key, new ArrayList<Message>());
        }
        messages.get(key).add(message);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAttached(message);
                    callback.onSuccess(message);
                }
                if (sReceiveMessageListener != null) {
                    sReceiveMessageListener.onReceived(message, 0);
                }
            }
        });
    }

    /**
     * The conversations that have messages, the one with the newest message first.
     */
    public List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<>(conversations.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return b.getLatestMessage().getMessageId() - a.getLatestMessage().getMessageId();
            }
        });
        return list;
    }

    /**
     * The messages of the conversation, oldest first.
     */
    public List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = messages.get(key(type, targetId));
        return list != null ? list : new ArrayList<Message>();
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   ResultCallback<Boolean> callback) {
        if (type == null || TextUtils.isEmpty(targetId)) {
            postError(ErrorCode.PARAMETER_ERROR, callback);
            return;
        }
        boolean removed = conversations.remove(key(type, targetId)) != null;
        postSuccess(removed, callback);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (type == null || TextUtils.isEmpty(targetId)) {
            postError(ErrorCode.PARAMETER_ERROR, callback);
            return;
        }
        Conversation.ConversationNotificationStatus status = notificationStatus.get(key(type, targetId));
        postSuccess(status != null ? status : Conversation.ConversationNotificationStatus.NOTIFY, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        if (type == null || TextUtils.isEmpty(targetId) || status == null) {
            postError(ErrorCode.PARAMETER_ERROR, callback);
            return;
        }
        notificationStatus.put(key(type, targetId), status);
        postSuccess(status, callback);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + ":" + targetId;
    }

    private static <T> void postSuccess(final T result, final ResultCallback<T> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static void postError(final ErrorCode code, final ResultCallback<?> callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    private static void postSendError(final Message message, final ErrorCode code,
                                      final IRongCallback.ISendMessageCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(message, code);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
