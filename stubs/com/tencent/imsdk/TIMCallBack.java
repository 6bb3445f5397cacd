// Stand-in for com.tencent.imsdk.TIMCallBack (the IM service's SDK; no registry serves it): the
// answer to a request made to the IM service.
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
