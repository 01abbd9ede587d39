/*
 * Holds one short video as strings: the video's own data, its author, edition, counts, area and
 * type. Two booleans, concern and like, complete it. It is Serializable, so every non-static field
 * below belongs to its serialized form.
 */
package com.valmelia.bean;

import java.io.Serializable;

/**
 * A short video with its author and counts.
 */
public class shortvideoInfo implements Serializable {
    /**
     * Fixed at 1L, so adding or reordering fields does not by itself change the version id that
     * serialization checks.
     */
    private static final long serialVersionUID = 1L;
    /**
     * A string, so two ids compare with equals, not ==.
     */
    private String videoId;
    private String name;
    private String url;
    private String videoImg;
    private String userId;
    private String userName;
    private String headPortrait;
    private String editionId;
    private String editionName;
    /**
     * The four counts are strings, not numbers, so any arithmetic on one needs parsing first, and
     * parsing fails on non-numeric text; under JsonUtils a numeric 12 arrives as "12".
     */
    private String seeNumber;
    private String likeNumber;
    private String commentNumber;
    private String shareNumber;
    /**
     * Stored beside url as a separate string with no link between them, so setting one leaves the
     * other unchanged.
     */
    private String jumpUrl;
    private String areaName;
    /**
     * creatTime, typeId and typeName have setters only, yet they still travel in the serialized
     * form.
     */
    private String creatTime;
    private String typeId;
    private String typeName;
    /**
     * Both booleans default to false, so a video built without data reads false for each. Under
     * JsonUtils a JSON null leaves them false too, and text other than "true" maps to false.
     */
    private boolean concern;
    private boolean like;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public void setVideoImg(String videoImg) {
        this.videoImg = videoImg;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getEditionId() {
        return editionId;
    }

    public void setEditionId(String editionId) {
        this.editionId = editionId;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public String getSeeNumber() {
        return seeNumber;
    }

    public void setSeeNumber(String seeNumber) {
        this.seeNumber = seeNumber;
    }

    public String getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(String likeNumber) {
        this.likeNumber = likeNumber;
    }

    public String getCommentNumber() {
        return commentNumber;
    }

    public void setCommentNumber(String commentNumber) {
        this.commentNumber = commentNumber;
    }

    public String getShareNumber() {
        return shareNumber;
    }

    public void setShareNumber(String shareNumber) {
        this.shareNumber = shareNumber;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public boolean isConcern() {
        return concern;
    }

    public void setConcern(boolean concern) {
        this.concern = concern;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
