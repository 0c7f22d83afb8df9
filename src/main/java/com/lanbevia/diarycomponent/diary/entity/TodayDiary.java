/*
 * Answer to whether a diary is due today, carried as a list of strings plus the inherited
 * MessagesInfo members.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

/**
 * @Title: TodayDiary.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 判断当天是否需要写日志JOSN对应实体类
 */
public class TodayDiary extends MessagesInfo {
    /**
     * Null until set; the meaning of each string is decided by the code that fills it.
     */
    private List<String> diaryInfo;

    public List<String> getDiaryInfo() {
        return diaryInfo;
    }

    public void setDiaryInfo(List<String> diaryInfo) {
        this.diaryInfo = diaryInfo;
    }
}
