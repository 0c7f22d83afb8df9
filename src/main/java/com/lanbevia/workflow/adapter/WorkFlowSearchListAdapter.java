/*
 * Fills each row of a search-result list from a WorkFlowSearchInfo item. A row shows the title
 * rendered as HTML, the user name, a begin time formatted by Configure.DataConvert with the
 * current year, and a head photo loaded through ImageUrlView. The list passed to the constructor
 * is kept by reference, so the row count follows the caller's list. getView reuses convertView
 * when one is given, and for a non-null item it re-sets every field, so no stale content from an
 * earlier position remains.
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
import com.lanbevia.workflow.entity.WorkFlowSearchInfo;
import com.jinher.commonlib.R;

import java.util.Calendar;
import java.util.List;

/**
 * 搜索页面 查询的关联lsit item 内容填充
 * 
 */
public class WorkFlowSearchListAdapter extends BaseAdapter {
    private List<WorkFlowSearchInfo> list;
    private LayoutInflater inflater;
    private Context context;
    private WorkFlowDBService dbService;
    /**
     * Starts at 1900, but the constructor always overwrites it with the current calendar year,
     * which is passed to DataConvert as a string.
     */
    int year=1900;
    public WorkFlowSearchListAdapter(List<WorkFlowSearchInfo> list,Context context) {
        this.list = list;
        this.context = context;
        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // The year is read once here, so an adapter kept past New Year keeps the old year.
        year=Calendar.getInstance().get(Calendar.YEAR);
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
        // The position doubles as the id, so ids shift whenever the list is reordered or items are
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        RelativeLayout layout=null;
        // The item is fetched before the view is chosen. A null item skips all binding, so a
        // recycled row keeps whatever it showed before.
        WorkFlowSearchInfo workFlowListInfo = list.get(position);
        if(convertView==null){
            layout=(RelativeLayout)(inflater.inflate(R.layout.workflow_list_item_layout, null));
        }else{
            layout=(RelativeLayout)convertView;
        }
        TextView appTitle=(TextView)layout.findViewById(R.id.wf_listview_apptitle);
        TextView appType=(TextView)layout.findViewById(R.id.wf_listview_apptype);
        TextView appTime=(TextView)layout.findViewById(R.id.wf_listview_dealTime);
        ImageUrlView appImage=(ImageUrlView)layout.findViewById(R.id.wf_listview_headimage);
        
        if(workFlowListInfo!=null){
            appTitle.setText(Html.fromHtml(workFlowListInfo.getAppTitle()));
            appType.setText(workFlowListInfo.getAppUserName());
            String datTime=workFlowListInfo.getAppBeginTime();
            // Cleared first so that a recycled row never keeps an earlier time when datTime is
            // null or has neither separator.
            appTime.setText("");
            if(datTime!=null){
                // "/" is tested before "-", so a time containing both is converted with "/". A
                // time with neither separator leaves appTime empty.
                if(datTime.indexOf("/")>-1){
                    appTime.setText(Configure.DataConvert(workFlowListInfo.getAppBeginTime(), "/",""+year));
                }else if(datTime.indexOf("-")>-1){
                    appTime.setText(Configure.DataConvert(workFlowListInfo.getAppBeginTime(), "-",""+year));
                }
            }
           
            // Created lazily on the first non-null item and then kept; this method does not use it
            // further.
            if(dbService==null){
                dbService=new WorkFlowDBService(context);
            }
            // The default drawable is set on every bind, so setUrl(null) falls back to it.
            appImage.setDefaultResId(R.drawable.user_head_bg);
            String headUrlString=workFlowListInfo.getHeadPhoto();
            // A blank or whitespace-only photo counts as absent; for example "  " leads to
            // setUrl(null).
            if(headUrlString!=null&&!headUrlString.trim().equals("")){
                appImage.setUrl(DownloadService.getDownLoadPath(headUrlString));
            }else{
                appImage.setUrl(null);
            }
             
        }
        return layout;
    }

}
