/*
 * Response for listing a user's diaries: a list of DiaryInfo entries plus summary strings for the
 * first diary type, a management flag for the last entry, and the submission times of the first
 * and last entries. Nothing here derives these summary values from the list, so they hold whatever
 * the filling code sets.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

/**
 * @Title: MyDiaryNew.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 我的日志JOSN对应实体类
 */
public class MyDiaryNew extends MessagesInfo {

    private String firstDiaryType; //第一个日志类型
    /**
     * Flag held as a string; this class defines no accepted values for it.
     */
    private String manageDiary; //最后一条日志管理标志位
    private String maxDiarySubTime; //最后一条日志提交时间
    private String minDiarySubTime; //第一条日志提交时间
    /**
     * Holds DiaryInfo objects, which carry dSubTime and headPhoto, rather than DiaryInfoList
     * objects.
     */
    private List<DiaryInfo> diaryInfoList; //日志信息List

    public String getManageDiary() {
        return manageDiary;
    }

    public void setManageDiary(String manageDiary) {
        this.manageDiary = manageDiary;
    }

    public String getMaxDiarySubTime() {
        return maxDiarySubTime;
    }

    public void setMaxDiarySubTime(String maxDiarySubTime) {
        this.maxDiarySubTime = maxDiarySubTime;
    }

    public String getMinDiarySubTime() {
        return minDiarySubTime;
    }

    public void setMinDiarySubTime(String minDiarySubTime) {
        this.minDiarySubTime = minDiarySubTime;
    }

    public List<DiaryInfo> getDiaryInfoList() {
        return diaryInfoList;
    }

    public void setDiaryInfoList(List<DiaryInfo> diaryInfoList) {
        this.diaryInfoList = diaryInfoList;
    }

    public String getFirstDiaryType() {
        return firstDiaryType;
    }

    public void setFirstDiaryType(String firstDiaryType) {
        this.firstDiaryType = firstDiaryType;
    }
}
