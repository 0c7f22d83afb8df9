/*
 * Lazily created singleton whose four methods each open one workflow screen from the calling
 * activity. Every method first records the caller as root activity in the shared C6InfoManger
 * singleton, then starts an explicit Intent. The to-do and dealt lists differ only in target class
 * and the "templateid" extra, "wfToDo" or "wfDealt".
 */
package com.lanbevia.workflow.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.workflow.activity.WorkFLowCategoryActivity;
import com.lanbevia.workflow.activity.WorkFlowDealtListActivity;
import com.lanbevia.workflow.activity.WorkFlowListActivity;
import com.lanbevia.workflow.activity.WorkFlowStartActivity;
import com.lanbevia.workflowcomponetinterface.constants.WFModuleType;
import com.lanbevia.workflowcomponetinterface.interfaces.IStartWorkFlowActivity;

public class StartWorkFlowActivity implements IStartWorkFlowActivity {

	private static StartWorkFlowActivity inst = null;

	/**
	 * Builds the instance on the first call and returns that same one afterwards; the class keeps
	 * no other state, so any instance behaves alike.
	 */
	public static StartWorkFlowActivity getInstance() {
		if (inst == null) {
			inst = new StartWorkFlowActivity();
		}
		return inst;
	}


	@Override
	public void startWorkFlowStartActivity(Activity currentActivity) {
		// Each launcher stores the caller as root activity in C6InfoManger before
		// starting its screen.
		C6InfoManger.getInstance().setRootActivity(currentActivity);
		// The category screen is opened with an explicit class and no extras.
		Intent intent = new Intent();
		intent.setClass(currentActivity, WorkFLowCategoryActivity.class);
		currentActivity.startActivity(intent);
	}

	@Override
	public void startWorkFlowToDoActivity(Activity currentActivity) {
		C6InfoManger.getInstance().setRootActivity(currentActivity);
		Intent intent = new Intent();
		intent.putExtra("templateid", "wfToDo");
		intent.setClass(currentActivity, WorkFlowListActivity.class);
		currentActivity.startActivity(intent);
	}

	@Override
	public void startWorkFlowDealtActivity(Activity currentActivity) {
		C6InfoManger.getInstance().setRootActivity(currentActivity);
		Intent intent = new Intent();
		intent.putExtra("templateid", "wfDealt");
		intent.setClass(currentActivity, WorkFlowDealtListActivity.class);
		currentActivity.startActivity(intent);
	}


    @Override
    public void startIHRMWorkFlowActivity(Activity currentActivity, WFModuleType moduleType) {
        // It passes only the module's model id, under the extra key "appTid".
        C6InfoManger.getInstance().setRootActivity(currentActivity);
        Intent intent = new Intent(currentActivity, WorkFlowStartActivity.class);
        // moduleType must be non-null, or getModelId throws here after the root activity has
        // already been replaced.
        intent.putExtra("appTid", moduleType.getModelId());

        currentActivity.startActivity(intent);

    }
}
