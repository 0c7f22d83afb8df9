package com.lanbevia.diarycomponentinterface.interfaces;

import android.app.Activity;

/**
 * The diary screens that the host opens.
 */
public interface IStartDiaryComponentActivity {

	/** 日志箱 */
	void startMyDiaryListActivity(Activity context);

	/** 写日志 */
	void startDiaryWriteActivity(Activity context);

	/** 日志批示 */
	void startDiaryInstructionActivity(Activity context);
}
