// Stand-in for com.tencent.imsdk.TIMFriendshipManager (the IM service's SDK; no registry serves
// it): the user's own IM profile. There is no IM service here, so modifyProfile keeps the fields
// it is given in memory and answers onSuccess.
package com.tencent.imsdk;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager instance = new TIMFriendshipManager();

    private String faceUrl, nickname;

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void modifyProfile(ModifyUserProfileParam param, TIMCallBack callBack) {
        if (param.faceUrl != null) {
            faceUrl = param.faceUrl;
        }
        if (param.nickname != null) {
            nickname = param.nickname;
        }
        callBack.onSuccess();
    }

    /** The profile fields to change; those left unset stay as they are. */
    public static class ModifyUserProfileParam {
        private String faceUrl, nickname;

        public ModifyUserProfileParam setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
            return this;
        }

        public ModifyUserProfileParam setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }
    }
}
