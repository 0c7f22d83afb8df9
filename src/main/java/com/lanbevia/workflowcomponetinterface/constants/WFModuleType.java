package com.lanbevia.workflowcomponetinterface.constants;

/**
 * Modules that start a workflow of their own; each names the template (appTid) it starts.
 */
public enum WFModuleType {

	/** 请假 */
	LEAVE("leave"),

	/** 外出 */
	OUT("out");

	private final String modelId;

	WFModuleType(String modelId) {
		this.modelId = modelId;
	}

	public String getModelId() {
		return modelId;
	}
}
