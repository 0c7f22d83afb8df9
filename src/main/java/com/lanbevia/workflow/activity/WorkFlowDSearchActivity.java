/*
 * Lets the user edit the filter for a search of handled workflow items and hands it back to the
 * caller. init() reads the current filter from the launching intent's extras, pre-fills the title,
 * the initiator and two date ranges, and builds a single-choice dialog of application types. Each
 * date field opens a DatePickerDialog seeded from its own year/month/day fields, which are first
 * re-parsed from the field's text, and the picked date is written back zero-padded. On search,
 * every field is packed into an intent, with empty strings for unset values, and returned through
 * setResult(RESULT_OK) before finishing. onCreate sets the date defaults before init() runs, and
 * the type dialog exists only when a non-empty type list arrived.
 */
package com.lanbevia.workflow.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.workflow.entity.AppTypes;
import com.lanbevia.workflow.entity.WFAppType;
import com.jinher.commonlib.R;

import java.util.Calendar;
import java.util.List;

public class WorkFlowDSearchActivity extends BaseActivity {

	private Button backButton;
	private Button saveButton;
	private TextView titleTextView;
	
	private LinearLayout wfTypeLayout;
	private TextView wfTypeView;
	private EditText wfTitleText;
	private EditText wfBeginNameText;
	private TextView wfbTimeFromView;
	private TextView wfbTimeToView;
	private TextView wfeTimeFromView;
	private TextView wfeTimeToView;
	
	private Button searchButton;
	private List<WFAppType> appTypeList;
	
	/**
	 * Id of the chosen type, set from a matching incoming "appType" extra or from a dialog choice.
	 * Picking the placeholder row does not clear it, but search ignores it whenever the type view
	 * shows the placeholder text.
	 */
	private String appTypeId;
	
	/**
	 * type dialog
	 */
	private AlertDialog alert;
	
	/**
	 * In all four year/month/day groups the months are 0-based (January = 0), as Calendar and
	 * DatePickerDialog expect, while the day fields are 1-based. A group is refreshed from its
	 * text only when its field is clicked.
	 */
	private int etyears; // dealt time "to" year
	private int etmonths; // dealt time "to" month
	private int etdates;
	private int efyears; // dealt time "from" year
	private int efmonths; // dealt time "from" month
	private int efdates;
	private int btyears; // begin time "to" year
	private int btmonths; // begin time "to" month
	private int btdates;
	private int bfyears; // begin time "from" year
	private int bfmonths; // begin time "from" month
	private int bfdates;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wf_dealt_search_layout);
		
		// Without an account id the screen cannot search, so it jumps back to the registered root
		// activity if one exists and closes itself either way.
		if(C6InfoManger.getInstance().getAccountId() == null || C6InfoManger.getInstance().getAccountId().trim().length() == 0){
			if(C6InfoManger.getInstance().getRootActivity() != null){
				Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
	            // CLEAR_TOP reuses the existing root instance and removes the activities stacked
	            // above it.
	            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
			}
	        finish();
	        // Returning here skips the view lookups and init(), so no listeners are ever attached.
	        return;
		}
		
		backButton = (Button) findViewById(R.id.back);
		saveButton = (Button) findViewById(R.id.save);
		titleTextView = (TextView) findViewById(R.id.title);
		
		wfTypeLayout = (LinearLayout) findViewById(R.id.wf_seach_spinner);
		wfTypeView = (TextView) findViewById(R.id.wf_search_typevalue);
		wfTitleText = (EditText) findViewById(R.id.wf_search_titleValue);
		wfBeginNameText = (EditText) findViewById(R.id.wf_search_bnameValue);
		wfbTimeFromView = (TextView) findViewById(R.id.wf_search_begintime_fromvalue);
		wfbTimeToView = (TextView) findViewById(R.id.wf_search_begintime_tovalue);
		wfeTimeFromView = (TextView) findViewById(R.id.wf_search_dealttime_fromvalue);
		wfeTimeToView = (TextView) findViewById(R.id.wf_search_dealttime_tovalue);
		searchButton = (Button) findViewById(R.id.wf_search_button);
		
		// Every picker starts on today's date until its field holds a parsable date.
		Calendar calendar = Calendar.getInstance();
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		
		etyears = year;
		efyears = year;
		btyears = year;
		bfyears = year;
		
		etmonths = month;
		efmonths = month;
		btmonths = month;
		bfmonths = month;
		
		etdates = day;
		efdates = day;
		btdates = day;
		bfdates = day;
		
		// Must run after the defaults above, because the listeners it installs read those fields.
		init();
	}
	
	@Override
	public void init(){
		saveButton.setVisibility(View.GONE);
		titleTextView.setText("已办流程查询");
		// Each key is optional: a null or empty value leaves the layout's own text in place.
		Bundle bundle = getIntent().getExtras();
		String appType = bundle.getString("appType");
		String appTitle = bundle.getString("appTitle");
		String appBUser = bundle.getString("appBUser");
		String appBTimeL = bundle.getString("appBTimeL");
		String appBTimeR = bundle.getString("appBTimeR");
		String appDTimeL = bundle.getString("appDTimeL");
		String appDTimeR = bundle.getString("appDTimeR");
		
		// The type list travels as one serializable wrapper. If it is absent, appTypeList stays
		// null and no type dialog is built.
		AppTypes appTypes = (AppTypes)bundle.getSerializable("apptypelist");
		if(appTitle != null && !appTitle.equals("")){
			wfTitleText.setText(appTitle);
		}
		
		if(appBUser != null && !appBUser.equals("")){
			wfBeginNameText.setText(appBUser);
		}
		
		if(appBTimeL != null && !appBTimeL.equals("")){
			wfbTimeFromView.setText(appBTimeL);
		}
		
		if(appBTimeR != null && !appBTimeR.equals("")){
			wfbTimeToView.setText(appBTimeR);
		}
		
		if(appDTimeL != null && !appDTimeL.equals("")){
			wfeTimeFromView.setText(appDTimeL);
		}
		
		if(appDTimeR != null && !appDTimeR.equals("")){
			wfeTimeToView.setText(appDTimeR);
		}
		
		if(appTypes != null){
			appTypeList = appTypes.getAppTypeList();
		}
		
		if(appTypeList != null && appTypeList.size() > 0){
			if(appType != null && !appType.equals("")){
				for(WFAppType appTypeItem : appTypeList){
					// The loop does not stop at the first match, so with duplicate ids the last
					// matching entry wins.
					if(appTypeItem.getAppTypeId().equals(appType)){
						wfTypeView.setText(appTypeItem.getAppTypeName());
						appTypeId = appTypeItem.getAppTypeId();
					}
				}
			}
			
			// Shows the placeholder when no incoming type filled the view.
			if(wfTypeView.getText().equals("")){
				wfTypeView.setText("请选择");
			}
			
			createTypeDialog();
		}
		
		wfbTimeFromView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-seeds the picker from the field's current yyyy-MM-dd text, with the month
				// part shifted to 0-based, so "07" becomes 6. A non-numeric part or fewer than
				// three parts throws, and the catch keeps whatever values were already set. This
				// can leave the year updated while the month keeps its old value.
				if(wfbTimeFromView.getText() != null && wfbTimeFromView.getText().toString().indexOf("-") > -1){
					try{
						bfyears = Integer.parseInt(wfbTimeFromView.getText().toString().split("-")[0]);
						bfmonths = Integer.parseInt(wfbTimeFromView.getText().toString().split("-")[1]) - 1;
						bfdates = Integer.parseInt(wfbTimeFromView.getText().toString().split("-")[2]);
					}catch(Exception e){
						
					}
				}
				DatePickerDialog dateDialog = new DatePickerDialog(WorkFlowDSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// Pads month and day to two digits: monthOfYear 2 becomes "03", and day 15
						// stays "15". The bf* fields are not updated here, so the next click
						// re-reads them from this text.
						String strMon = ""+(monthOfYear + 1);
						if(strMon.length() == 1){
							strMon = "0"+strMon;
						}
						String strDay = ""+dayOfMonth;
						if(strDay.length() == 1){
							strDay = "0"+strDay;
						}
						wfbTimeFromView.setText(year+"-"+strMon+"-"+strDay);
					}
				}, bfyears, bfmonths, bfdates);
				dateDialog.show();
			}
		});
		
		// Same parse, pick and format cycle as the begin "from" field, but it uses the bt* fields
		// and writes to the begin "to" view.
		wfbTimeToView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wfbTimeToView.getText() != null && wfbTimeToView.getText().toString().indexOf("-") > -1){
					try{
						btyears = Integer.parseInt(wfbTimeToView.getText().toString().split("-")[0]);
						btmonths = Integer.parseInt(wfbTimeToView.getText().toString().split("-")[1]) - 1;
						btdates = Integer.parseInt(wfbTimeToView.getText().toString().split("-")[2]);
					}catch(Exception e){
						
					}
				}
				DatePickerDialog dateDialog = new DatePickerDialog(WorkFlowDSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						String strMon = ""+(monthOfYear + 1);
						if(strMon.length() == 1){
							strMon = "0"+strMon;
						}
						String strDay = ""+dayOfMonth;
						if(strDay.length() == 1){
							strDay = "0"+strDay;
						}
						wfbTimeToView.setText(year+"-"+strMon+"-"+strDay);
					}
				}, btyears, btmonths, btdates);
				dateDialog.show();
			}
		});
		
		// Same cycle for the dealt "from" date, using the ef* fields.
		wfeTimeFromView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wfeTimeFromView.getText() != null && wfeTimeFromView.getText().toString().indexOf("-") > -1){
					try{
						efyears = Integer.parseInt(wfeTimeFromView.getText().toString().split("-")[0]);
						efmonths = Integer.parseInt(wfeTimeFromView.getText().toString().split("-")[1]) - 1;
						efdates = Integer.parseInt(wfeTimeFromView.getText().toString().split("-")[2]);
					}catch(Exception e){
						
					}
				}
				DatePickerDialog dateDialog = new DatePickerDialog(WorkFlowDSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						String strMon = ""+(monthOfYear + 1);
						if(strMon.length() == 1){
							strMon = "0"+strMon;
						}
						String strDay = ""+dayOfMonth;
						if(strDay.length() == 1){
							strDay = "0"+strDay;
						}
						wfeTimeFromView.setText(year+"-"+strMon+"-"+strDay);
					}
				}, efyears, efmonths, efdates);
				dateDialog.show();
			}
		});
		
		// Same cycle for the dealt "to" date, using the et* fields.
		wfeTimeToView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wfeTimeToView.getText() != null && wfeTimeToView.getText().toString().indexOf("-") > -1){
					try{
						etyears = Integer.parseInt(wfeTimeToView.getText().toString().split("-")[0]);
						etmonths = Integer.parseInt(wfeTimeToView.getText().toString().split("-")[1]) - 1;
						etdates = Integer.parseInt(wfeTimeToView.getText().toString().split("-")[2]);
					}catch(Exception e){
						
					}
				}
				DatePickerDialog dateDialog = new DatePickerDialog(WorkFlowDSearchActivity.this, new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						String strMon = ""+(monthOfYear + 1);
						if(strMon.length() == 1){
							strMon = "0"+strMon;
						}
						String strDay = ""+dayOfMonth;
						if(strDay.length() == 1){
							strDay = "0"+strDay;
						}
						wfeTimeToView.setText(year+"-"+strMon+"-"+strDay);
					}
				}, etyears, etmonths, etdates);
				dateDialog.show();
			}
		});
		
		// Leaves without calling setResult, so the caller keeps its previous filter.
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Builds the result intent with all seven keys always present, using the same key names
		// init() reads. This lets the caller pass the result back in unchanged on the next visit.
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WorkFlowDSearchActivity.this, WorkFlowDealtListActivity.class);
				// A type is sent only when the view shows a real type name. The comparison is
				// against the trimmed placeholder text, not against appTypeId.
				if(wfTypeView.getText() != null && !wfTypeView.getText().toString().trim().equals("请选择")){
					intent.putExtra("appType", appTypeId);
				}else{
					intent.putExtra("appType", "");
				}
				// Free-text values are trimmed before sending, and whitespace-only input is sent
				// as an empty string.
				if(wfTitleText.getText() != null && !wfTitleText.getText().toString().trim().equals("")){
					intent.putExtra("appTitle", wfTitleText.getText().toString().trim());
				}else{
					intent.putExtra("appTitle", "");
				}
				if(wfBeginNameText.getText() != null && !wfBeginNameText.getText().toString().trim().equals("")){
					intent.putExtra("appBUser", wfBeginNameText.getText().toString().trim());
				}else{
					intent.putExtra("appBUser", "");
				}
				// Dates are sent as the displayed yyyy-MM-dd text. Nothing checks that "from" is
				// on or before "to".
				if(wfbTimeFromView.getText() != null && !wfbTimeFromView.getText().toString().trim().equals("")){
					intent.putExtra("appBTimeL", wfbTimeFromView.getText().toString().trim());
				}else{
					intent.putExtra("appBTimeL", "");
				}
				if(wfbTimeToView.getText() != null && !wfbTimeToView.getText().toString().trim().equals("")){
					intent.putExtra("appBTimeR", wfbTimeToView.getText().toString().trim());
				}else{
					intent.putExtra("appBTimeR", "");
				}
				if(wfeTimeFromView.getText() != null && !wfeTimeFromView.getText().toString().trim().equals("")){
					intent.putExtra("appDTimeL", wfeTimeFromView.getText().toString().trim());
				}else{
					intent.putExtra("appDTimeL","");
				}
				if(wfeTimeToView.getText() != null && !wfeTimeToView.getText().toString().trim().equals("")){
					intent.putExtra("appDTimeR", wfeTimeToView.getText().toString().trim());
				}else{
					intent.putExtra("appDTimeR","");
				}
				// The component set on this intent does not start anything here. The intent only
				// carries the result data for the caller.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
		// alert is null when no types were supplied, and then tapping the type row does nothing.
		wfTypeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(alert != null){
					alert.show();
				}
			}
		});
	}
	
	/**
	 * init type dialog
	 */
	private void createTypeDialog(){
		// One extra slot holds the placeholder at index 0, so dialog row i maps to
		// appTypeList.get(i - 1). With three types the dialog shows four rows, and row 2 selects
		// the second type.
		final CharSequence[] items = new CharSequence[appTypeList.size() + 1];
		items[0] = "请选择";
		for(int i = 1; i <= appTypeList.size(); i++){
			items[i] = appTypeList.get(i - 1).getAppTypeName();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("流程类别：");
		builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The listener refers to alert, which is assigned at the end of this method before
				// any button can be pressed.
				alert.dismiss();
			}
		});
		// The -1 argument starts with no row checked, even when init() pre-filled a type. The
		// dialog is created once, so later openings show the last checked row.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Row 0 restores the placeholder text, which makes search send an empty type.
				if(item == 0){
					wfTypeView.setText("请选择");
				}else{
					WFAppType type = appTypeList.get(item - 1);
					wfTypeView.setText(type.getAppTypeName());
					appTypeId = type.getAppTypeId();
				}
				alert.dismiss();
			}
		});
		// The dialog is built once and shown again on each tap of the type row.
		alert = builder.create();
	}
}
