/*
 * Serializable value object for one diary entry, with every value held as a string: id, diary
 * time, submission time, content, idea, turn, author name, a slave-list value and a head photo
 * reference. MyDiaryNew collects these objects in its diaryInfoList. Unlike DiaryInfoList, it does
 * not extend MessagesInfo, and it adds dSubTime and headPhoto.
 */
package com.lanbevia.diarycomponent.diary.entity;

import java.io.Serializable;

/**
 * 日志详情实体类
 */
public class DiaryInfo implements Serializable {
    /**
     * Fixed version 1L, so older serialized forms can still be read after compatible field
     * changes, with any new fields left null.
     */
    private static final long serialVersionUID = 1L;
    private String dId;
    /**
     * Both times are plain strings with no format check here, so any parsing or ordering is left
     * to the code that sets and reads them.
     */
    private String dTime;//时间
    private String dSubTime;//提交时间
    private String dContent;
    private String dIdea;
    private String dTurn;
    private String dUserName;
    /**
     * A single string rather than a list; any splitting into separate entries happens outside this
     * class.
     */
    private String dSlaveList;
    private String headPhoto;

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
    }

    public String getdTime() {
        return dTime;
    }

    public void setdTime(String dTime) {
        this.dTime = dTime;
    }

    public String getdSubTime() {
        return dSubTime;
    }

    public void setdSubTime(String dSubTime) {
        this.dSubTime = dSubTime;
    }

    public String getdContent() {
        return dContent;
    }

    public void setdContent(String dContent) {
        this.dContent = dContent;
    }

    public String getdIdea() {
        return dIdea;
    }

    public void setdIdea(String dIdea) {
        this.dIdea = dIdea;
    }

    public String getdTurn() {
        return dTurn;
    }

    public void setdTurn(String dTurn) {
        this.dTurn = dTurn;
    }

    public String getdUserName() {
        return dUserName;
    }

    public void setdUserName(String dUserName) {
        this.dUserName = dUserName;
    }

    public String getdSlaveList() {
        return dSlaveList;
    }

    public void setdSlaveList(String dSlaveList) {
        this.dSlaveList = dSlaveList;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }
}
