/*
 * Opens the diary component's screens from a caller activity through one shared instance. The list
 * and personal-diary screens are launched only after the caller is registered as root activity
 * with C6InfoManger. The instruction screen is not opened at all; a long toast is shown instead.
 */
package com.lanbevia.diarycomponent.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.diarycomponent.diary.activity.DiaryPersonalActivity;
import com.lanbevia.diarycomponent.diary.activity.MyDiaryListActivity;
import com.lanbevia.diarycomponentinterface.interfaces.IStartDiaryComponentActivity;

public class StartDiaryComponentActivity implements IStartDiaryComponentActivity {
	private static StartDiaryComponentActivity instance = new StartDiaryComponentActivity();

	private StartDiaryComponentActivity() {

	}

	public static StartDiaryComponentActivity getInstance() {
		if (instance == null) {
			instance = new StartDiaryComponentActivity();
		}
		return instance;
	}

	@Override
	public void startMyDiaryListActivity(Activity context) {
		// Registering the caller first lets other screens return to it as the root activity, as
		// the workflow screens do when no account is signed in.
		C6InfoManger.getInstance().setRootActivity(context);
		Intent howToIntent = new Intent();
		howToIntent.setClass(context, MyDiaryListActivity.class);
		context.startActivity(howToIntent);
	}

	@Override
	public void startDiaryWriteActivity(Activity context) {
		C6InfoManger.getInstance().setRootActivity(context);
		Intent intent = new Intent(context, DiaryPersonalActivity.class);
		// Request code 200 is the value the caller sees in onActivityResult when the personal
		// diary screen returns.
		context.startActivityForResult(intent, 200);
	}

	@Override
	public void startDiaryInstructionActivity(Activity context) {
		Toast.makeText(context, "startDiaryInstructionActivity 方法暂未实现！",
				Toast.LENGTH_LONG).show();
	}

}
