// Stand-in for com.tencent.imsdk.TIMMessage (the IM service's SDK; no registry serves it): one
// message, made of elements. A message made here is the user's own.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<TIMElem>();

    /** Adds the element; 0 on success, as in the SDK. */
    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public int getElementCount() {
        return elements.size();
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public boolean isSelf() {
        return true;
    }
}
