/*
 * Shows a titled dialog listing diary functions, and picks the string array from the diary type
 * set before the dialog is created. setDiaryType stores the type. onCreate inflates the layout,
 * finds the title and list views and fills the list through an ArrayAdapter.
 * setOnItemClickListener passes item clicks to the caller.
 */
package com.lanbevia.diarycomponent.diary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;

public class DiaryAlert extends Dialog {

	private TextView title;
	private ListView functionListView;
	/**
	 * Defaults to the personal list, which onCreate also uses for any type string it does not
	 * match.
	 */
	private String diaryType = "personal";

	public DiaryAlert(Context context, int theme) {
		super(context, theme);
	}

	public DiaryAlert(Context context) {
		super(context);
	}
	/**
	 * Takes effect only if called before onCreate runs, because the array is chosen once there; a
	 * null type fails at the first equals call.
	 */
	public void setDiaryType (String type){
		this.diaryType = type;
	}

	/**
	 * functionListView is assigned only in onCreate, so call this after the dialog has been
	 * created, for example after show(); before that the field is null.
	 */
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onListener) {
		functionListView.setOnItemClickListener(onListener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_function_layout);
		title = (TextView) findViewById(R.id.diaryTitle);
		functionListView = (ListView) findViewById(R.id.diaryfunction_listview);
		title.setText(R.string.diaryfunciont);
		ArrayAdapter<String> adapter = null;
		// Comparisons are case-sensitive, so "All" falls through to the personal list.
		if (diaryType.equals("noSee")) {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_noSee));
		} else if (diaryType.equals("all")) {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_all));
		} else if (diaryType.equals("save")) {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_save));
		} else if (diaryType.equals("attention")) {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_attention));
		} else if (diaryType.equals("file")) {
			// Replaces the resource title set above for the attachment list.
			title.setText("附件管理");
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.manger_download_file));
		} else {
			adapter = new ArrayAdapter<String>(getContext(),
					R.layout.diary_function_item_layout, R.id.diary_function_tv,
					getContext().getResources().getStringArray(
							R.array.diary_function_personal));
		}
		functionListView.setAdapter(adapter);
		// A zero cache colour hint is transparent, so the list background stays visible while
		// scrolling.
		functionListView.setCacheColorHint(0);
	}
}
