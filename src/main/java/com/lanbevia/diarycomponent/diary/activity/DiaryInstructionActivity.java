/*
 * Lets the user add a comment to a diary entry, either as an instruction or by forwarding it to
 * chosen receivers. The launching intent's extras set the diary fields and the mode through
 * "fromType". In instruction mode the receiver row is hidden. In any other mode
 * SelectCallReceiverActivity opens at once, and the receivers it picks come back through TmpRefer
 * and are shown as a joined list. Submitting builds a DiarySetIdea, sends it with JCSDiaryService
 * through a BaseExcutor, and writes the returned idea or forward text to the local diary database.
 * The activity then returns both texts to its caller and finishes.
 */
package com.lanbevia.diarycomponent.diary.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.activity.SelectCallReceiverActivity;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.diarycomponent.diary.db.JCSDiaryDB;
import com.lanbevia.diarycomponent.diary.entity.DiaryIdeaResult;
import com.lanbevia.diarycomponent.diary.entity.DiarySetIdea;
import com.lanbevia.diarycomponent.diary.webservices.JCSDiaryService;
import com.jinher.commonlib.R;

import java.util.LinkedList;

public class DiaryInstructionActivity extends BaseActivity{
	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	private RelativeLayout relativeLayout;
	/**
	 * Null until the picker returns. It is shared with the picker through TmpRefer under
	 * "receiver" before each launch, and replaced from "conactinfoListfromWork" on RESULT_OK.
	 */
	private LinkedList<WorkFlowFieldInfo> receiverObjList;
	private EditText userSelectText;
	private Button userSelectButton;
	private EditText ideaEditText;
	private String diaryId = "";
	private String diaryUserCode;
	private String fromType;
	private JCSDiaryService service;
	private DiaryIdeaResult ideaResult;
	private JCSDiaryDB dbService;
	private String diaryTime;
	private String userName = "";

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_instruction_layout);
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		relativeLayout = (RelativeLayout) findViewById(R.id.diary_instru_selectLayout);
		userSelectText = (EditText) findViewById(R.id.diary_instru_workuser);
		userSelectButton = (Button) findViewById(R.id.diary_instru_selectuser);
		ideaEditText = (EditText) findViewById(R.id.diary_instru_appIdea);
		init();
	}

	@Override
	public void init(){
		// Precondition: the intent must carry extras that include "fromType", or the equals call
		// below throws.
		Bundle bundle = getIntent().getExtras();
		diaryId = bundle.getString("diaryId");
		diaryUserCode = bundle.getString("diaryUserCode");
		fromType = bundle.getString("fromType");
		diaryTime = bundle.getString("diaryTime");
		// Any value other than "instruction" takes the forward branch here, but the submit button
		// checks only for the exact value "forWard".
		if(fromType.equals("instruction")){
			relativeLayout.setVisibility(View.GONE);
			titleTextView.setText(getString(R.string.diary_instruction));
			saveButton.setText(getString(R.string.submit));
		}else{
			titleTextView.setText(getString(R.string.diary_forward));
			saveButton.setText(getString(R.string.submit));
			// Request code 10; onActivityResult reacts to any request code with RESULT_OK.
			Intent intent = new Intent(DiaryInstructionActivity.this, SelectCallReceiverActivity.class);
			intent.putExtra("fromType", "workFlow");
			TmpRefer.putValue("receiver", this.receiverObjList);
			startActivityForResult(intent, 10);
		}
		handleClick();
	}

	private void handleClick(){
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v){
				DiaryInstructionActivity.this.finish();
			}
		};
		backButton.setOnClickListener(onClickListener);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v){
				Intent intent = new Intent(DiaryInstructionActivity.this, SelectCallReceiverActivity.class);
				intent.putExtra("fromType", "workFlow");
				TmpRefer.putValue("receiver", DiaryInstructionActivity.this.receiverObjList);
				DiaryInstructionActivity.this.startActivityForResult(intent, 10);
			}
		};
		userSelectButton.setOnClickListener(onClickListener);
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Only "forWard" requires at least one receiver; instruction mode submits with
				// whatever receiverObjList holds, possibly null.
				if(fromType.equals("forWard")){
					if(receiverObjList == null || receiverObjList.isEmpty()){
						showToast("请选择接收人");
					}else{
						workFlowDeal();
					}
				}else{
					workFlowDeal();
				}
			}
		};
		saveButton.setOnClickListener(onClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// A cancelled picker leaves the previous selection and text untouched.
		if(resultCode == RESULT_OK){
			receiverObjList = (LinkedList<WorkFlowFieldInfo>) TmpRefer.getValue("conactinfoListfromWork");
			if(receiverObjList != null && receiverObjList.size() > 0){
				StringBuffer buffer = new StringBuffer();
				String acceptUsers = "";
				Log.v("22222222", "" + receiverObjList.size());
				// Shows at most 100 names. With 150 receivers, the first 100 are joined with
				// commas, the trailing comma is cut off, and "..." is appended.
				if(receiverObjList.size() > 100){
					for(int i = 0; i < 100; i++){
						buffer.append(receiverObjList.get(i).getAppFieldValue() + ",");
					}
					acceptUsers = buffer.toString();
					acceptUsers = acceptUsers.substring(0, acceptUsers.length() - 1) + "...";
				}else{
					for(WorkFlowFieldInfo fieldInfo : receiverObjList){
						buffer.append(fieldInfo.getAppFieldValue() + ",");
						Log.v("11111111111", fieldInfo.getAppFieldValue());
					}
					acceptUsers = buffer.toString();
					// Removes the trailing comma, so "A,B," becomes "A,B"; the size check above
					// keeps the buffer non-empty here.
					acceptUsers = acceptUsers.substring(0, acceptUsers.length() - 1);
				}
				userSelectText.setText(acceptUsers);
			}else{
				// An empty returned list clears the displayed receivers.
				userSelectText.setText("");
			}
		}
	}
	/**
	 * executeOnExecutor exists only from API 11, which the SDK check below enforces at runtime.
	 */
	@TargetApi(11)
	private void workFlowDeal(){
		BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)){

			@Override
			public void prepareTask(Void... params){
				super.prepareTask(params);

			}

			@Override
			public void doTask() throws POAException{
				DiarySetIdea diaryIdea = new DiarySetIdea();
				diaryIdea.setAcceptUserList(receiverObjList);
				diaryIdea.setDiaryId(diaryId);
				// Missing or blank input is sent as an empty comment rather than null.
				if(ideaEditText.getText() != null && !ideaEditText.getText().toString().equals("")){
					diaryIdea.setIdeaContent(ideaEditText.getText().toString());
				}else{
					diaryIdea.setIdeaContent("");
				}
				// The mode string itself is sent as the idea type, so the server receives
				// "instruction" or the forward value unchanged.
				diaryIdea.setIdeaType(fromType);
				diaryIdea.setDiaryUserCode(diaryUserCode);
				diaryIdea.setDiaryTime(diaryTime);
				if(service == null){
					service = new JCSDiaryService();
				}
				ideaResult = service
						.setIdeaToDiary(C6InfoManger.getInstance().getAccountSign(), diaryIdea);
				// A null result skips the database write. Forward mode stores the returned turn
				// text and instruction mode the returned idea text, both keyed by the returned
				// diary ID.
				if(ideaResult != null){
					dbService = new JCSDiaryDB();
					if(fromType.equals("forWard")){
						dbService.updateDiaryTrunIdea(DiaryInstructionActivity.this
								.getApplicationContext(), ideaResult.getdId(), ideaResult.getdTurn());
					}else{
						dbService.updateDiaryIdea(DiaryInstructionActivity.this
								.getApplicationContext(), ideaResult.getdId(), ideaResult.getdIdea());
					}
				}
			}

			@Override
			public void success(){
				super.success();
				// The extras "idea" and "trunIdea" are always set, as empty strings when the
				// result or its text is missing, so the caller can read both without null checks.
				Intent intent = new Intent(DiaryInstructionActivity.this, MyDiaryListActivity.class);
				if(ideaResult != null && ideaResult.getdIdea() != null
						&& !ideaResult.getdIdea().equals("")){
					intent.putExtra("idea", ideaResult.getdIdea());
				}else{
					intent.putExtra("idea", "");
				}
				if(ideaResult != null && ideaResult.getdTurn() != null
						&& !ideaResult.getdTurn().equals("")){
					intent.putExtra("trunIdea", ideaResult.getdTurn());
				}else{
					intent.putExtra("trunIdea", "");
				}
				setResult(RESULT_OK, intent);
				if(fromType.equals("instruction")){
					showToast("批示成功");
				}else{
					showToast("转发成功");
				}
				DiaryInstructionActivity.this.finish();
			}

			@Override
			public void fail(String errorMessage){
				// A failure also finishes the activity without setResult, so the caller sees the
				// default cancelled result and the typed comment is lost.
				super.fail(errorMessage);
				DiaryInstructionActivity.this.finish();

			}

		};
		BaseExcutor excutor = new BaseExcutor(workTask);
		// From API 11 the task runs on the shared thread pool, so it doesn't wait behind other
		// AsyncTasks on the serial executor.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			excutor.execute();
		}
	}

	@Override
	protected void onDestroy(){
		// Drops references to the service, receivers, result and database helper, and clears the
		// picker's static list before the superclass teardown.
		System.out.println(getClass().getName() + "    " + "start destroy");
		if(service!= null){
			service=null;
		}
		
		if(receiverObjList != null){
			receiverObjList = null;
		}
		
		if(ideaResult != null){
			ideaResult=null;
		}

		if(dbService != null){
			dbService = null;
		}
		SelectCallReceiverActivity.releaseStaticList();
		super.onDestroy();
	}
	
}
