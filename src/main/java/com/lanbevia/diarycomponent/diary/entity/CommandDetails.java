package com.lanbevia.diarycomponent.diary.entity;

/**
 * 评论内容。
 * Written in place of the class missing from the first commit; callers name it only as a type.
 */
public class CommandDetails {
}
