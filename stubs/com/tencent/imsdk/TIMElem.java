// Stand-in for com.tencent.imsdk.TIMElem (the IM service's SDK; no registry serves it): a part of
// a message; TIMTextElem is the text kind.
package com.tencent.imsdk;

public abstract class TIMElem {
}
