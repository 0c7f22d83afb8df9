/*
 * Carries a list of CommandDetails entries as one response object, on top of the MessagesInfo
 * members it inherits.
 */
package com.lanbevia.diarycomponent.diary.entity;

import com.lanbevia.common.entity.MessagesInfo;

import java.util.List;

/**
 * @Title: CommndInfo.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 * @Description: 评论内容实体类
 */
public class CommndInfo extends MessagesInfo {
    /**
     * Held by reference, so the getter returns the very list the setter stored and changes made by
     * a caller show up here; it is null until set.
     */
    private List<CommandDetails> commndList;  //评论内容list

    public List<CommandDetails> getCommndList() {
        return commndList;
    }

    public void setCommndList(List<CommandDetails> commndList) {
        this.commndList = commndList;
    }
}
