/*
 * Wraps a list of ReadPersonDetails for a reader-list response, on top of the MessagesInfo members
 * it inherits.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

/**
 * @Title: ReadPersonInfo.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 阅读人员实体
 */

public class ReadPersonInfo extends MessagesInfo {
    /**
     * The field is named personDetails, but its accessors are getReadPersonDetails and
     * setReadPersonDetails, so bean-style mapping sees the property readPersonDetails.
     */
    private List<ReadPersonDetails> personDetails;

    public List<ReadPersonDetails> getReadPersonDetails() {
        return personDetails;
    }

    public void setReadPersonDetails(List<ReadPersonDetails> readPersonDetails) {
        this.personDetails = readPersonDetails;
    }
}
