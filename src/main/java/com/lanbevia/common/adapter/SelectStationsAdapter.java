/*
 * Lists StationInfo entries as rows, each with a title and either a check box or a radio button,
 * depending on the select type. Checked state lives in the StationInfo objects themselves, so the
 * list given to the constructor is edited in place. In "multi" mode each check box sets only its
 * own entry. In any other mode, a radio click checks every entry sharing the clicked entry's
 * station id and clears the rest. Each change calls notifyDataSetChanged, so rows are rebuilt from
 * the updated entries.
 */
package com.lanbevia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.StationInfo;
import com.lanbevia.common.util.CompounCheckedNullClickListener;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 受控选择项  一般为单位 站点 组织 等等
 */
public class SelectStationsAdapter extends BaseAdapter {

    private Context                          context;
    private List<StationInfo>                infos;
    private LayoutInflater                   inflater;
    private CompounCheckedNullClickListener  nullClickListener;
    /**
     * Defaults to "multi"; any other value makes getView show radio buttons.
     */
    private String                           selectType = "multi";

    public SelectStationsAdapter(Context contexts, List<StationInfo> info) {
        context = contexts;
        infos = info;
        inflater = LayoutInflater.from(context);
        nullClickListener = new CompounCheckedNullClickListener();
    }

    /**
     * Takes effect the next time getView builds rows; this call does not redraw anything itself.
     */
    public void setSigleOrMulti(String type){
        selectType = type;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unused")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout relativeLayout = null;
        // A recycled row is reused as is, so its tags and listeners are overwritten below.
        if (convertView == null) {
            relativeLayout = (RelativeLayout) inflater.inflate(R.layout.seletstationsitemlayout, null);
        } else {
            relativeLayout = (RelativeLayout) convertView;
        }
        CheckBox checkBox = (CheckBox) relativeLayout.findViewById(R.id.selectstation_item_select_checkbox);
        RadioButton radioButton = (RadioButton) relativeLayout.findViewById(R.id.selectstation_item_select_radio);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.selectstation_item_title);

        
        textView.setText(infos.get(position).getStationName());
        // nullClickListener is put in before setChecked runs. Otherwise selectMultiListener, which
        // a recycled row may still carry, would fire during binding and call notifyDataSetChanged
        // from inside getView.
        checkBox.setOnCheckedChangeListener(nullClickListener);
        radioButton.setOnCheckedChangeListener(nullClickListener);
        // The tag holds the row position so the shared listeners can find the entry; it is set on
        // every bind because rows are recycled.
        checkBox.setTag(position);
        radioButton.setTag(position);
        
        if (selectType.equals("multi")) {
            checkBox.setVisibility(View.VISIBLE);
            radioButton.setVisibility(View.GONE);
            if (infos.get(position).isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(selectMultiListener);

        } else {
            checkBox.setVisibility(View.GONE);
            radioButton.setVisibility(View.VISIBLE);
            if (infos.get(position).isChecked()) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            // In single mode a click, not a checked-change event, updates the data; the radio
            // button's shown state is then redrawn from the flags.
            radioButton.setOnClickListener(onClickListener);

        }

        return relativeLayout;
    }

    private CompoundButton.OnCheckedChangeListener selectMultiListener = new CompoundButton.OnCheckedChangeListener() {
                                                            
                                                            @Override
                                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                                int pos = (Integer) buttonView.getTag();
                                                                infos.get(pos).setChecked(isChecked);
                                                                notifyDataSetChanged();
                                                            }
                                                        };
    private CompoundButton.OnCheckedChangeListener selectSigleListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            
        }
    };
    
    private View.OnClickListener   onClickListener    = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Matching is by station id, not by position. For example, with ids A, B, A and a
            // click on row 2, rows 0 and 2 become checked and row 1 is cleared.
            int pos = (Integer) v.getTag();
            for (StationInfo infoNew : infos) {
                if (!infoNew.getStationId().equals(infos.get(pos).getStationId()))
               {
                    infoNew.setChecked(false);
                } else {
                    infoNew.setChecked(true);
                }
            }
            notifyDataSetChanged();
        }
    };
}
