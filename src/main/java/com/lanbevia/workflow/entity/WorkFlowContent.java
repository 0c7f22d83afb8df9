package com.lanbevia.workflow.entity;

import com.lanbevia.common.entity.MessagesInfo;

/**
 * Adds the appended text, appContent, to the fields inherited from MessagesInfo. It stays null
 * until set.
 */
public class WorkFlowContent extends MessagesInfo {
        
    /**
     * 附文
     */
    private String appContent;

    /**
     * 附文获取的get方法
     * @return 返回附文
     */
	public String getAppContent() {
		return appContent;
	}

	/**
	 * 附文设置成set方法
	 * @param appContent appContent 设置的附文
	 */
	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}

}
