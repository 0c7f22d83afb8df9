/*
 * Plain pair of a diary type id and its display name, with no superclass members and no
 * serialization support.
 */
package com.lanbevia.diarycomponent.diary.entity;

/**
 * @Title: DiaryType.java
 * @Package com.lanbevia.diarycomponent.diary.entity
 */
public class DiaryType {
    /**
     * Both values are strings; the id is neither parsed nor validated here.
     */
    private String dTypeId;
    private String dTypeName;

    public String getdTypeId() {
        return dTypeId;
    }

    public void setdTypeId(String dTypeId) {
        this.dTypeId = dTypeId;
    }

    public String getdTypeName() {
        return dTypeName;
    }

    public void setdTypeName(String dTypeName) {
        this.dTypeName = dTypeName;
    }
}
