package com.lanbevia.common.entity;

import java.io.Serializable;

/**
 * 单个模块的信息，RowModuleInfo中的一项。
 * Written in place of the class missing from the first commit; no caller reads a member of it.
 */
public class SingleModuleInfo implements Serializable {
}
