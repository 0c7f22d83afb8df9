/*
 * Binds a list of ContactInfoNew entries to contact rows that show a selection checkbox, a name, a
 * second label and an optional letter header. getCount recounts the checked entries and the
 * unchecked collected entries only while hasGetSelectNum is false. getLetter uses those counts to
 * leave the first selectedNum + collectNum rows without a header, always show one on the row right
 * after them, and show one after that only where the letter changes. Ticking a box writes the
 * state back into the entry whose position is stored in the box tag. After changing checked or
 * collected flags, callers must call setHasGetSelectNum(false), or the header boundary keeps its
 * old counts.
 */
package com.lanbevia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.activity.ContactSelectActivity;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.util.CompounCheckedNullClickListener;
import com.jinher.commonlib.R;

import java.util.List;

public class CotnactsSelectPersonListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared scratch field: getView and getLetter both overwrite it, so it only holds the entry
	 * being bound at that moment.
	 */
	private ContactInfoNew info;
	private TextView alpha = null;
	private TextView name = null;
	private TextView depart = null;
	private CheckBox collectionCheckBox = null;
	private CheckBox selectPeopleck = null;
	private RelativeLayout relativeLayout = null;
	private ImageView sendMessagebt;
	private ImageView callbt;
	/**
	 * Together with collectNum this gives the header boundary used by getLetter; both are only
	 * valid after getCount has run.
	 */
	private int selectedNum;
	private int collectNum;
	private CompounCheckedNullClickListener nullClickListener;
	private boolean hasGetSelectNum = false;
	private final List<ContactInfoNew> contacttList;

	public boolean isHasGetSelectNum() {
		return hasGetSelectNum;
	}

	public void setHasGetSelectNum(boolean hasGetSelectNum) {
		this.hasGetSelectNum = hasGetSelectNum;
	}

	public CotnactsSelectPersonListAdapter(Context context,
			List<ContactInfoNew> contact) {
		inflater = LayoutInflater.from(context);
		this.contacttList = contact;
		this.context = context;
		nullClickListener = new CompounCheckedNullClickListener();

	}

	public int getCount() {
		// The recount runs once per reset of the flag. Each entry counts once: checked entries go
		// to selectedNum, and only unchecked ones can add to collectNum. For example, 3 checked
		// and 2 other collected entries give a boundary of 5.
		if (!hasGetSelectNum) {
			selectedNum = 0;
			collectNum = 0;
			for (ContactInfoNew contactInfoNew : contacttList) {
				if (contactInfoNew.isChecked()) {
					selectedNum++;
				} else if (contactInfoNew.isCollected()) {
					collectNum++;
				}
			}
			hasGetSelectNum = true;
		}
		return contacttList != null ? contacttList.size() : 0;
	}

	public Object getItem(int position) {
		return contacttList != null ? contacttList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		info = contacttList.get(position);
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.contacts_item_layout, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;
		}
		alpha = (TextView) relativeLayout.findViewById(R.id.alpha);
		name = (TextView) relativeLayout.findViewById(R.id.contacts_item_name);
		selectPeopleck = (CheckBox) relativeLayout
				.findViewById(R.id.contacts_item_selectpeoplecheckbox);
		collectionCheckBox = (CheckBox) relativeLayout
				.findViewById(R.id.contacts_item_checkbox);
		sendMessagebt = (ImageView) relativeLayout
				.findViewById(R.id.contacts_item_layout_sendmessage);
		callbt = (ImageView) relativeLayout
				.findViewById(R.id.contacts_item_layout_callphone);

		// setChecked notifies whichever listener is attached. Swapping it out first keeps a
		// recycled row's old position tag from writing this row's state into another entry.
		selectPeopleck.setOnCheckedChangeListener(nullClickListener);
		collectionCheckBox.setVisibility(View.INVISIBLE);
		sendMessagebt.setVisibility(View.GONE);
		callbt.setVisibility(View.INVISIBLE);
		selectPeopleck.setVisibility(View.VISIBLE);
		if (contacttList.get(position).isChecked()) {
			selectPeopleck.setChecked(true);
		} else {
			selectPeopleck.setChecked(false);
		}
		// The tag carries the list index to selectedListener, because the single listener instance
		// is shared by every row.
		selectPeopleck.setTag(position);
		selectPeopleck.setOnCheckedChangeListener(selectedListener);

		depart = (TextView) relativeLayout.findViewById(R.id.contacts_item_depart);
		name.setText(info.getName());
		depart.setText(info.getDisplayName());

		String letter = getLetter(position);
		if (letter == null) {
			alpha.setVisibility(View.GONE);
		} else {
			alpha.setVisibility(View.VISIBLE);
			alpha.setText(letter);
		}
		return relativeLayout;
	}

	private CompoundButton.OnCheckedChangeListener selectedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// pos is the index stored by getView. Both branches copy isChecked into that entry; an
			// index past the list end is ignored.
			int pos = (Integer) buttonView.getTag();
			if (isChecked) {
				if (pos == 0) {
					contacttList.get(0).setChecked(true);
				} else if (pos <= contacttList.size() - 1) {
					contacttList.get(pos).setChecked(true);
				}
			} else {
				if (pos == 0) {
					contacttList.get(0).setChecked(false);
				} else if (pos <= contacttList.size() - 1) {
					contacttList.get(pos).setChecked(false);
				}
			}
		}
	};

	/**
	 * Returns the header letter for a row, or null to hide it. The current row's letter comes from
	 * getPinYin_Name, and the previous row's letter comes from getFirstLetter_Name. With 2
	 * selected and 1 collected, rows 0 to 2 get null, row 3 always gets its letter, and row 4
	 * shows one only if its letter differs from row 3's.
	 */
	private String getLetter(int position) {
		info = contacttList.get(position);
		String currentStr = ContactSelectActivity.getAlpha(info
				.getPinYin_Name());
		String previewStr;
		if ((position - 1) >= 0) {
			previewStr = ContactSelectActivity.getAlpha(contacttList.get(
					position - 1).getFirstLetter_Name());
		} else {
			previewStr = " ";
		}
		if (position < selectedNum + collectNum) {
			currentStr = null;
		} else if (position == selectedNum + collectNum) {
		} else if (previewStr.equals(currentStr)) {
			currentStr = null;
		}
		return currentStr;
	}

}
