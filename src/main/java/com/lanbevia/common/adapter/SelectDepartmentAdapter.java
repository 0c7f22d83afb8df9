/*
 * Shows a department tree held as a flat list of ContactInfoNew. getLever gives the depth, and
 * descendants must directly follow their parent. Only entries whose getIsShowing is 1 are listed:
 * prepareCount maps each visible position to its orgList index in arrayList. It runs in the
 * constructor and on every notifyDataSetChanged, so getCount, getItem and getView follow each fold
 * or unfold. Every listener reads an orgList index from its view's tag, changes entry flags, then
 * calls notifyDataSetChanged to rebuild the mapping and redraw.
 */
package com.lanbevia.common.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.util.CompounCheckedNullClickListener;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDepartmentAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private final List<ContactInfoNew> orgList;

	/**
	 * count equals arrayList.size(): the number of showing entries at the last prepareCount.
	 */
	private int count = 0;
	private ArrayList<Integer> arrayList = new ArrayList<Integer>();
	/**
	 * "multi" shows checkboxes; any other value shows radio buttons with single-choice handling.
	 */
	private String selectType = "multi";
	private boolean isRelatedChild = true;// 选择的部门及所属子部门是否需要全部选中

	private CompounCheckedNullClickListener nullClickListener;
	
	public SelectDepartmentAdapter(Context context, List<ContactInfoNew> contacttList){
		inflater = LayoutInflater.from(context);
		this.orgList = contacttList;
		this.context = context;
		nullClickListener = new CompounCheckedNullClickListener();
		prepareCount();
	}
	public void setSigleOrMulti(String type){
		selectType = type;
	}

	public void setRelatedChild(boolean isRelated){
		isRelatedChild = isRelated;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The mapping must be rebuilt before super notifies observers, because the list asks
		// getCount and getView again right after.
		prepareCount();
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return count;
	}
	
	public Object getItem(int position) {
		// position is a visible row, translated through arrayList into the full orgList.
		return orgList != null && !orgList.isEmpty() ? orgList.get(arrayList.get(position)) : null;
	}
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Recomputes the orgList index of the position-th showing entry and returns 0 if there is
	 * none. For example, getIsShowing values 1, 0, 1 with position 1 return 2.
	 */
	public int getDisplay(int position){
		int count=0;
		ContactInfoNew struc;
		for(int ii=0;ii<orgList.size();ii++){
			struc=orgList.get(ii);
			if(struc.getIsShowing()==1){
				if(count==position)
					return ii;
				count++;
			}
		}
		return 0;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout relativeLayout;
		if (convertView == null) {
			relativeLayout = (RelativeLayout)inflater.inflate(R.layout.selectdeptitemlayout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		// Tags below hold this orgList index, not the row position, so listeners can walk the tree
		// around the entry.
		int location = arrayList.get(position);
		ContactInfoNew contactInfoNew = orgList.get(location);
		ImageView foldImageView = (ImageView) relativeLayout.findViewById(R.id.selectdept_fold);
		CheckBox selectCheckBox = (CheckBox) relativeLayout.findViewById(R.id.selectdept_select_checkbox);
		RadioButton selectRadioButton = (RadioButton) relativeLayout.findViewById(R.id.selectdept_select_radio);
		TextView titleView = (TextView) relativeLayout.findViewById(R.id.selectdept_title);
		foldImageView.setTag(location);
		foldImageView.setOnClickListener(imageClickListener);
		if (contactInfoNew.isCollected()) {
			foldImageView.setVisibility(View.VISIBLE);
		}else{
			foldImageView.setVisibility(View.INVISIBLE);
		}
		// The no-op swap comes before setChecked so the programmatic state change cannot trigger
		// selectMultiListener with a recycled row's old tag.
		selectCheckBox.setOnCheckedChangeListener(nullClickListener);
		selectRadioButton.setOnCheckedChangeListener(nullClickListener);
		// The getIsShowing flag is re-checked at bind time, because the flags can change after
		// prepareCount last ran.
		if(contactInfoNew.getIsShowing()==1) {
			relativeLayout.setVisibility(android.view.View.VISIBLE);
		} else {
			relativeLayout.setVisibility(android.view.View.GONE);
		}
		
		selectCheckBox.setTag(location);
		selectRadioButton.setTag(location);
		if (selectType.equals("multi")) {
			selectCheckBox.setVisibility(android.view.View.VISIBLE);
			selectRadioButton.setVisibility(android.view.View.GONE);
			if (contactInfoNew.isChecked()) {
				selectCheckBox.setChecked(true);
			} else {
				selectCheckBox.setChecked(false);
			}
			selectCheckBox.setOnCheckedChangeListener(selectMultiListener);
		} else {
			selectCheckBox.setVisibility(android.view.View.GONE);
			selectRadioButton.setVisibility(android.view.View.VISIBLE);
			if (contactInfoNew.isChecked()) {
				selectRadioButton.setChecked(true);
			} else {
				selectRadioButton.setChecked(false);
			}
			// Radio mode reacts to clicks rather than checked changes, so only a user tap reaches
			// onClickListener.
			selectRadioButton.setOnClickListener(onClickListener);
		}
		
		titleView.setText(contactInfoNew.getDisplayName());
		
		if(contactInfoNew.isFold()) {
			foldImageView.setImageResource(R.drawable.changeorg_plus);
		} else {
			foldImageView.setImageResource(R.drawable.changeorg_minus);
		}
		
		// Indents the row by its depth; see additem.
		additem(titleView, contactInfoNew.getLever(), titleView.getText().toString(), relativeLayout);
		return relativeLayout;
	}
	
	private CompoundButton.OnCheckedChangeListener selectMultiListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Checking or unchecking a department also applies to its descendants when
			// isRelatedChild is set. A following entry counts as a descendant if it is deeper and
			// the first posLayer*5 characters of its getLeverStr equal this entry's getLeverStr.
			// For example, a level-2 entry compares the first 10 characters. The loop stops at the
			// first entry that fails this test.
			int pos = (Integer)buttonView.getTag();
			int posLayer = orgList.get(pos).getLever();
			String posLayerStr = orgList.get(pos).getLeverStr();
			orgList.get(pos).setChecked(isChecked);
			if(posLayerStr!=null){
				if(isRelatedChild){
					for(int j = pos + 1; j < orgList.size(); j++) {
						int nextPosLayer = orgList.get(j).getLever();
						String nextPosLayerStr = orgList.get(j).getLeverStr();
						if (posLayer < nextPosLayer && posLayerStr.equals(nextPosLayerStr.substring(0, posLayer*5))) {
							orgList.get(j).setChecked(isChecked);
						}else{
							break;
						}
					}
				}
			}
			SelectDepartmentAdapter.this.notifyDataSetChanged();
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
			int pos = (Integer)v.getTag();
			// Matching is by ID, so every entry sharing the clicked entry's ID becomes checked and
			// all others are cleared.
			for(ContactInfoNew infoNew : orgList){
				if(infoNew.getID().equals(orgList.get(pos).getID())){
					infoNew.setChecked(true);
				}else{
					infoNew.setChecked(false);
				}
			}
			SelectDepartmentAdapter.this.notifyDataSetChanged();
		}
	};
	private View.OnClickListener imageClickListener = new ImageView.OnClickListener() {
		public void onClick(View view) {
			ContactInfoNew tmp;
			int position = (Integer)view.getTag();
			// Folding only happens for entries whose getName is null or empty; other entries
			// ignore the fold icon.
			if (orgList.get(position).getName()==null||orgList.get(position).getName().equals("")) {
				// Expanding reveals only the direct children (depth + 1). Collapsing hides all
				// deeper entries and marks them folded, so re-expanding shows one level again.
				// Both scans stop at the first entry at or above this depth.
				if(orgList.get(position).isFold()){
					for(int ii=position+1;ii<orgList.size();ii++){
						tmp=orgList.get(ii);
						if(tmp.getLever()<=orgList.get(position).getLever())
							break;
						if(tmp.getLever()==orgList.get(position).getLever()+1)
							tmp.setIsShowing(1);
					}
				}
				else{
					for(int ii=position+1;ii<orgList.size();ii++){
						tmp=orgList.get(ii);
						if(tmp.getLever()<=orgList.get(position).getLever())
							break;
						if(tmp.getLever()>orgList.get(position).getLever()){
							tmp.setIsShowing(0);
							tmp.setFold(true);
						}
					}
				}
				// The fold state flips after the children are updated, so the branch above is
				// chosen by the state before the click.
				orgList.get(position).setFold(!orgList.get(position).isFold());
				SelectDepartmentAdapter.this.notifyDataSetChanged();
			}
		}
	};
	private void additem(TextView textview, int length, String depart, View view) {
		DisplayMetrics dm = new DisplayMetrics();
		// Integer division truncates first: 480 dpi gives 480/80*10 = 60 px per level, and 240 dpi
		// gives 30.
		int spaceLenght = context.getApplicationContext().getResources().getDisplayMetrics().densityDpi / 80 * 10;
		
		textview.setText(depart);
		// Left padding is (depth - 1) * step + 15, so at 480 dpi a level-3 row gets 2*60+15 = 135
		// px. The right padding is forced to 0.
		view.setPadding((length - 1) * spaceLenght + 15, view.getPaddingTop(), 0, view.getPaddingBottom());
	}
	/**
	 * With a null orgList the previous count and mapping are left as they were.
	 */
	private void prepareCount(){
		if(orgList!=null){
			count=0;
			arrayList.clear();
			for(int i=0;i<orgList.size();i++){
				if(orgList.get(i).getIsShowing()==1){
					arrayList.add(i);
					count++;
				}
			}
		}
	}
	
}
