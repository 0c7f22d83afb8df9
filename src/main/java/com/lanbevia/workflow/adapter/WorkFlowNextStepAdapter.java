/*
 * Shows the outgoing steps of a workflow as a list of step names, giving the row at curPosition a
 * selected background and every other row a normal one. curPosition is fixed when the adapter is
 * built and no method here changes it, so moving the mark needs a new adapter.
 */
package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 流程流转界面环节展示列表 <br/>
 * 
 *
 */
public class WorkFlowNextStepAdapter extends BaseAdapter
{
	private List<WorkFlowNextStep> list;
	private Context context;
	/**
	 * Index of the highlighted row; a value outside 0 to size-1, such as -1, highlights none.
	 */
	private int curPosition;
	private LayoutInflater inflater;
	
	/**
	 * 构造函数，新建一个流程流出环节适配器类
	 * 
	 * @param lists
	 * @param context
	 * @param curPosition
	 */
	public WorkFlowNextStepAdapter(List<WorkFlowNextStep> lists, Context context ,int curPosition){
		this.list = lists;
		this.context = context;
		this.curPosition = curPosition;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Entries must be non-null, since getNextStepName is called on this one with no check.
		final WorkFlowNextStep step = (WorkFlowNextStep)list.get(position);
		LinearLayout rlayout = null;
		
		if (convertView == null){
			rlayout = (LinearLayout)inflater.inflate(R.layout.wf_nextstep_stepitem_layout, null);
		}
		else{
			rlayout = (LinearLayout)convertView;
		}
		// 显示环节名称
		TextView stepView = (TextView)rlayout.findViewById(R.id.wf_stepitem);
		stepView.setText(step.getNextStepName());
		
		// 设置当前选中项的显示
		if( position == curPosition ){
			// Both branches set a background, so a recycled row that was highlighted is reset;
			// with curPosition 1 and three steps, only the second row is highlighted.
			rlayout.setBackgroundResource(R.drawable.portal_select_click);
		}else{
			rlayout.setBackgroundResource(R.drawable.tab_mid_nor2);
		}
		return rlayout;
	}

}
