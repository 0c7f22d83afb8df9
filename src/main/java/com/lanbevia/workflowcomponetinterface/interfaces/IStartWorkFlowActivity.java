package com.lanbevia.workflowcomponetinterface.interfaces;

import android.app.Activity;

import com.lanbevia.workflowcomponetinterface.constants.WFModuleType;

/**
 * The workflow screens that the host opens.
 */
public interface IStartWorkFlowActivity {

	/** 发起流程 */
	void startWorkFlowStartActivity(Activity currentActivity);

	/** 待办流程 */
	void startWorkFlowToDoActivity(Activity currentActivity);

	/** 已办流程 */
	void startWorkFlowDealtActivity(Activity currentActivity);

	/** 发起模块的流程（请假、外出） */
	void startIHRMWorkFlowActivity(Activity currentActivity, WFModuleType moduleType);
}
