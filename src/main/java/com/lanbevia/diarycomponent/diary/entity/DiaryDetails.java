package com.lanbevia.diarycomponent.diary.entity;

/**
 * 日志详情。
 * Written in place of the class missing from the first commit; callers name it only as a type.
 */
public class DiaryDetails {
}
