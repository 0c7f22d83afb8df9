/*
 * Shows the workflow items that can be handled, each row with a head image, an HTML-rendered
 * title, the submitter name and a start time. getView fills a new or recycled row from its
 * WorkFlowList entry: the title goes through Html.fromHtml, the start time goes to
 * Configure.DataConvert with its separator and the current year, and a non-blank head photo path
 * is turned into a URL by DownloadService.getDownLoadPath before reaching the ImageUrlView, which
 * is given a default drawable. The year is read once when the adapter is built.
 */
package com.lanbevia.workflow.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.view.ImageUrlView;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WorkFlowList;
import com.jinher.commonlib.R;

import java.util.Calendar;
import java.util.List;

/**
 * 工作流中可处理信息链表适配器<br/>
 * 此适配器主要是显示工作流中可以处理数据服务器返回的数据信息。 显示内容为：头像，应用流程标题，提交人，提起时间
 * 
 * 
 */
public class WorkFlowListAdapter extends BaseAdapter {

	private List<WorkFlowList> list; // 显示链表信息列表
	private Context context; // 上下文对象
	private LayoutInflater inflater; // 布局加载器
	private WorkFlowDBService dbService;
	/**
	 * Current year, set in the constructor; 1900 holds only until then. It is passed on as text.
	 */
	int year = 1900;

	/**
	 * 构造函数
	 * 
	 * @param lists
	 *            链表显示列表
	 * @param context
	 *            上下文对象
	 */
	public WorkFlowListAdapter(List<WorkFlowList> lists, Context context) {
		this.list = lists;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once, so an adapter kept past a year change still passes the old year.
		year = Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 获取链表显示数据数量
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * 获取项ID
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 自定义显示View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkFlowList workFlowListInfo = list.get(position);
		RelativeLayout rlayout = null;
		if (convertView == null) {
			rlayout = (RelativeLayout) inflater.inflate(
					R.layout.workflow_list_item_layout, null);
		} else {
			rlayout = (RelativeLayout) convertView;
		}
		TextView nameTextView = (TextView) rlayout
				.findViewById(R.id.wf_listview_apptitle);// 标题
		TextView typeTextView = (TextView) rlayout
				.findViewById(R.id.wf_listview_apptype); // 提交人
		TextView timTextView = (TextView) rlayout
				.findViewById(R.id.wf_listview_dealTime); // 开始时间

		ImageUrlView imageUrlView = (ImageUrlView) rlayout
				.findViewById(R.id.wf_listview_headimage);
		// Set on every bind before the URL, so rows without a photo still have a drawable to show.
		imageUrlView.setDefaultResId(R.drawable.user_head_bg);
		if (workFlowListInfo != null) {

			// The title is treated as HTML, so markup in it is rendered and entities are decoded
			// rather than shown literally.
			nameTextView.setText(Html.fromHtml(workFlowListInfo.getAppTitle()));

			typeTextView.setText(workFlowListInfo.getAppUserName());

			String datTime = workFlowListInfo.getAppBeginTime();
			// Cleared first so a recycled row does not keep the previous entry's time when this
			// entry has no time or neither separator.
			timTextView.setText("");
			if (datTime != null) {
				// The date separator decides the argument passed to Configure.DataConvert, along
				// with the year as a string. A value with neither "/" nor "-" leaves the time
				// view empty.
				if (datTime.indexOf("/") > -1) {
					timTextView.setText(Configure.DataConvert(
							workFlowListInfo.getAppBeginTime(), "/", year + ""));
				} else if (datTime.indexOf("-") > -1) {
					timTextView.setText(Configure.DataConvert(
							workFlowListInfo.getAppBeginTime(), "-", year + ""));
				}
			}

			if (dbService == null)
				dbService = new WorkFlowDBService(context);
			// 获取图片的URL连接
			String headUrlString = workFlowListInfo.getHeadPhoto();
			// Blank or whitespace-only paths count as missing; null is then passed explicitly, so
			// a recycled row's previous URL is replaced rather than left in place.
			if (headUrlString != null && !headUrlString.trim().equals("")) {
				imageUrlView.setUrl(DownloadService
						.getDownLoadPath(headUrlString));
			} else {
				imageUrlView.setUrl(null);
			}

		}
		return rlayout;
	}

}
