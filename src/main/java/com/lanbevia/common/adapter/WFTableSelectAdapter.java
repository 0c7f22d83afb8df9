/*
 * Shows WFTableRowInfo rows in an expandable list. Each row is a group headed by its first
 * column's value, with a check box or radio button, and its columns are the children, shown as
 * title and value pairs. Selection lives in the rows' own checked flags, edited in place in the
 * list given to the constructor. In "multi" mode each check box sets only its own row; in any
 * other mode a radio click checks the clicked row and clears all others by position. Every change
 * calls notifyDataSetChanged so group views are rebuilt from the flags.
 */
package com.lanbevia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.WFTableRowInfo;
import com.jinher.commonlib.R;

import java.util.List;

public class WFTableSelectAdapter extends BaseExpandableListAdapter {
    private List<WFTableRowInfo>             rowInfos;
    private Context                          contexts;
    private LayoutInflater                   inflater;
    /**
     * Fixed at construction; "multi" gives check boxes, any other value gives radio buttons.
     */
    private String                           selectType;

    public WFTableSelectAdapter(Context context, List<WFTableRowInfo> rowInfo, String type) {
        contexts = context;
        rowInfos = rowInfo;
        selectType = type;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return rowInfos.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every column becomes a child, including the first, which also titles the group.
        return rowInfos.get(groupPosition).getColumInfos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group item is the first column's value, so each row needs at least one column or
        // get(0) throws.
        return rowInfos.get(groupPosition).getColumInfos().get(0).getColumValue();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return rowInfos.get(groupPosition).getColumInfos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; since hasStableIds returns false, the list does not rely on
        // them to track items across changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call, ignoring convertView. setChecked therefore
        // runs while no listener is attached, and the listener set afterwards is not fired by
        // binding.
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.wftableitemgrouplayout, null);
        TextView titleView = (TextView) relativeLayout.findViewById(R.id.wftgroupvalue);
        CheckBox checkBox = (CheckBox) relativeLayout.findViewById(R.id.wftgroup_select_checkbox);
        RadioButton radioButton = (RadioButton) relativeLayout.findViewById(R.id.wftgroup_select_radio);

        if (selectType.equals("multi")) {
            checkBox.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);
            if (rowInfos.get(groupPosition).isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // orgSelectedListener reads this group position back to find the row.
            checkBox.setTag(groupPosition);
            checkBox.setOnCheckedChangeListener(orgSelectedListener);

        } else {
            checkBox.setVisibility(View.GONE);
            radioButton.setVisibility(View.VISIBLE);
            
            if (rowInfos.get(groupPosition).isChecked()) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioButton.setTag(groupPosition);
            radioButton.setOnClickListener(onClickListener);

        }

        titleView.setText(rowInfos.get(groupPosition).getColumInfos().get(0).getColumValue());
        return relativeLayout;
    }

    private CompoundButton.OnCheckedChangeListener orgSelectedListener = new CompoundButton.OnCheckedChangeListener() {
                                                          @Override
                                                         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                              // Copies the check box state into the row's flag;
                                                              // the redraw then rebuilds every group view from the
                                                              // flags.
                                                              int pos = (Integer) buttonView.getTag();
                                                              if (isChecked) {
                                                              rowInfos.get(pos).setChecked(true);
                                                              } else {
                                                              rowInfos.get(pos).setChecked(false);
                                                              }
                                                              notifyDataSetChanged();
                                                         }
                                                     };
    private View.OnClickListener   onClickListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            // Single choice by index. With three rows and a click on group 1, rows 0 and 2 are set
            // false and row 1 true, leaving exactly one row checked.
            for (int i = 0; i < rowInfos.size(); i++) {
                if (i == pos) {
                    rowInfos.get(i).setChecked(true);
                } else {
                    rowInfos.get(i).setChecked(false);
                }
            }
            notifyDataSetChanged();
        }
    };

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        // Unlike group views, child views are recycled; only their texts are set, so nothing from
        // an earlier bind needs undoing.
        if (convertView == null) {
            layout = (LinearLayout) inflater.inflate(R.layout.wftableitemchildlayout, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        TextView titleView = (TextView) layout.findViewById(R.id.wftchildtitle);
        TextView valueView = (TextView) layout.findViewById(R.id.wftchildvalue);
        // For example, a column titled Name with value X shows "Name:" in one view and "X" in the
        // other.
        titleView.setText(rowInfos.get(groupPosition).getColumInfos().get(childPosition).getColumTitle() + ":");
        valueView.setText(rowInfos.get(groupPosition).getColumInfos().get(childPosition).getColumValue());

        return layout;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are shown for reading only and cannot be selected.
        return false;
    }
}
