// Stand-in for com.tencent.imsdk.TIMManager (the IM service's SDK; no registry serves it): the
// entry to the IM service. There is no IM service here, so the conversations live in memory for
// the life of the process.
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    private final Map<String, TIMConversation> conversations = new HashMap<String, TIMConversation>();

    public static TIMManager getInstance() {
        return instance;
    }

    /** The conversation of this type with peer, the same one each time it is asked for. */
    public synchronized TIMConversation getConversation(TIMConversationType type, String peer) {
        String key = type + "/" + peer;
        TIMConversation conversation = conversations.get(key);
        if (conversation == null) {
            conversation = new TIMConversation(type, peer);
            conversations.put(key, conversation);
        }
        return conversation;
    }
}
