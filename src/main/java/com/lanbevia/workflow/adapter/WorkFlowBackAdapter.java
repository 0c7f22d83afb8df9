/*
 * Shows a single-choice list of workflow steps, one row per step with its name and a radio button.
 * The selected row index lives in the field state; getView checks only the row whose position
 * equals it. Checking another button moves state to that row's position and redraws the list,
 * which clears the previous button. Row 0 is selected until the user picks another.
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

import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 流程环节退回选择适配器 <br/>
 * 以单选方式展示可退回的流程环节
 * 
 */
public class WorkFlowBackAdapter extends BaseAdapter {

	/**
	 * Position of the selected row, public so it can be read or preset from outside; starting at 0
	 * means the first step counts as chosen even before any tap.
	 */
	public int state = 0;
	private List<WorkFlowNextStep> list;
	private Context context;
	private LayoutInflater inflater;
	private TextView tView;

	CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only the checked event matters; the unchecked event of the previous button is
			// ignored because the redraw unchecks it anyway.
			if (isChecked) {
				state = (Integer) buttonView.getTag();
				notifyDataSetChanged();

			}
		}
	};

	public WorkFlowBackAdapter(List<WorkFlowNextStep> lists, Context context,
			TextView tView) {
		this.list = lists;
		this.context = context;
		this.tView = tView;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlayout = null;
		if (convertView == null) {
			rlayout = (RelativeLayout) inflater.inflate(
					R.layout.workflow_nextstep_itemsingle_layout, null);
		} else {
			rlayout = (RelativeLayout) convertView;
		}
		TextView useView = (TextView) rlayout.findViewById(R.id.wf_nextstep_uss);
		useView.setText(list.get(position).getNextStepName());
		RadioButton radBtn = (RadioButton) rlayout
				.findViewById(R.id.wf_nextstep_radBtn);
		// The tag carries the row position to the shared listener, since recycled buttons move
		// between rows.
		radBtn.setTag(position);
		// On a recycled button the listener is still attached, so setChecked(true) here can fire
		// it, but the tag was already updated, so it writes the same position back: with state 2,
		// binding row 2 leaves state at 2.
		if (position == state) {
			radBtn.setChecked(true);
		} else {
			radBtn.setChecked(false);
		}
		radBtn.setOnCheckedChangeListener(changeListener);
		return rlayout;
	}
}
