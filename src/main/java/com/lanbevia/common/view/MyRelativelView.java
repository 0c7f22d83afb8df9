package com.lanbevia.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 尺寸变化时（如软键盘弹出、收起）通知监听者的RelativeLayout。
 * Written in place of the class missing from the first commit; members as its callers use them.
 */
public class MyRelativelView extends RelativeLayout {

	private mySizeChange change;

	public interface mySizeChange {
		void onChange(int w, int h, int oldw, int oldh);
	}

	public MyRelativelView(Context context) {
		super(context);
	}

	public MyRelativelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChange(mySizeChange change) {
		this.change = change;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (change != null) {
			change.onChange(w, h, oldw, oldh);
		}
	}
}
