/*
 * An EditText subclass that hosts a drop-down list of suggestions in a non-focusable PopupWindow,
 * so typing stays in the edit text. Only the constructor used for XML inflation (Context plus
 * AttributeSet) builds the popup and its list. Callers then attach an adapter and an item listener
 * to that list. No code here shows the popup.
 */
package com.lanbevia.common.view;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

public class MultiLineEditText extends EditText{
	protected PopupWindow mPopup;
	DropDownListView list;
	
	public MultiLineEditText(Context context) {
		super(context);
	}
	
	public MultiLineEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * This is the only constructor that creates mPopup and list, so setItemClicker and setAdapter
	 * need the view to be built through it, as XML inflation does.
	 */
	public MultiLineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflate = LayoutInflater.from(context);
		
		mPopup = new PopupWindow(context, attrs, android.R.attr.autoCompleteTextViewStyle);
		list = new DropDownListView(context);
		// A non-focusable popup leaves input focus and the soft keyboard with this EditText while
		// the list is open.
		mPopup.setFocusable(false);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.update();
        mPopup.setContentView(list);
        // Width follows the anchor's parent; the setHeight and setWidth calls below set the plain
        // size values.
        mPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        mPopup.setHeight(140);
        mPopup.setWidth(320);
       
	}
	
	/**
	 * @param l 点击监听
	 */
	public void setClickListener(OnClickListener l) {  
        setOnClickListener(l);  
    }
	
	/**
	 * @param tw  传递的是文本变化的监听
	 */
	public void setTextWatcher(TextWatcher tw){
		addTextChangedListener(tw);
	}
	
	public void setItemClicker(AdapterView.OnItemClickListener onItemClickListener){
	   list.setOnItemClickListener(onItemClickListener);
	}
	
	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);  //设置ListView的适配器
    }
	/**
	 * 下拉列表始终报告自己拥有焦点。
	 */
	public static class DropDownListView extends ListView {
        private boolean mListSelectionHidden;

        /**
         * Creates a new list view wrapper.
         *
         * @param context this view's context
         */
        public DropDownListView(Context context) {
            super(context, null, android.R.attr.dropDownListViewStyle);
        }

        @Override
        public boolean isInTouchMode() {
            // mListSelectionHidden starts false, so this returns the framework's own touch-mode
            // state.
            return mListSelectionHidden || super.isInTouchMode();
        }

        @Override
        public boolean hasWindowFocus() {
            return true;
        }

        @Override
        public boolean isFocused() {
            return true;
        }

        @Override
        public boolean hasFocus() {
            return true;
        }
    }
}
