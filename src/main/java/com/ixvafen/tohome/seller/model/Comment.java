/*
 * Holds one comment as parsed text: every string field starts as "" and commentlist as an empty
 * list, so getters return no null unless a setter stores one. Nesting uses the same class, so a
 * comment in commentlist can hold its own list.
 */
package com.ixvafen.tohome.seller.model;

import java.util.ArrayList;

/** A buyer's comment with the shop's reply; a top-level comment holds its goods' comments in commentlist. */
public class Comment {
    private String id = "";
    private String path = "";
    private String orderId = "";
    private String replay = "";
    /**
     * Kept as the server's text; nothing here parses it as a time.
     */
    private String creatTime = "";
    private String userName = "";
    private String content = "";
    private String replayName = "";
    private String fraction = "";
    private String images = "";
    private String imagesPath = "";
    /**
     * Starts empty rather than null, so code can loop over it before any setter runs.
     */
    private ArrayList<Comment> commentlist = new ArrayList<Comment>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReplayName() {
        return replayName;
    }

    public void setReplayName(String replayName) {
        this.replayName = replayName;
    }

    public String getFraction() {
        return fraction;
    }

    public void setFraction(String fraction) {
        this.fraction = fraction;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getImagesPath() {
        return imagesPath;
    }

    public void setImagesPath(String imagesPath) {
        this.imagesPath = imagesPath;
    }

    /**
     * Returns the live list, not a copy, so a caller adding to it changes this comment.
     */
    public ArrayList<Comment> getCommentlist() {
        return commentlist;
    }

    /**
     * Keeps a reference to the caller's list, so later changes to that list show here too.
     */
    public void setCommentlist(ArrayList<Comment> commentlist) {
        this.commentlist = commentlist;
    }
}
