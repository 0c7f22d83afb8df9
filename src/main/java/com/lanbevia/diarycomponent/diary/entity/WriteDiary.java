/*
 * Submission request for a diary. It carries the diaryId from the preview step, the checked
 * content, the diary time, a write type, attachment strings and the template ids. Unlike the
 * result objects in this package, it does not extend MessagesInfo.
 */
package com.lanbevia.diarycomponent.diary.entity;

import java.util.List;

/**
 * @Title: WriteDiary.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 日志提交JOSN对应实体类
 */
public class WriteDiary {
    private String diaryId;  //预览接口数据返回的diaryId
    private String diaryContent; //已检查完成的日志内容（手动编辑+模板数据）
    private String diaryTime;
    /**
     * Write type is a free string; no allowed values are checked here.
     */
    private String writeType;
    /**
     * Stored by reference and may be null. The name keeps the spelling atachmentList, which
     * name-based mapping must match.
     */
    private List<String> atachmentList;
    /**
     * Same string form as TemplateResult.templateIds, so the preview's value can be passed through
     * unchanged.
     */
    private String templateIds;

    public String getDiaryContent() {
        return diaryContent;
    }

    public void setDiaryContent(String diaryContent) {
        this.diaryContent = diaryContent;
    }

    public String getDiaryTime() {
        return diaryTime;
    }

    public void setDiaryTime(String diaryTime) {
        this.diaryTime = diaryTime;
    }

    public String getWriteType() {
        return writeType;
    }

    public void setWriteType(String writeType) {
        this.writeType = writeType;
    }

    public List<String> getAtachmentList() {
        return atachmentList;
    }

    public void setAtachmentList(List<String> atachmentList) {
        this.atachmentList = atachmentList;
    }

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }

    public String getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(String templateIds) {
        this.templateIds = templateIds;
    }
}
