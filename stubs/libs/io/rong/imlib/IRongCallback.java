// Stand-in for the RongCloud IM library (not served here): only the members this app calls.
// Callback of RongIM.sendMessage: onAttached once the message is stored, then onSuccess or onError.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
