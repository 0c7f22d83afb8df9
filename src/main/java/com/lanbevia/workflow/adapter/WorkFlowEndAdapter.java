/*
 * Lets the user pick several handlers for the end step, each row showing a user name, a step name
 * and a check box. Picks are kept in the static map state, keyed by row position and holding that
 * row's user id; a click on a box adds or removes its entry, and getView rebuilds each box from
 * the map. Because the map is static it is shared by every instance and is not cleared by the
 * constructor, so picks carry over to a new adapter until removed from outside. The divider line
 * is hidden on the last row.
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

import com.lanbevia.workflow.entity.WorkFlwoHandleInfo;
import com.jinher.commonlib.R;

import java.util.HashMap;
import java.util.List;

/**
 * 结束环节选择，链表项的构造<br/>
 * 此模块是处理链表项的checkbox与数据的对应选择<br/>
 * 通过使用HashMap的特性进行选择值的管理<br/>
 * 使用HashMap存储选择项，掉用时可以使用
 * 
 */
public class WorkFlowEndAdapter extends BaseAdapter {

	/**
	 * A key being present means the row at that position is checked; the value is that row's user
	 * id. Keys are positions, so they match the right user only while the list keeps its order.
	 */
	public static HashMap<Integer, String> state = new HashMap<Integer, String>(); // 标记选中的Item项对应CheckBox的状态值
	private List<WorkFlwoHandleInfo> list; // 链表实体列表
	private Context context; // 上下文对象
	private LayoutInflater inflater; // 布局加载器

	/**
	 * 构造函数
	 * 
	 * @param lists
	 * @param context
	 */
	public WorkFlowEndAdapter(List<WorkFlwoHandleInfo> lists, Context context) {
		// Only replaces a map set to null from outside; an existing map and its entries are kept.
		if (state == null) {
			state = new HashMap<Integer, String>();
		}
		this.list = lists;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 获取数据实体量
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * 获取数据实体对象
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取指定位置的Item的ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 构造链表项的View对象
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout rlayout = null;
		if (convertView == null) {
			rlayout = (RelativeLayout) inflater.inflate(
					R.layout.wf_end_item_layout, null);
		} else {
			rlayout = (RelativeLayout) convertView;
		}

		CheckBox checkBox = (CheckBox) rlayout.findViewById(R.id.wf_enditem_checkbox);
		TextView userView = (TextView) rlayout.findViewById(R.id.wf_enditem_username);
		TextView stepView = (TextView) rlayout.findViewById(R.id.wf_enditem_stepname);
		View view=rlayout.findViewById(R.id.line);
		// With 3 entries only position 2 hides its divider; the else branch is needed because a
		// recycled row may carry a hidden divider.
		if(position==list.size()-1){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
		userView.setText(list.get(position).getUserName());
		stepView.setText(list.get(position).getStepName());

		// 监听CheckBox并根据原来的状态来设置新的状态
		checkBox.setTag(position);
		// A click listener rather than a change listener, so the setChecked calls below do not
		// alter the map.
		checkBox.setOnClickListener(onClickListener);

		// 根据state来设置checkbox的选中状况
		if (state.get(position) != null) {
			// Both branches run on every bind, so a recycled box takes the state of its new
			// position.
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		return rlayout;
	}

	/**
	 * 监听CheckBox并根据原来的状态来设置新的状态
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			// Toggles the entry for the clicked row: a present key is removed, an absent one is
			// added with that row's user id, so clicking row 1 twice adds then removes key 1.
			if (state.get(pos) != null) {
				state.remove(pos);
			} else {
				state.put(pos, list.get(pos).getUserId());
			}
		}
	};
}
