/*
 * Result of submitting a diary. It echoes the diaryId sent by the client, names the summary
 * supplier in diarySlave and records the submission time as a string, alongside the inherited
 * MessagesInfo members.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;

/**
 * @Title: DiaryReturn.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 提交日志返回实体类
 */
public class DiaryReturn extends MessagesInfo {
    private String diarySlave;    //总结供应方
    private String diaryId;  //前台提交的diaryId
    /**
     * String form of the submission time; no format is enforced here.
     */
    private String diarySubTime;

    public String getDiaryId() {
        return diaryId;
    }

    public void setDiaryId(String diaryId) {
        this.diaryId = diaryId;
    }


    public String getDiarySlave() {
        return diarySlave;
    }

    public void setDiarySlave(String diarySlave) {
        this.diarySlave = diarySlave;
    }

    public String getDiarySubTime() {
        return diarySubTime;
    }

    public void setDiarySubTime(String diarySubTime) {
        this.diarySubTime = diarySubTime;
    }
}
