/*
 * Supplies a list view with one row per string in the given list, each row a text label showing
 * that string. The list is kept by reference rather than copied, so the row count and texts follow
 * whatever that list holds when the view asks for them.
 */
package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jinher.commonlib.R;

import java.util.List;

/**
 * 表单按钮列表适配器
 * 
 */
public class WfDetailPopAdapter extends BaseAdapter{

	private List<String> btnNames;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * The inflater is built once here from the context and reused by every getView call.
	 */
	public  WfDetailPopAdapter(Context context,List<String> btnLists){
		this.mContext=context;
		this.btnNames=btnLists;
		inflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return btnNames.size();
	}

	@Override
	public Object getItem(int position) {
		return btnNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout = null;
		// A recycled row is reused as is and only its label text is overwritten; a new row is
		// inflated with no parent view.
		if(convertView==null)
		{
			layout= (LinearLayout) inflater.inflate(R.layout.wf_pop_item_layout, null);
		}else {
			layout=(LinearLayout)convertView;
		}
		TextView name=(TextView)layout.findViewById(R.id.wf_pop_itemname);
		name.setText(btnNames.get(position));
		return layout;
	}

}
