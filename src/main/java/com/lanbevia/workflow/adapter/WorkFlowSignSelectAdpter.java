/*
 * Lists WorkFlowFieldInfo values as names with checkboxes for multi-selection, with no highlighted
 * row. Selections are stored in this class's own public static map state, keyed by position with
 * the field value as the entry. That map is shared by every instance of this class but is separate
 * from WorkFlowSignAdapter.state. The click listener toggles entries, and getView re-reads them on
 * each bind.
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
 * 签到页面签到选择有的layout 的内容
 * 
 */
public class WorkFlowSignSelectAdpter extends BaseAdapter {
    private List<WorkFlowFieldInfo> list;
    private LayoutInflater inflater;
    private Context context;

    public WorkFlowSignSelectAdpter(List<WorkFlowFieldInfo> list, Context context) {

        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recreates the map only if outside code set it to null; existing selections are never
        // cleared here.
        if (state == null) {
            state = new HashMap<Integer, String>();
        }
        RelativeLayout layout = null;
        if (convertView == null) {
            layout = (RelativeLayout) (inflater.inflate(
                    R.layout.workflow_sign_select_item_layout, null));
        } else {
            layout = (RelativeLayout) convertView;

        }

        TextView userName = (TextView) layout.findViewById(R.id.wf_user_name);
        CheckBox box = (CheckBox) layout.findViewById(R.id.wf_user_checkbox);
        // The position tag lets the single shared listener find the row. It is reset on every bind
        // because recycled views change positions.
        box.setTag(position);
        box.setOnClickListener(onClickListener);
        userName.setText(list.get(position).getAppFieldValue());
        // The box state is taken from the map each time, so a recycled checkbox never shows
        // another position's choice.
        if (state.get(position) != null) {
            box.setChecked(true);
        } else {
            box.setChecked(false);
        }
        return layout;
    }

    /**
     * Static, so selections outlive any one adapter instance. Keys are positions, so they refer to
     * different items if the list changes.
     */
    public static HashMap<Integer, String> state = new HashMap<Integer, String>();
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            // Toggles the entry to match the box's new visual state. For example, clicking
            // position 0 twice adds and then removes (0, value).
            if (state.get(position) != null) {
                state.remove(position);
            } else {
                state.put(position, list.get(position).getAppFieldValue());
            }
        }
    };
}
