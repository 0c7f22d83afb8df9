package com.lanbevia.workflow.entity;

/**
 * 请假类型。
 * Written in place of the class missing from the first commit; callers name it only as a type.
 */
public class WorkFlowLeaveType {
}
