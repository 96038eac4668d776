// Stand-in for the RongCloud IM kit (not served here): only the members this app calls. The IM
// work is done by the in-memory io.rong.imlib.RongIMClient stand-in; this class adds what the kit
// does on top of it:
// - The user and group info providers the app sets are asked, on the main looper, whenever the kit
//   needs info it has not cached: the target of a private chat or the group of a group chat being
//   opened, the sender and group of a message sent, and the members of the conversation list being
//   opened. refreshUserInfoCache/refreshGroupInfoCache store what the app fetched later.
// - The chat screens are the app's own activities, opened as the kit does with an ACTION_VIEW intent
//   (limited to the app's package) on a Uri:
//     rong://<packageName>/conversation/<private|group>?targetId=<id>&title=<title>
//     rong://<packageName>/conversationlist?private=<aggregate>&group=<aggregate>
//     rong://<packageName>/subconversationlist?type=<private|group>
//   so the manifest must give those activities matching intent-filters (scheme "rong", host the
//   package name, path prefix "/conversation/", path "/conversationlist" and path
//   "/subconversationlist").
// - The lists and the chat are the kit's fragments (io.rong.imkit.fragment), which the app's
//   activities put in their layouts; they show the names cached here and follow the cache as it
//   fills.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {

    public interface UserInfoProvider {
        /**
         * @return the info, or null when it will be given later through refreshUserInfoCache
         */
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        /**
         * @return the info, or null when it will be given later through refreshGroupInfoCache
         */
        Group getGroupInfo(String groupId);
    }

    private static final RongIM sInstance = new RongIM();

    private static UserInfoProvider sUserInfoProvider;
    private static boolean sCacheUserInfo;
    private static GroupInfoProvider sGroupInfoProvider;
    private static boolean sCacheGroupInfo;

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final Map<String, Group> groupInfoCache = new HashMap<>();
    private final List<Runnable> infoObservers = new ArrayList<>();

    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    /**
     * @param isCacheUserInfo whether what the provider returns is cached, so it is not asked again
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sUserInfoProvider = provider;
        sCacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        sGroupInfoProvider = provider;
        sCacheGroupInfo = isCacheGroupInfo;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /**
     * Ends the connection to the IM service.
     */
    public void logout() {
        RongIMClient.getInstance().logout();
    }

    /**
     * Switches the kit's "new messages" badge; the conversation fragment here has none, so there is
     * no badge to switch.
     */
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /**
     * Switches the kit's unread count display; as above, there is none here.
     */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
            infoChanged();
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null && group.getId() != null) {
            groupInfoCache.put(group.getId(), group);
            infoChanged();
        }
    }

    /**
     * For the kit's own screens: the cached info of a user, or null.
     */
    public UserInfo getCachedUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    /**
     * For the kit's own screens: the cached info of a group, or null.
     */
    public Group getCachedGroupInfo(String groupId) {
        return groupInfoCache.get(groupId);
    }

    /**
     * For the kit's own screens: runs the observer (on the main thread) whenever cached info
     * changes, until removed.
     */
    public void addInfoObserver(Runnable observer) {
        infoObservers.add(observer);
    }

    public void removeInfoObserver(Runnable observer) {
        infoObservers.remove(observer);
    }

    private void infoChanged() {
        for (Runnable observer : new ArrayList<>(infoObservers)) {
            observer.run();
        }
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        requireUserInfo(targetUserId);
        startConversation(context, Conversation.ConversationType.PRIVATE, targetUserId, title);
    }

    public void startGroupChat(Context context, String targetGroupId, String title) {
        requireGroupInfo(targetGroupId);
        startConversation(context, Conversation.ConversationType.GROUP, targetGroupId, title);
    }

    /**
     * @param supportedConversation conversation type name (ConversationType.getName()) to whether
     *                              that type is aggregated into one entry of the list
     */
    public void startConversationList(Context context, Map<String, Boolean> supportedConversation) {
        Uri.Builder builder = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversationlist");
        if (supportedConversation != null) {
            for (Map.Entry<String, Boolean> entry : supportedConversation.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), String.valueOf(Boolean.TRUE.equals(entry.getValue())));
            }
        }
        for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
            String typeName = conversation.getConversationType().getName();
            if (supportedConversation != null && !supportedConversation.containsKey(typeName)) {
                continue;
            }
            requireInfo(conversation.getConversationType(), conversation.getTargetId());
        }
        open(context, builder.build());
    }

    /**
     * Opens the list of the conversations of one type that the conversation list shows as a
     * single aggregated entry.
     */
    public void startSubConversationList(Context context, Conversation.ConversationType type) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("subconversationlist").appendQueryParameter("type", type.getName()).build();
        open(context, uri);
    }

    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {
                if (callback != null) {
                    callback.onAttached(message);
                }
            }

            @Override
            public void onSuccess(Message message) {
                requireUserInfo(message.getSenderUserId());
                if (message.getConversationType() == Conversation.ConversationType.GROUP) {
                    requireGroupInfo(message.getTargetId());
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(message, errorCode);
                }
            }
        });
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().getConversationNotificationStatus(type, targetId, callback);
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        RongIMClient.getInstance().setConversationNotificationStatus(type, targetId, status, callback);
    }

    private void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId == null ? "" : targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        open(context, uri);
    }

    private static void open(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void requireInfo(Conversation.ConversationType type, String targetId) {
        if (type == Conversation.ConversationType.GROUP) {
            requireGroupInfo(targetId);
        } else {
            requireUserInfo(targetId);
        }
    }

    private void requireUserInfo(final String userId) {
        final UserInfoProvider provider = sUserInfoProvider;
        if (userId == null || provider == null || (sCacheUserInfo && userInfoCache.containsKey(userId))) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                UserInfo info = provider.getUserInfo(userId);
                if (info != null && sCacheUserInfo) {
                    refreshUserInfoCache(info);
                }
            }
        });
    }

    private void requireGroupInfo(final String groupId) {
        final GroupInfoProvider provider = sGroupInfoProvider;
        if (groupId == null || provider == null || (sCacheGroupInfo && groupInfoCache.containsKey(groupId))) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Group group = provider.getGroupInfo(groupId);
                if (group != null && sCacheGroupInfo) {
                    refreshGroupInfoCache(group);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
