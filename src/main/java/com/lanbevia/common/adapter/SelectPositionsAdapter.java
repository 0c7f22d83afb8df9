/*
 * Shows a list of PositionsInfo as rows with a title and either a checkbox or a radio button,
 * depending on selectType. In "multi" mode, toggling a box copies the new state into that one
 * entry. In any other mode, tapping a radio checks every entry whose getPositionsId equals the
 * tapped one and clears all others. Each view's tag carries its row position, and both handlers
 * redraw the list through notifyDataSetChanged.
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

import com.lanbevia.common.entity.PositionsInfo;
import com.lanbevia.common.util.CompounCheckedNullClickListener;
import com.lanbevia.common.util.Configure;
import com.jinher.commonlib.R;

import java.util.List;

public class SelectPositionsAdapter extends BaseAdapter{
	
	private Context context;
	private LayoutInflater inflater;
	private List<PositionsInfo> infos;
	private CompounCheckedNullClickListener nullClickListener;
	
	/**
	 * Only the exact string "multi" selects checkbox mode; every other value selects the radio
	 * mode.
	 */
	private String selectType = "multi";

	public SelectPositionsAdapter(Context contexts , List<PositionsInfo> info) {
		this.context = contexts;
		this.infos = info;
		inflater = LayoutInflater.from(contexts);
		
		nullClickListener = new CompounCheckedNullClickListener();
	}
	
	public void setSigleOrMulti(String type){
		selectType = type;
	}
	
	@Override
	public int getCount() {
		// The list passed to the constructor must not be null here.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout;
		if (convertView == null) {
			relativeLayout = (RelativeLayout)inflater.inflate(R.layout.selectpositionsitemlayout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		CheckBox selectCheckBox = (CheckBox) relativeLayout.findViewById(R.id.selectpos_item_select_checkbox);
		RadioButton selectRadioButton = (RadioButton) relativeLayout.findViewById(R.id.selectpos_item_select_radio);
		TextView titleView = (TextView) relativeLayout.findViewById(R.id.selectpos_item_title);
		titleView.setText(infos.get(position).getPositionsName());
		// The no-op listener goes on first, so setChecked below cannot run selectMultiListener for
		// a recycled row's stale tag.
		selectCheckBox.setOnCheckedChangeListener(nullClickListener);
		selectRadioButton.setOnCheckedChangeListener(nullClickListener);
		// Both buttons carry the row position; the handlers read it back to find the entry.
		selectCheckBox.setTag(position);
		selectRadioButton.setTag(position);
		if (selectType.equals("multi")) {
			selectCheckBox.setVisibility(android.view.View.VISIBLE);
			selectRadioButton.setVisibility(android.view.View.GONE);
			if (infos.get(position).isChecked()) {
				selectCheckBox.setChecked(true);
			} else {
				selectCheckBox.setChecked(false);
			}
			selectCheckBox.setOnCheckedChangeListener(selectMultiListener);
		} else {
			selectCheckBox.setVisibility(android.view.View.GONE);
			selectRadioButton.setVisibility(android.view.View.VISIBLE);
			if (infos.get(position).isChecked()) {
				selectRadioButton.setChecked(true);
			} else {
				selectRadioButton.setChecked(false);
			}
			// A click listener is used instead of a checked-change one, so only a user tap changes
			// the selection.
			selectRadioButton.setOnClickListener(onClickListener);
		}
		return relativeLayout;
	}
	
	private CompoundButton.OnCheckedChangeListener selectMultiListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag gives the row index, and the entry receives the new state directly.
			int pos = (Integer)buttonView.getTag();
			infos.get(pos).setChecked(isChecked);
			SelectPositionsAdapter.this.notifyDataSetChanged();
		}
	};
	
	private CompoundButton.OnCheckedChangeListener selectSigleListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		}
	};
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Configure.PrintLn("44444");
			int pos = (Integer)v.getTag();
			for(PositionsInfo infoNew : infos){
				// Matching is by getPositionsId, so entries sharing the tapped ID all end up
				// checked.
				if(infoNew.getPositionsId().equals(infos.get(pos).getPositionsId())){
					infoNew.setChecked(true);
				}else{
					infoNew.setChecked(false);
				}
			}
			SelectPositionsAdapter.this.notifyDataSetChanged();
		}
	};

}
