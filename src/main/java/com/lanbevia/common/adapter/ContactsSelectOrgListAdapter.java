/*
 * Adapter for a flattened organisation and contact tree. orgList holds every node in tree order,
 * each with a level (getLever) and a visibility flag (getIsShowing). prepareCount rebuilds
 * arrayList, which maps each visible row position to its index in orgList, and
 * notifyDataSetChanged is overridden to redo that mapping before each redraw. getView binds one
 * row and tags its controls with the orgList index. The listeners read that tag to fold or unfold
 * a subtree, to spread a checkbox state to descendants, or to pick a single entry. multioInfos,
 * keyed by tag + "_" + ID, links other entries of the same contact so that their checked states
 * change together.
 */
package com.lanbevia.common.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ContactsSelectOrgListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private final List<ContactInfoNew> orgList;
	/**
	 * These row view fields are reassigned on every getView call, so they only refer to the row
	 * being bound during that call.
	 */
	RelativeLayout relativeLayout = null;// 第一层的view
	ImageView imageView;// 用于标记有子文件的情况
	RelativeLayout twoViewZoneLayout = null;
	CheckBox collectionCheckBox;
	CheckBox selectCheckBox;
	RadioButton selectRadioButton;
	RelativeLayout rightzone;

	TextView nameTextView;

	ImageView toCalliv;//拨打电话图标
	ImageView toSendMessageiv;//发短信图标

	/**
	 * Number of visible rows; it always equals arrayList's size after prepareCount.
	 */
	private int count = 0;
	private int currentDisplayPosition = 0;
	/**
	 * Maps a visible position to an orgList index. Example: showing flags 1,0,1 give [0,2], and
	 * count becomes 2.
	 */
	private ArrayList<Integer> arrayList = new ArrayList<Integer>();
	private Context context; // 表示当前activity
	/**
	 * Any value other than "multi" is treated as single selection.
	 */
	private String selectType = "multi";

	private CompounCheckedNullClickListener nullClickListener;

	/**
	 * Set through setMultiInfos. While it is null, checking an entry does not touch linked
	 * entries.
	 */
	private HashMap<String, LinkedList<ContactInfoNew>> multioInfos;

	public ContactsSelectOrgListAdapter(Context context,
			List<ContactInfoNew> contacttList) {
		inflater = LayoutInflater.from(context);
		orgList = contacttList;
		this.context = context;
		nullClickListener = new CompounCheckedNullClickListener();
		// Counting in the constructor makes getCount valid before the first notify.
		prepareCount();
	}

	public void setMultiInfos(
			HashMap<String, LinkedList<ContactInfoNew>> multioInfo) {
		multioInfos = multioInfo;
	}

	public void setMultiSelectOrNo(String types) {
		selectType = types;
	}

	@Override
	public void notifyDataSetChanged() {
		// The mapping has to be rebuilt before super notifies, because the list calls getCount and
		// getView with the new positions during the redraw.
		prepareCount();
		super.notifyDataSetChanged();
	}

	public int getCount() {
		return count;
	}

	public Object getItem(int position) {
		// position is a visible index, so it goes through arrayList before indexing orgList.
		return orgList != null && !orgList.isEmpty() ? orgList.get(arrayList.get(position))
				: null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Computes the same mapping as arrayList by scanning. Example: with flags 1,0,1, position 1
	 * returns 2. It also returns 0 when position is beyond the visible rows.
	 */
	public int getDisplay(int position) {
		int count = 0;
		for (int ii = 0; ii < orgList.size(); ii++) {
			ContactInfoNew struc = orgList.get(ii);
			if (struc.getIsShowing() == 1) {
				if (count == position) {
					return ii;
				} else {
					count++;
				}
			}
		}
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.orgadapteritem, null);
		} else {
			relativeLayout = (RelativeLayout) convertView;

		}

		// Translate the visible position into the orgList index; the controls below are tagged
		// with this index.
		int location = arrayList.get(position);
		ContactInfoNew contactInfoNew = orgList.get(location);

		imageView = (ImageView) relativeLayout
				.findViewById(R.id.changeorg_plus_minus_icon);
		// 给图标记下对应成员的位置，点击时据此取出该成员
		imageView.setTag(location);
		// 给imageView加上单击事件
		imageView.setOnClickListener(imageClickListener);

		toCalliv = (ImageView) relativeLayout
				.findViewById(R.id.orgadapter_item_layout_callphone);

		toSendMessageiv = (ImageView) relativeLayout
				.findViewById(R.id.orgadapter_item_layout_sendmessage);

		twoViewZoneLayout = (RelativeLayout) relativeLayout
				.findViewById(R.id.orgadapteritemtwoviewzone);
		collectionCheckBox = (CheckBox) relativeLayout
				.findViewById(R.id.orgadapter_collectbox);
		collectionCheckBox.setTag(location);
		// The listener is replaced before any setChecked runs, so restoring state on a recycled
		// row calls nullClickListener instead of a listener left from the previous row.
		collectionCheckBox.setOnCheckedChangeListener(nullClickListener);

		selectCheckBox = (CheckBox) relativeLayout
				.findViewById(R.id.orgadapter_item_selectecheckbox);
		selectCheckBox.setOnCheckedChangeListener(nullClickListener);

		selectRadioButton = (RadioButton) relativeLayout.findViewById(R.id.orgadapter_item_selectradio);
		selectRadioButton.setOnCheckedChangeListener(nullClickListener);
		nameTextView = (TextView) relativeLayout
				.findViewById(R.id.changeorg_item_name);

		// Rows that are not showing are set to GONE.
		if (contactInfoNew.getIsShowing() == 1) {
			relativeLayout.setVisibility(View.VISIBLE);
		} else {
			relativeLayout.setVisibility(View.GONE);
		}

		collectionCheckBox.setVisibility(View.INVISIBLE);
		toSendMessageiv.setVisibility(View.GONE);
		toCalliv.setVisibility(View.GONE);
		selectCheckBox.setTag(location);
		selectRadioButton.setTag(location);
		// In multi mode every row gets a checkbox, groups included. Otherwise only non-group rows
		// get a radio button, and groups show neither control.
		if (selectType.equals("multi")) {
			selectCheckBox.setVisibility(View.VISIBLE);
			selectRadioButton.setVisibility(View.GONE);
			if (contactInfoNew.isChecked()) {
				selectCheckBox.setChecked(true);
			} else {
				selectCheckBox.setChecked(false);
			}
			// Attached only after setChecked, so binding a row does not itself propagate a checked
			// state.
			selectCheckBox.setOnCheckedChangeListener(orgSelectedListener);
		} else {
			if (contactInfoNew.isGroup()) {
				selectCheckBox.setVisibility(View.GONE);
				selectRadioButton.setVisibility(View.GONE);
			} else {
				selectCheckBox.setVisibility(View.GONE);
				selectRadioButton.setVisibility(View.VISIBLE);
				if (contactInfoNew.isChecked()) {
					selectRadioButton.setChecked(true);
				} else {
					selectRadioButton.setChecked(false);
				}
			}
			// The radio button uses a click listener rather than a checked-change listener, so
			// only a user tap selects.
			selectRadioButton.setOnClickListener(onClickListener);
		}

		// A non-empty name marks a contact row, which gets no fold icon. Otherwise the row is a
		// group labelled with its display name, showing plus when folded and minus when open.
		if (contactInfoNew.getName() != null
				&& !contactInfoNew.getName().equals("")) {
			imageView.setVisibility(View.GONE);
			nameTextView.setText(contactInfoNew.getName());
		} else {
			nameTextView.setText(contactInfoNew.getDisplayName());
			imageView.setVisibility(View.VISIBLE);
			if (contactInfoNew.isFold()) {
				imageView.setImageResource(R.drawable.changeorg_plus);
			} else {
				imageView.setImageResource(R.drawable.changeorg_minus);
			}
		}
		// Indents the row according to its level.
		additem(nameTextView, contactInfoNew.getLever(),
				nameTextView.getText().toString(), twoViewZoneLayout);
		return relativeLayout;
	}

	/**
	 * 多选框的勾选事件，同步下级节点及同一联系人其他条目的选中状态
	 * 
	 */
	private CompoundButton.OnCheckedChangeListener orgSelectedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The tag holds the orgList index set in getView.
			int pos = (Integer) buttonView.getTag();
			int posLayer = orgList.get(pos).getLever();
			String posLayerStr = orgList.get(pos).getLeverStr();
			orgList.get(pos).setChecked(isChecked);
			// When leverStr is present, a descendant is a later row with a deeper level whose
			// leverStr starts with this row's leverStr, compared over level × 5 characters.
			// Example: a level-2 row matches later rows whose first 10 characters equal its
			// leverStr.
			if (posLayerStr != null) {
				if (!orgList.get(pos).isGroup() && multioInfos != null) {
					LinkedList<ContactInfoNew> multioIf = multioInfos
							.get(orgList.get(pos).getTag() + "_"
									+ orgList.get(pos).getID());
					if (multioIf != null && multioIf.size() > 0) {
						for (ContactInfoNew contactInfoNew : multioIf) {
							contactInfoNew.setChecked(isChecked);
						}
					}
				}
				// A subtree is contiguous in orgList, so the scan stops at the first row that is
				// not a descendant.
				for (int j = pos + 1; j < orgList.size(); j++) {
					int nextPosLayer = orgList.get(j).getLever();
					String nextPosLayerStr = orgList.get(j).getLeverStr();
					if (posLayer < nextPosLayer
							&& posLayerStr.equals(nextPosLayerStr.substring(0,
									posLayer * 5))) {
						orgList.get(j).setChecked(isChecked);
						if (multioInfos != null) {
							LinkedList<ContactInfoNew> multioIf = multioInfos
									.get(orgList.get(j).getTag() + "_"
											+ orgList.get(j).getID());
							if (multioIf != null && multioIf.size() > 0) {
								for (ContactInfoNew contactInfoNew : multioIf) {
									contactInfoNew.setChecked(isChecked);
								}
							}
						}
					} else {
						// 如果不满足理由条件就跳出循环
						break;
					}
				}
			} else {
				// Rows without a leverStr are matched by display name. "我的联系人" spreads the state
				// to later rows with tag 2, and "公共联系人" spreads it to later rows with tag 1.
				if (orgList.get(pos).getDisplayName().equals("我的联系人")) {
					if (orgList.get(pos).isChecked() == isChecked) {
						for (int j = pos + 1; j < orgList.size(); j++) {
							if (orgList.get(j).getTag() == 2) {
								orgList.get(j).setChecked(isChecked);
							}
						}
					}
				}
				if (orgList.get(pos).getDisplayName().equals("公共联系人")) {
					if (orgList.get(pos).isChecked() == isChecked) {
						for (int j = pos + 1; j < orgList.size(); j++) {
							if (orgList.get(j).getTag() == 1) {
								orgList.get(j).setChecked(isChecked);
							}
						}
					}
				}
				String posDisName = orgList.get(pos).getDisplayName();
				ContactInfoNew posContactInfoNew = orgList.get(pos);
				// If this row has no name, the following rows with the same display name get the
				// same state, up to the first row that does not match.
				for (int ii = pos + 1; ii < orgList.size(); ii++) {
					String nextPosDisName = orgList.get(ii).getDisplayName();
					ContactInfoNew cin = orgList.get(ii);
					if (posContactInfoNew.getName() == null
							&& posDisName.equals(nextPosDisName)) {
						orgList.get(ii).setChecked(isChecked);
						continue;
					} else {
						break;
					}
				}
			}
			// Rebuilds the mapping and redraws, so the propagated states become visible.
			notifyDataSetChanged();
		}
	};

	/**
	 * 
	 * 展开/折叠图标的点击事件
	 * 
	 */
	private View.OnClickListener imageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Contact rows, which have a non-empty name, ignore taps on the icon.
			int position = (Integer) v.getTag();
			// 如果是文件则直接返回
			if (orgList.get(position).getName() != null
					&& !orgList.get(position).getName().equals("")) {
				return;
			}
			// 当前未折叠时，隐藏并折叠其所有下级
			if (orgList.get(position).isFold() == false) {
				for (int ii = position + 1; ii < orgList.size(); ii++) {
					ContactInfoNew tmp = orgList.get(ii);
					if (tmp.getLever() > orgList.get(position).getLever()) {
						tmp.setIsShowing(0);
						tmp.setFold(true);
					} else if (tmp.getLever() <= orgList.get(position)
							.getLever()) {
						break;
					}
				}
			} else {
				// Unfolding shows only rows exactly one level deeper. Grandchildren stay hidden
				// because they were folded when this row was folded.
				for (int ii = position + 1; ii < orgList.size(); ii++) {
					ContactInfoNew tmp = orgList.get(ii);
					// 遇到同级或上级节点时退出循环
					if (tmp.getLever() <= orgList.get(position).getLever()) {
						Log.i("aaaaaaaaaaaaaa", "" + ii);
						break;
					}
					if (tmp.getLever() == orgList.get(position).getLever() + 1) {
						tmp.setIsShowing(1);
					}
				}
			}
			// The fold flag is toggled after the loops, because both loops branch on its old
			// value.
			orgList.get(position).setFold(!orgList.get(position).isFold());
			notifyDataSetChanged();
		}
	};

	/**
	 * 
	 * 单选按钮的点击事件
	 * 
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Single selection: clear every row first, then check the tapped row and its linked
			// entries in multioInfos.
			Iterator<ContactInfoNew> iterator = orgList.iterator();
			while (iterator.hasNext()) {
				iterator.next().setChecked(false);
			}
			int pos = (Integer) v.getTag();
			orgList.get(pos).setChecked(true);
			if (multioInfos != null) {
				LinkedList<ContactInfoNew> multioIf = multioInfos.get(orgList
						.get(pos).getTag() + "_" + orgList.get(pos).getID());
				if (multioIf != null && multioIf.size() > 0) {
					iterator = multioIf.iterator();
					while (iterator.hasNext()) {
						ContactInfoNew contactInfoNew = iterator.next();
						contactInfoNew.setChecked(true);
					}
				}
			}
			notifyDataSetChanged();
		}
	};

	private void additem(TextView textview, int length, String depart, View view) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		// Integer division. Example: at 480 dpi the step is (480 / 80) × 10 = 60 px, so a level-3
		// row is padded by 2 × 60 + 15 = 135 px.
		int spaceLenght = (densityDpi / 80) * 10;
		textview.setText(depart);
		view.setPadding((length - 1) * spaceLenght + 15, view.getPaddingTop(),
				0, view.getPaddingBottom());
	}

	/**
	 * 
	 * 统计显示的文件和文件夹（内容布局）数
	 * 
	 */
	private void prepareCount() {
		// Rebuilds the mapping from scratch so that it reflects the current showing flags.
		if (orgList != null) {
			count = 0;
			arrayList.clear();
			for (int i = 0; i < orgList.size(); i++) {
				if (orgList.get(i).getIsShowing() == 1) {
					arrayList.add(i);
					count++;
				}
			}
		}
	}
}
