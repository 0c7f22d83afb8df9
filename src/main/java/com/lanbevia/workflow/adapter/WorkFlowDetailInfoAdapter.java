/*
 * Shows form fields as label and value rows, one per WorkFlowFieldInfo. getView reuses or inflates
 * a row, then writes the field name with a trailing colon and the value beside it. For a null
 * entry nothing is written, so a recycled row keeps its previous label and value.
 */
package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 流程表单展示<br/>
 * 以字段名和字段值展示内容
 * 
 * 
 */
public class WorkFlowDetailInfoAdapter extends BaseAdapter {

	private List<WorkFlowFieldInfo> list; // 显示链表字段信息列表
	private Context context; // 上下文
	/**
	 * Obtained once from the context's system service and reused for every row.
	 */
	private LayoutInflater layoutInflater; // layout与VIEW对象转换器

	/**
	 * 构造函数
	 * 
	 * @param lists
	 * @param context
	 *            上下文对象
	 */
	public WorkFlowDetailInfoAdapter(List<WorkFlowFieldInfo> lists,
			Context context) {
		this.list = lists;
		this.context = context;
		layoutInflater = (LayoutInflater) context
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
		// The entry may be null; the check below leaves the row's texts untouched then.
		final WorkFlowFieldInfo fieldInfo = (WorkFlowFieldInfo) list.get(position);
		LinearLayout rlayout = null;
		if (convertView == null) {
			rlayout = (LinearLayout) layoutInflater.inflate(
					R.layout.workflow_detail_item_layout, null);
		} else {
			rlayout = (LinearLayout) convertView;
		}
		TextView fieldName = (TextView) rlayout
				.findViewById(R.id.wf_detail_fieldName);
		TextView fieldValue = (TextView) rlayout
				.findViewById(R.id.wf_detail_fieldValue);
		// 设置显示内容
		if (fieldInfo != null) {
			// A colon is appended, e.g. "Amount" shows as "Amount:". When the name is null, the
			// label is cleared.
			if (fieldInfo.getAppFieldName() != null)
				fieldName.setText(fieldInfo.getAppFieldName() + ":");
			else
				fieldName.setText("");
			// The value is written as is, with no colon added; a null value leaves the view empty.
			fieldValue.setText(fieldInfo.getAppFieldValue());

		}
		return rlayout;
	}

}
