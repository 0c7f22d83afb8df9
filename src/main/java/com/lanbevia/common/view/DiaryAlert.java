/*
 * Dialog that lists a menu of diary actions, choosing the string array by diaryType when the
 * dialog is created. setDiaryType must therefore be called before onCreate runs.
 * setOnItemClickListener must be called only after onCreate, because the list view is looked up
 * there.
 */
package com.lanbevia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jinher.commonlib.R;

/**
 *  日志功能菜单
 */
public class DiaryAlert extends Dialog {
    private ListView functionListView ;
    private TextView title ;
    /**
     * The default value falls to the final branch and shows the personal menu, as does any
     * unrecognised type.
     */
    private String diaryType="personal";
    public DiaryAlert(Context context) {
        super(context);
    }

    public DiaryAlert(Context context, int theme) {
        super(context, theme);
    }
    
    public void setDiaryType(String diaryType){
    	this.diaryType=diaryType;
    }

    /**
     * Calling this before onCreate fails because functionListView is still null.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onListener){
        functionListView.setOnItemClickListener(onListener);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diary_function_layout);
        
        title = (TextView) findViewById(R.id.diaryTitle);
        functionListView = (ListView) findViewById(R.id.diaryfunction_listview);
        ArrayAdapter<String> functionAdapter = null;
        title.setText(R.string.diaryfunciont);
        // Type names are compared exactly; "noSee", "all", "save", "attention" and "file" each
        // select their own array.
        if(diaryType.equals("noSee")){
        	functionAdapter = new ArrayAdapter<String>(getContext(),R.layout.diary_function_item_layout,R.id.diary_function_tv,getContext().getResources().getStringArray(R.array.diary_function_noSee));
        }else if(diaryType.equals("all")){
        	functionAdapter = new ArrayAdapter<String>(getContext(),R.layout.diary_function_item_layout,R.id.diary_function_tv,getContext().getResources().getStringArray(R.array.diary_function_all));
        }else if(diaryType.equals("save")){
        	functionAdapter = new ArrayAdapter<String>(getContext(),R.layout.diary_function_item_layout,R.id.diary_function_tv,getContext().getResources().getStringArray(R.array.diary_function_save));
        }else if(diaryType.equals("attention")){
        	functionAdapter = new ArrayAdapter<String>(getContext(),R.layout.diary_function_item_layout,R.id.diary_function_tv,getContext().getResources().getStringArray(R.array.diary_function_attention));
        }else if(diaryType.equals("file")){
        	// The file type replaces the default title set above with an attachment-management
        	// heading.
        	title.setText("附件管理");
        	functionAdapter = new ArrayAdapter<String>(getContext(),R.layout.diary_function_item_layout,R.id.diary_function_tv,getContext().getResources().getStringArray(R.array.manger_download_file));
        }else{
        	functionAdapter = new ArrayAdapter<String>(getContext(),R.layout.diary_function_item_layout,R.id.diary_function_tv,getContext().getResources().getStringArray(R.array.diary_function_personal));
        }
        
        functionListView.setAdapter(functionAdapter);
        // A cache colour hint of 0 (transparent) turns off the solid-colour scrolling
        // optimisation, so the list background shows through while scrolling.
        functionListView.setCacheColorHint(0);
    }
}
