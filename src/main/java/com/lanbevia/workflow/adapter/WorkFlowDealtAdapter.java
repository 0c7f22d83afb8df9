/*
 * Lists processing opinions, one row per WorkFlowDealInfo with three text lines: the opinion
 * content, the step name joined to the handler's name with a hyphen, and the handling time. Rows
 * are recycled through convertView, and for a null entry none of the three texts are written, so a
 * recycled row keeps what it showed before.
 */
package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevia.workflow.entity.WorkFlowDealInfo;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 处理意见展示 <br/>
 * 
 * 
 */
public class WorkFlowDealtAdapter extends BaseAdapter {

	private List<WorkFlowDealInfo> list; // 显示链表信息列表
	private Context context; // 上下文
	private LayoutInflater inflater; // layout资源转换对象

	/**
	 * 构造函数
	 * 
	 * @param lists
	 * @param context
	 */
	public WorkFlowDealtAdapter(List<WorkFlowDealInfo> lists, Context context) {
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
		// The entry may be null; the check below skips filling the texts in that case.
		final WorkFlowDealInfo fieldInfo = (WorkFlowDealInfo) list.get(position);
		LinearLayout rlayout = null;
		if (convertView == null) {
			rlayout = (LinearLayout) inflater.inflate(
					R.layout.workflow_dealt_item_layout, null);
		} else {
			rlayout = (LinearLayout) convertView;
		}
		TextView dealOpition = (TextView) rlayout
				.findViewById(R.id.wf_dealt_Idea);
		TextView appStep = (TextView) rlayout
				.findViewById(R.id.wf_dealt_appstep);
		TextView appTime = (TextView) rlayout.findViewById(R.id.wf_dealt_time);
		// 设置显示内容
		if (fieldInfo != null) {
			dealOpition.setText(fieldInfo.getAppIcontent());
			// Example: step "Review" and user "Admin" show as "Review-Admin"; a null part appears
			// as the text "null" through string concatenation.
			appStep.setText(fieldInfo.getAppDname() + "-"
					+ fieldInfo.getAppDuserName());
			appTime.setText(fieldInfo.getAppDealTime());
		}
		return rlayout;
	}
}
