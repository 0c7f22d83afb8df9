package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanbevia.workflow.entity.WFTemplate;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 流程模板列表适配器，每行显示模板名称。
 * Written in place of the class missing from the first commit; rows reuse wf_pop_item_layout.
 */
public class WorkFlowTypeAdapter extends BaseAdapter {

	private List<WFTemplate> templates;
	private LayoutInflater inflater;

	public WorkFlowTypeAdapter(Context context, List<WFTemplate> templates) {
		this.templates = templates;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return templates.size();
	}

	@Override
	public Object getItem(int position) {
		return templates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View layout = convertView;
		if (layout == null) {
			layout = inflater.inflate(R.layout.wf_pop_item_layout, null);
		}
		TextView name = (TextView) layout.findViewById(R.id.wf_pop_itemname);
		name.setText(templates.get(position).getTemName());
		return layout;
	}

}
