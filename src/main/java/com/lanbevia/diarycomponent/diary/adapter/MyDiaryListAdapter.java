/*
 * Turns each DiaryInfo into a list row whose layout depends on diaryType. In "personal" mode the
 * head image is hidden, day and weekday are shown, and a year-month header appears when the month
 * changes from the previous row. Any other type shows the author's head photo and name, plus a
 * full-date header when the raw date string changes. The body text is HTML built from the content,
 * approval and forward fields, each split on fixed markers. The attachment field is parsed into
 * WorkFlowSlave records, shown as links and handed to SlaveTextHtml.
 */
package com.lanbevia.diarycomponent.diary.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.WorkFlowSlave;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.util.DateParse;
import com.lanbevia.common.view.ImageUrlView;
import com.lanbevia.common.view.SlaveTextHtml;
import com.lanbevia.diarycomponent.diary.entity.DiaryInfo;
import com.jinher.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 日记列表数据适配器
 */
public class MyDiaryListAdapter extends BaseAdapter {

	private List<DiaryInfo> diaryInfoLists;

	/**
	 * Any value other than "personal" switches getView to the per-user layout with head photo and
	 * user name.
	 */
	private String diaryType = "personal";


	private Context context = null;
	private LayoutInflater inflater;


	public MyDiaryListAdapter(final Context context,
			final List<DiaryInfo> diaryInfoLists) {
		this.context = context;
		this.diaryInfoLists = diaryInfoLists;
		this.inflater = LayoutInflater.from(context);
	}

	public List<DiaryInfo> getBaseDiaryList() {
		return this.diaryInfoLists;
	}

	/**
	 * Only swaps the list reference; the ListView does not redraw until notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setBaseDiaryList(List<DiaryInfo> diaryInfoList) {
		this.diaryInfoLists = diaryInfoList;
	}

	public void setDiaryType(String type) {
		this.diaryType = type;
	}


	@Override
	public int getCount() {
		return this.diaryInfoLists.size();
	}

	@Override
	public Object getItem(final int position) {
		return this.diaryInfoLists.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		
		LinearLayout itemLayout;
		final DiaryInfo diaryInfoList = this.diaryInfoLists.get(position);
		// Recycled rows keep the visibility set for their previous item, so each visibility below
		// is set again for every position.
		if(convertView==null){
			itemLayout = (LinearLayout) this.inflater.inflate(R.layout.mydiarylist_item_new,null);
		}else{
			itemLayout = (LinearLayout)convertView;
		}
		TextView tv_date = (TextView) itemLayout.findViewById(R.id.tv_date);
		TextView tv_day = (TextView) itemLayout.findViewById(R.id.tv_day);
		TextView tv_week = (TextView) itemLayout.findViewById(R.id.tv_week);
		TextView tv_content = (TextView) itemLayout.findViewById(R.id.tv_diarycontent);
		ImageUrlView tv_headImageView = (ImageUrlView) itemLayout.findViewById(R.id.diary_item_headImage);
		TextView slaveTextHtmle =	(TextView) itemLayout.findViewById(R.id.diary_slave_scroll);
		TextView slaveTitle = 		(TextView) itemLayout.findViewById(R.id.diary_slave_title);
		
		// Reset here because a recycled row may have hidden these when its earlier item had no
		// attachments.
		slaveTextHtmle.setVisibility(View.VISIBLE);
		slaveTitle.setVisibility(View.VISIBLE);
		if(diaryInfoLists!=null&&diaryInfoLists.size()>0){
			DateParse	dateParse = new DateParse(diaryInfoList.getdTime());
			if(diaryType.equals("personal")){
				tv_headImageView.setVisibility(View.GONE);
				tv_week.setVisibility(View.VISIBLE);
				if(position == 0){
					tv_date.setVisibility(View.VISIBLE);
				}else{
					// parseDate keeps only year and month, so two yyyy-MM-dd dates in the same
					// month give equal strings and the header stays hidden. A date in a new month
					// makes them differ and shows the header.
					String lastTime =  parseDate(diaryInfoLists.get(position-1).getdTime());//上一条日记时间
					String currentTime = parseDate(diaryInfoLists.get(position).getdTime());//当前日记时间
					if (lastTime != null && currentTime != null && !(currentTime.equalsIgnoreCase(lastTime))){
						tv_date.setVisibility(View.VISIBLE);
					}else{
						tv_date.setVisibility(View.GONE);
					}
				}
				
				tv_date.setText(dateParse.getYearAndMonth());
				tv_week.setText(dateParse.getWeeks());
				tv_day.setText(dateParse.getDay());
			}else{
				tv_headImageView.setVisibility(View.VISIBLE);
				// The default resource shows when the head photo is empty and the URL is cleared
				// to null.
				tv_headImageView.setDefaultResId(R.drawable.user_head_bg);
				String headUrlString = diaryInfoList.getHeadPhoto();
				if (TextUtils.isEmpty(headUrlString)) {
					tv_headImageView.setUrl(null);
				} else {
					// 拼接下载头像地址
					tv_headImageView.setUrl(DownloadService
							.getDownLoadPath(headUrlString));
				}
				tv_week.setVisibility(View.GONE);
				if(position == 0){
					tv_date.setVisibility(View.VISIBLE);
				}else{
					String lastTime = "";//上一条日记时间
					if(position==0){
						 lastTime = diaryInfoLists.get(0).getdTime();
					}else{
						 lastTime = diaryInfoLists.get(position - 1).getdTime();
					}
					
					// Here the full raw date strings are compared, so the header appears once per
					// distinct day instead of once per month.
					String currentTime = diaryInfoLists.get(position).getdTime();//当前日记时间
					if (lastTime != null && currentTime != null && !(currentTime.equalsIgnoreCase(lastTime))){
						tv_date.setVisibility(View.VISIBLE);
					}else{
						tv_date.setVisibility(View.GONE);
					}
				}

				// Full date and weekday share the header, while tv_day is reused to show the
				// author's name.
				tv_date.setText(dateParse.getYearAndMonthAndDay()+"    "+dateParse.getWeeks());
				tv_day.setVisibility(View.VISIBLE);
				tv_day.setText(diaryInfoList.getdUserName());
			}
			String html = "";
			// A row with no dId stands for a day with no diary. Only personal mode fills in a
			// prompt, picking one of two messages by whether dTime equals today's date in
			// yyyy-MM-dd form.
			if(diaryInfoList.getdId()==null||diaryInfoList.getdId().equals("")){
				
				//未写日记时提示书写
				if(diaryType.equals("personal")){
					
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
					String    date = sDateFormat.format(new    Date());
					if(diaryInfoList.getdTime().equals(date)){
						html += "<font color='red'>\u4eca\u5929\u672a\u5199\u65e5\u8bb0\uff01</font><font color='#165cbc'>\u7acb\u5373\u4e66\u5199</font>";
					}else{
						html += "<font color='red'>\u5f53\u65e5\u672a\u5199\u65e5\u8bb0\uff01</font><font color='#165cbc'>\u7acb\u5373\u8865\u8bb0</font>";
					}
					
				}
				
			}else{
				
				
				String s = diaryInfoList.getdContent();
				if(s!=null&&!s.equals("")){
				// The part before the first separator is dropped, odd-numbered non-empty parts are
				// blue and the rest black. For example, "a<font><br>Q<font><br>A" splits into a, Q
				// and A, giving Q in blue and then A in black.
				if(s.indexOf("<font><br>")>-1){
					String[] dArray = s.split("<font><br>");		
					
					for(int i=1;i<dArray.length;i++){
						if(i%2==1&&!dArray[i].equals("")){
							html  += "<font color='#165cbc'>"+ dArray[i]+"</font><br>";
						}else{
							html  += "<font color='black'>"+ dArray[i]+"</font><br>";
						}
						
					}
				}else{
					html  += "<font color='black'>"+ s+"</font><br>";
				}
				}
				
				//审批
				if (diaryInfoList.getdIdea()!=null&&!diaryInfoList.getdIdea().equals("")) {
					html  += "<font color='#165cbc'>\u9886\u5bfc\u6279\u793a\uff1a"+"</font><br>";	
					String ideaString = diaryInfoList.getdIdea();
					// Entries end in "</font><br>", and each splits into text and author.
					// "ok<br>--<font color=#ff0000>X" renders bold X with a suffix, then "ok".
					// Entries without the marker are skipped.
					String[] ideaArray = ideaString.split("</font><br>");
					for(int j=0;j<ideaArray.length;j++){
						String[] arrayStrings = ideaArray[j].split("<br>--<font color=#ff0000>");
						if(arrayStrings.length>1){
							html  += "<font color='black'><b>"+ arrayStrings[1]+"\uff1a</b></font>";
							html  += "<font color='black'>"+ arrayStrings[0]+"</font>";
							html  += "<br>";	
						}
					}

				}
				//转发
				if (diaryInfoList.getdTurn()!=null&&!diaryInfoList.getdTurn().equals("")) {
					html  += "<font color='#165cbc'>\u76f8\u5173\u8f6c\u53d1\uff1a"+"</font><br>";	
					String trun = diaryInfoList.getdTurn();
					// Forward entries use the same format and rendering as the approval entries
					// above.
					String[] trunArray = trun.split("</font><br>");
					for(int j=0;j<trunArray.length;j++){
						String[] arrayStrings = trunArray[j].split("<br>--<font color=#ff0000>");
						if(arrayStrings.length>1){
							html  += "<font color='black'><b>"+ arrayStrings[1]+"\uff1a</b></font>";
							html  += "<font color='black'>"+ arrayStrings[0]+"</font>";
							html  += "<br>";	
						}
					}
			
					
				}
				
			}
			
			tv_content.setText(Html.fromHtml(html));
			
			
			//附件数据转为html
			if(!(diaryInfoList.getdSlaveList()==null)&&!diaryInfoList.getdSlaveList().equals("")){
				
				List<WorkFlowSlave> slavelist=new ArrayList<WorkFlowSlave>();
			
				String s = "";
				String slaveString = diaryInfoList.getdSlaveList();
				// Attachments are separated by "<br>--<font>". Only pieces with exactly four
				// "<font><br>" fields (id, name, URL, size) become records, and the rest are
				// ignored.
				String[] slavenArray = slaveString.split("<br>--<font>");
				for (int j = 0; j < slavenArray.length; j++) {
					String[] arrayStrings = slavenArray[j].split("<font><br>");
					if(arrayStrings.length==4){
						WorkFlowSlave slave = new WorkFlowSlave();
						slave.setAppSlaveID(arrayStrings[0]);
						slave.setAppSlaveName(arrayStrings[1]);
						slave.setAppSlaveUrl(arrayStrings[2]);
						// A non-numeric size throws NumberFormatException from Long.parseLong, and
						// getView lets it propagate.
						slave.setAppSlaveSize(Long.parseLong(arrayStrings[3]));
						slavelist.add(slave);
					}
				}
				
				//////////Slave显示和下载
				if(slavelist.size()>0){
					for(int j=0;j<slavelist.size();j++){
						// Each link's href is its index in slavelist, and the same list is passed
						// to SlaveTextHtml together with the TextView.
						s+="<a style=\"color:Blue; size:16px;margin-left=5px;\" href=\""+j+"\">"+slavelist.get(j).getAppSlaveName()+"</a>";
						s+="<br>";
					}
				}
				slaveTextHtmle.setText(Html.fromHtml(s));
				new SlaveTextHtml(context,slaveTextHtmle,slavelist);
				
			}else{
				
				// With no attachment field, the title and link area are hidden.
				slaveTitle.setVisibility(View.GONE);
				slaveTextHtmle.setVisibility(View.GONE);
			}
			
		}
		return itemLayout;
	}

	/**
	 * Splits on '-' and joins the first two parts, year and month, with fixed suffix characters.
	 * Input with no '-' throws ArrayIndexOutOfBoundsException, and null throws
	 * NullPointerException.
	 */
	public String parseDate(String data){
		data.substring(0,7);
		String[] ym = data.split("-");
		String yyyy = ym[0];
		String mm = ym[1];
		String yyyymm_l = yyyy+"\u5e74"+mm+"\u6708";
		return yyyymm_l;
	}
	
	/**
	 * Works like parseDate but also appends the third part, the day, so it needs at least two '-'
	 * separators.
	 */
	public String parseDateNew(String data){
		data.substring(0,9);
		String[] ym = data.split("-");
		String yyyy = ym[0];
		String mm = ym[1];
		String dd = ym[2];
		String yyyymm_l = yyyy+"\u5e74"+mm+"\u6708"+dd+"\u65e5";
		return yyyymm_l;
	}
	

}
