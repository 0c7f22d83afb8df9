/*
 * Request object for reviewing a diary. It identifies the diary by id, owner user code and diary
 * time, and carries the review text, a review type and the users who receive the review. Every
 * value is a string except the recipient list, which holds WorkFlowFieldInfo objects.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;

import java.util.List;

/**
 * @Title: DiarySetIdea.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 点评日志实体对象
 */
public class DiarySetIdea extends MessagesInfo {
    private String diaryId;
    private String ideaContent;
    /**
     * Stored and returned by reference and null until set, so code that iterates it must check for
     * null first.
     */
    private List<WorkFlowFieldInfo>  acceptUserList;//点评人列表
    private String diaryUserCode;
    private String diaryTime;
    /**
     * Kept as a free string; this class checks no allowed values.
     */
    private String ideaType;//点评类型

    public String getIdeaType() {
        return ideaType;
    }

    public void setIdeaType(String ideaType) {
        this.ideaType = ideaType;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getIdeaContent() {
        return ideaContent;
    }

    public void setIdeaContent(String ideaContent) {
        this.ideaContent = ideaContent;
    }

    public List<WorkFlowFieldInfo> getAcceptUserList() {
        return acceptUserList;
    }

    public void setAcceptUserList(List<WorkFlowFieldInfo> acceptUserList) {
        this.acceptUserList = acceptUserList;
    }

    public String getDiaryUserCode() {
        return diaryUserCode;
    }

    public void setDiaryUserCode(String diaryUserCode) {
        this.diaryUserCode = diaryUserCode;
    }

    public String getDiaryTime() {
        return diaryTime;
    }

    public void setDiaryTime(String diaryTime) {
        this.diaryTime = diaryTime;
    }
}
