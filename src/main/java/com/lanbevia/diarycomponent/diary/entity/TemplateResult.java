/*
 * Result of building a diary preview from templates. It holds the diaryId to submit with, the
 * preview content, the diary time, the template ids used and the template field entries as
 * WorkFlowFieldInfo objects. Its tDiaryId and templateIds match the diaryId and templateIds fields
 * of WriteDiary, which carries these values back at submission.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;

import java.util.List;

/**
 * @Title: TemplateResult.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 日志模板返回参数
 */
public class TemplateResult extends MessagesInfo {
    private String tDiaryId;   //提交日志返回的diaryId
    private String tDiaryContent; //生成的预览日志内容
    private String tDiaryTime;
    /**
     * All ids are held in one string; any separator between them is set by the producer, not here.
     */
    private String templateIds;
    /**
     * Stored by reference and null until set.
     */
    private List<WorkFlowFieldInfo> templateInfos;

    public List<WorkFlowFieldInfo> getTemplateInfos() {
        return templateInfos;
    }

    public void setTemplateInfos(List<WorkFlowFieldInfo> templateInfos) {
        this.templateInfos = templateInfos;
    }

    /**
     * The t prefix produces accessor names gettDiaryId and settDiaryId, which name-based mapping
     * has to match exactly.
     */
    public String gettDiaryId() {
        return tDiaryId;
    }

    public void settDiaryId(String tDiaryId) {
        this.tDiaryId = tDiaryId;
    }

    public String gettDiaryContent() {
        return tDiaryContent;
    }

    public void settDiaryContent(String tDiaryContent) {
        this.tDiaryContent = tDiaryContent;
    }

    public String gettDiaryTime() {
        return tDiaryTime;
    }

    public void settDiaryTime(String tDiaryTime) {
        this.tDiaryTime = tDiaryTime;
    }

    public String getTemplateIds() {
        return templateIds;
    }

    public void setTemplateIds(String templateIds) {
        this.templateIds = templateIds;
    }
}
