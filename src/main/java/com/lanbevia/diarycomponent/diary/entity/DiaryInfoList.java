/*
 * Serializable diary record with the same id, time, content, idea, turn, user name and slave-list
 * strings as DiaryInfo. It extends MessagesInfo and lacks the submission time and head photo.
 * Despite its name, it holds one entry, not a collection.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.io.Serializable;

/**
 * 日志详情实体类
 */
public class DiaryInfoList extends MessagesInfo implements Serializable {
    /**
     * Fixed serialization version 1L, also returned by the static getSerialversionuid accessor.
     */
    private static final long serialVersionUID = 1L;
    private String dId;
    private String dTime;
    private String dContent;
    private String dIdea;
    private String dTurn;
    private String dUserName;
    private String dSlaveList;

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

    /**
     * Static, so it is not an instance bean property; it only returns the constant 1L.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
