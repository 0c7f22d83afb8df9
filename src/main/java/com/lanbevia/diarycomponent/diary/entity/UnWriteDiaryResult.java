/*
 * Carries the count of unwritten diary days as a string, so callers must parse it before any
 * arithmetic and handle null or non-numeric values.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;

public class UnWriteDiaryResult extends MessagesInfo {
    private String unWriteDays;   //未写日志数量

    public String getUnWriteDays() {
        return unWriteDays;
    }

    public void setUnWriteDays(String unWriteDays) {
        this.unWriteDays = unWriteDays;
    }
}
