/*
 * A LinearLayout that owns a non-focusable PopupWindow holding a drop-down list. The two-argument
 * constructor builds the popup and list, and callers then add an adapter and item listener.
 * setPopWindowSize fits the popup height to the item count, and the showPopWindow overloads anchor
 * the popup to a view or place it at a screen position. dismissDropDown detaches the list from the
 * popup, and each show call reattaches it first.
 */
package com.lanbevia.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jinher.commonlib.R;

public class PopLinerLayout extends LinearLayout{
	
	private PopupWindow mPopup;
	private DropDownListView list;
	
	public PopLinerLayout(Context context) {
		super(context);
	}
	
	public PopLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mPopup = new PopupWindow(context, attrs, android.R.attr.autoCompleteTextViewStyle);
		mPopup.setFocusable(false);
		mPopup.setTouchable(true);//默认为true, 如果希望点击PopWindow外Dismiss,必须为true.
		mPopup.setOutsideTouchable(true);//默认为false,如果希望点击PopWindow外Dismiss,必须为true.
		mPopup.update();
		list = new DropDownListView(context);
		// A zero cache colour hint keeps the list from painting a solid colour behind its items
		// while scrolling, so the popup background stays visible.
		list.setCacheColorHint(0);
        mPopup.setContentView(list);
        mPopup.setWindowLayoutMode(240, 200);
        mPopup.setHeight(160);
        mPopup.setWidth(240);
	}
	
	/**
	 * 
	 * @param nums 条目数量,最多按6条计算高度
	 */
	public void setPopWindowSize(int nums){
		mPopup.setWidth(240);
		Drawable drawable = this.getResources().getDrawable(R.drawable.portal_select_black_bg);
		int h = drawable.getMinimumHeight();
		if(nums > 6){
			mPopup.setHeight(h*6);
		}else{
			mPopup.setHeight(nums*h);
		}
		mPopup.update();
		
	}
	
	public void showPopWindow(View view,int x,int y){
		// dismissDropDown sets the content view to null, so the list is reattached here before
		// showing.
		if(mPopup.getContentView() == null) mPopup.setContentView(list);
		if(!mPopup.isShowing()){//PopWindow非显示状态
			mPopup.showAsDropDown(view,x,y);
		}
	}
	
	/**
	 * The y argument is ignored: the vertical offset is the title bar background's minimum height.
	 * Unlike the other overload, this one does not check isShowing first.
	 */
	public void showPopWindow(View view,int gravity,int x,int y){
		if(mPopup.getContentView() == null) mPopup.setContentView(list);
		Drawable drawable = this.getResources().getDrawable(R.drawable.home_title_bg);
		int h = drawable.getMinimumHeight();
		mPopup.showAtLocation(view,gravity,x,h);//纵向偏移取标题栏背景的高度
		
	}
	
	public boolean isPopupShowing() {
        return mPopup.isShowing();
    }

    public void dismissDropDown() {
        mPopup.dismiss();
        mPopup.setContentView(null);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(isPopupShowing()) {
            mPopup.dismiss();
        }
		return false;
	}
		
	/**
	 * @param l 点击监听
	 */
	public void setClickListener(OnClickListener l) {  
        setOnClickListener(l);  
    }
	
	public void setItemClicker(AdapterView.OnItemClickListener onItemClickListener){
	   list.setOnItemClickListener(onItemClickListener);
	}
	
	public void setAdapter(ListAdapter adapter) {
		list.setAdapter(adapter);  //设置ListView的适配器
    }
	
	 private static class DropDownListView extends ListView {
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
