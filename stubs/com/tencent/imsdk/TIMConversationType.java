// Stand-in for com.tencent.imsdk.TIMConversationType (the IM service's SDK; no registry serves
// it): the kind of a conversation; C2C is a one-to-one chat.
package com.tencent.imsdk;

public enum TIMConversationType {
    /**
     * Only C2C here; the SDK also has Group.
     */
    C2C
}
