// Stand-in for com.tencent.imsdk.TIMTextElem (the IM service's SDK; no registry serves it): the
// text part of a message.
package com.tencent.imsdk;

public class TIMTextElem extends TIMElem {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
