/*
 * Multi-choice list of users for a next step; each row shows a field value with a check box, and
 * the row at selectItem gets a highlighted background. Checked rows are kept in the static map
 * state, keyed by position and holding that row's field value; clicks toggle entries and getView
 * redraws each box from the map. The map is static, so it is shared by every instance and kept
 * when a new adapter is built.
 */
package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.jinher.commonlib.R;

import java.util.HashMap;
import java.util.List;

/**
 * 多选用户列表框数据展示
 * 
 * 
 */
public class WorkFlowNSMAdapter extends BaseAdapter {

	/**
	 * A key being present means that row is checked; the value is the text shown in that row.
	 */
	public static HashMap<Integer, String> state = new HashMap<Integer, String>();// 存放多选值
	private List<WorkFlowFieldInfo> list;// 下一环节实体的链表
	private Context context;
	/**
	 * Fixed at construction and never changed here, so the highlight only moves with a new
	 * adapter.
	 */
	private int selectItem;
	private LayoutInflater inflater;

	public WorkFlowNSMAdapter(List<WorkFlowFieldInfo> lists, Context context,
			int selectItem) {
		// Only replaces a null map; existing picks carry over to this adapter.
		if (state == null) {
			state = new HashMap<Integer, String>();
		}
		this.list = lists;
		this.context = context;
		this.selectItem = selectItem;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlayout = null;
		if (convertView == null) {
			rlayout = (RelativeLayout) inflater.inflate(
					R.layout.workflow_nextstep_itemmult_layout, null);
		} else {
			rlayout = (RelativeLayout) convertView;
		}
		try {
			// The else branch resets recycled rows that were highlighted; with selectItem 0 only
			// row 0 gets the clicked drawable.
			if (position == selectItem) {
				rlayout.setBackgroundResource(R.drawable.wf_listview_item_click);
			} else {
				rlayout.setBackgroundResource(R.drawable.wf_listview_item_bg);
			}
		} catch (NullPointerException e) {
		}

		TextView useView = (TextView) rlayout.findViewById(R.id.wf_nextstep_usm);
		CheckBox checkBox = (CheckBox) rlayout.findViewById(R.id.wf_nextstep_cb);

		checkBox.setTag(position);
		// A click listener, not a change listener, so the setChecked calls below leave the map
		// alone.
		checkBox.setOnClickListener(onClickListener);

		useView.setText(list.get(position).getAppFieldValue());
		if (state.get(position) != null) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		return rlayout;
	}

	// 监听CheckBox并根据原来的状态来设置新的状态
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();

			// Clicking row 3 adds key 3 with its field value; clicking it again removes the key.
			if (state.get(pos) != null) {
				state.remove(pos);

			} else {

				state.put(pos, list.get(pos).getAppFieldValue());

			}
		}
	};
}
