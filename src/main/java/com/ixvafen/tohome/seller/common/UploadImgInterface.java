package com.ixvafen.tohome.seller.common;

/** Result of MyApplication.uploadImg_okhttp, called on the main thread. */
public interface UploadImgInterface {
    /**
     * attachmentId is never null here, but it and allPath may be "".
     */
    void UploadSuccess(String attachmentId, String allPath);

    void UploadFail();

    void UploadNoNetWork();
}
