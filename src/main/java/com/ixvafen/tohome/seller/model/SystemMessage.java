/*
 * Holds one system message as five string fields with plain getters and setters; each field starts
 * as an empty string, so a fresh instance returns "" rather than null until a setter stores
 * something else.
 */
package com.ixvafen.tohome.seller.model;

/** A system message; isRead is the server's read flag. */
public class SystemMessage {
    private String id = "";
    private String title = "";
    private String content = "";
    private String createTime = "";
    /**
     * Kept as the server's string value rather than a boolean; nothing here interprets it.
     */
    private String isRead = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }
}
