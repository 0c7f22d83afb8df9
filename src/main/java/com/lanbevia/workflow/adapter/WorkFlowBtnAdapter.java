/*
 * Renders a list of workflow buttons, one row per WorkFlowButton, each holding a single Button
 * labelled with the entry's button value. Rows are inflated once and then recycled through
 * convertView, with only the label rewritten. No click listener is set on the buttons here.
 */
package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lanbevia.workflow.entity.WorkFlowButton;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 流程监控处理页面显示按钮布局列表
 *
 *
 */
public class WorkFlowBtnAdapter extends BaseAdapter {

	private List<WorkFlowButton> list;
	private Context context;
	private LayoutInflater inflater;

	public WorkFlowBtnAdapter(List<WorkFlowButton> lists, Context context) {
		this.list = lists;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Entries must be non-null, since getButtonValue is called on this one below with no
		// check.
		final WorkFlowButton buttoninfo = (WorkFlowButton) list.get(position);
		LinearLayout rlayout = null;
		if (convertView == null) {
			rlayout = (LinearLayout) inflater.inflate(
					R.layout.workflow_detail_button_layout, null);
		} else {
			rlayout = (LinearLayout) convertView;
		}
		// 显示按钮值
		Button btnButton = (Button) rlayout
				.findViewById(R.id.b_wf_appbtn);
		btnButton.setText(buttoninfo.getButtonValue());

		return rlayout;
	}

}
