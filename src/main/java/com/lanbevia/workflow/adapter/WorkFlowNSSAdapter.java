/*
 * Single-choice list of users for a step: each row shows the user's field value and a radio
 * button. The chosen position lives in the public field state; getView checks only the row
 * matching it. When a button becomes checked, the listener copies its tagged position into state
 * and redraws the list, which unchecks the others.
 */
package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 流程环节中用户选择列表展示适配器
 * 
 */
public class WorkFlowNSSAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so the first user is preselected; it is public, so it can be read or set from
	 * outside, and a change made that way shows only after notifyDataSetChanged.
	 */
	public int state = 0; // 选中的
	private List<WorkFlowFieldInfo> list; // 下一环节实体的链表
	private Context context;
	private LayoutInflater inflater;

	/**
	 * 单选按钮监听器
	 */
	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Unchecked events are ignored; the redraw clears the old selection.
			if (isChecked) {
				state = (Integer) buttonView.getTag();
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * 构造函数
	 */
	public WorkFlowNSSAdapter(List<WorkFlowFieldInfo> lists, Context context) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Entries must be non-null, since getAppFieldValue is called on this one with no check.
		WorkFlowFieldInfo userInfo = list.get(position);

		RelativeLayout rlayout = null;
		if (convertView == null) {
			rlayout = (RelativeLayout) inflater.inflate(
					R.layout.workflow_nextstep_itemsingle_layout, null);
		} else {
			rlayout = (RelativeLayout) convertView;
		}
		TextView useView = (TextView) rlayout.findViewById(R.id.wf_nextstep_uss); 
		useView.setText(userInfo.getAppFieldValue()); // 显示用户名称

		RadioButton radBtn = (RadioButton) rlayout
				.findViewById(R.id.wf_nextstep_radBtn); // 下一步骤选择按钮
		// The tag holds the position so the shared listener knows which row fired.
		radBtn.setTag(position);
		// A rebound button may still carry the listener, so this setChecked can fire it, but it
		// then writes the same position back into state.
		if (position == state) {
			radBtn.setChecked(true);
		} else {
			radBtn.setChecked(false);
		}
		radBtn.setOnCheckedChangeListener(changeListener);

		return rlayout;
	}
}
