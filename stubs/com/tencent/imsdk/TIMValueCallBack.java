// Stand-in for com.tencent.imsdk.TIMValueCallBack (the IM service's SDK; no registry serves it):
// the answer to a request made to the IM service that returns a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
