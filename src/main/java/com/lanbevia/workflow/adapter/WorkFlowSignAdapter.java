/*
 * Lists WorkFlowFieldInfo values with a checkbox on each row for multi-selection, and gives the
 * row at selectItem a click-style background. Checked rows are recorded in the public static map
 * state, keyed by position with the field value as the entry. Because the map is static, every
 * instance shares it, and nothing here clears it, so selections carry over into a new adapter. The
 * click listener toggles entries, and getView reads them back to set each box's checked state.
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
public class WorkFlowSignAdapter extends BaseAdapter {
    private List<WorkFlowFieldInfo> list;
    private LayoutInflater inflater;
    /**
     * The position whose row gets the highlighted background; it is fixed at construction.
     */
    private int selectItem;
    private Context context;

    public WorkFlowSignAdapter(List<WorkFlowFieldInfo> list, Context context,
            int selectItem) {
        // state is already initialized where it is declared, so this branch runs only if outside
        // code set it to null. Existing entries are kept.
        if (state == null) {
            state = new HashMap<Integer, String>();
        }
        this.list = list;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout layout = null;
        if (convertView == null) {
            layout = (RelativeLayout) (inflater.inflate(
                    R.layout.workflow_nextstep_itemmult_layout, null));
        } else {
            layout = (RelativeLayout) convertView;

        }
        try {
            if (position == selectItem) {
                layout.setBackgroundResource(R.drawable.wf_listview_item_click);
            } else {
                layout.setBackgroundResource(R.drawable.wf_listview_item_bg);
            }
        } catch (NullPointerException e) {
        }

        TextView usm = (TextView) layout.findViewById(R.id.wf_nextstep_usm);
        CheckBox box = (CheckBox) layout.findViewById(R.id.wf_nextstep_cb);
        // The tag carries the position so that the one shared listener knows which row was
        // clicked. It is rewritten on every bind because recycled views move between positions.
        box.setTag(position);
        box.setOnClickListener(onClickListener);
        usm.setText(list.get(position).getAppFieldValue());
        // The checked state comes only from the map, not from the recycled view, so each box shows
        // its own position's state.
        if (state.get(position) != null) {
            box.setChecked(true);
        } else {
            box.setChecked(false);
        }

        return layout;
    }

    /**
     * Keyed by position rather than by item. If the list changes order, existing entries then
     * point at different items.
     */
    public static HashMap<Integer, String> state = new HashMap<Integer, String>();
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The click has already flipped the box visually; this toggle keeps the map in step.
            // For example, a first click on position 2 stores (2, value), and a second click
            // removes it.
            int position = (Integer) view.getTag();
            if (state.get(position) != null) {
                state.remove(position);
            } else {
                state.put(position, list.get(position).getAppFieldValue());
            }
        }
    };
}
