/*
 * Backs a pop-up list of diary types, inflating one row per type that shows the type's name. The
 * row whose index equals the static curPosition gets the chosen background and white text, and
 * every other row gets the normal background and blue text. Because curPosition is public and
 * static, it is shared by all instances and can be changed from outside before the list is
 * redrawn. Building a new adapter resets it to 0, so the first type starts highlighted.
 */
package com.lanbevia.diarycomponent.diary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevia.diarycomponent.diary.entity.DiaryType;
import com.jinher.commonlib.R;

import java.util.List;

/**
 * 日记类型选择列表数据适配器.
 */
public class DiarySelectAdapter extends BaseAdapter {
	private List<DiaryType> diaryTypeList;
	public static int curPosition = 0;
	private LayoutInflater inflater;

	public DiarySelectAdapter(final Context context, final List<DiaryType> diaryTypeLists) {
		this.diaryTypeList = diaryTypeLists;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		curPosition = 0;
	}
	
	public int getCount() {
		return this.diaryTypeList.size();
	}

	public Object getItem(final int position) {
		return this.diaryTypeList.get(position);
	}

	public long getItemId(final int position) {
		return position;
	}

	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final LinearLayout view;
		TextView portal_news_title;
		final DiaryType diaryType = this.diaryTypeList.get(position);

		// A new row is inflated on every call and convertView is not used, so no styling carries
		// over from an earlier row.
		view = (LinearLayout) this.inflater.inflate(R.layout.portal_select_item_layout, null);
		portal_news_title = (TextView) view
				.findViewById(R.id.portal_select_textview);
		portal_news_title.setText(diaryType.getdTypeName());
		if (position == curPosition) {
			view.setBackgroundResource(R.drawable.item_pop_choosed);
			// -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
			portal_news_title.setTextColor(-1);
		} else {
			view.setBackgroundResource(R.drawable.item_pop_normal);
			portal_news_title.setTextColor(0xFF16CDFD);
		}
		return view;
	}
}
