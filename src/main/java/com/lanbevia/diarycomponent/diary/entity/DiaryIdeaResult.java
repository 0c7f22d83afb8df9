/*
 * Holds three strings for one diary (an id, an idea text and a turn value) alongside the inherited
 * MessagesInfo members, exposed through plain getters and setters.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;

/**
 * @Title: DiaryIdeaResult.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 日志点评JOSN对应实体类
 */
public class DiaryIdeaResult extends MessagesInfo {
    /**
     * The lower-case d prefix gives accessor names such as getdId and setdId, and any name-based
     * mapping has to use that exact spelling.
     */
    private String dId;
    private String dIdea;
    private String dTurn;

    public String getdId() {
        return dId;
    }

    public void setdId(String dId) {
        this.dId = dId;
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
}
