// Stand-in for com.tencent.imsdk.TIMConversation (the IM service's SDK; no registry serves it): a
// conversation with one peer. There is no IM service here, so a sent message is kept in the
// conversation's history, which getMessage reads back.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<TIMMessage>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        synchronized (messages) {
            messages.add(msg);
        }
        // This answers before returning, on the caller's thread. The SDK answers later,
        // asynchronously.
        callBack.onSuccess(msg);
    }

    /** Up to count messages sent before lastMsg (or the newest, when it is null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        List<TIMMessage> page = new ArrayList<TIMMessage>();
        synchronized (messages) {
            int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
            for (int i = end - 1; i >= 0 && page.size() < count; i--) {
                page.add(messages.get(i));
            }
        }
        callBack.onSuccess(page);
    }
}
