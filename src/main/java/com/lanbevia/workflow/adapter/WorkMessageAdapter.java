/*
 * Fills message-list rows from govInfo items. Each row shows "[orderType]objtitle" rendered as
 * HTML, the user name, a time derived from the order id through Configure.DataConvert with the
 * current year, and the default head image. The row-reuse and field-reset pattern is the same as
 * in the search-list adapter: convertView is reused, and a non-null item re-sets the title, name,
 * time and image.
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
import com.lanbevia.workflow.entity.govInfo;
import com.jinher.commonlib.R;

import java.util.Calendar;
import java.util.List;

/**
 * 审批页面 查询的关联lsit item 内容填充
 * 
 */
public class WorkMessageAdapter extends BaseAdapter {
    private List<govInfo> list;
    private LayoutInflater inflater;
    private Context context;
    private WorkFlowDBService dbService;
    /**
     * Defaults to 1900, but the constructor always replaces it with the current year, which is
     * used as a string in DataConvert.
     */
    int year=1900;
    public WorkMessageAdapter(List<govInfo> list,Context context) {
        this.list = list;
        this.context = context;
        inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        // The year is read once at construction and not refreshed afterwards.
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
        // The position doubles as the id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        RelativeLayout layout=null;
        // A null item skips binding except for the default image, so a recycled row keeps its old
        // texts.
        govInfo mesInfo = list.get(position);
        if(convertView==null){
            layout=(RelativeLayout)(inflater.inflate(R.layout.mesage_list_item_layout, null));
        }else{
            layout=(RelativeLayout)convertView;
        }
        TextView appTitle=(TextView)layout.findViewById(R.id.wf_listview_apptitle);
        TextView appType=(TextView)layout.findViewById(R.id.wf_listview_apptype);
        TextView appTime=(TextView)layout.findViewById(R.id.wf_listview_dealTime);
        ImageUrlView appImage=(ImageUrlView)layout.findViewById(R.id.wf_listview_headimage);
        // Set before any item check, so even a null item's row gets the default head drawable.
        appImage.setDefaultResId(R.drawable.user_head_bg);
        
        if(mesInfo!=null){
            // For example, orderType "A" and objtitle "B" give "[A]B" before HTML parsing. Markup
            // in either part is interpreted.
            appTitle.setText(Html.fromHtml("["+mesInfo.getOrderType()+"]"+mesInfo.getObjtitle()));
            appType.setText(mesInfo.getUsername());
            // The displayed time comes from the order id. "/" is tested before "-", and a value
            // with neither leaves appTime empty.
            String datTime=mesInfo.getOrderID();
            // Cleared first, so a recycled row shows no stale time when the order id is null or
            // has no separator.
            appTime.setText("");
            if(datTime!=null){
                if(datTime.indexOf("/")>-1){
                    appTime.setText(Configure.DataConvert(mesInfo.getOrderID(), "/",""+year));
                }else if(datTime.indexOf("-")>-1){
                    appTime.setText(Configure.DataConvert(mesInfo.getOrderID(), "-",""+year));
                }
            }
           
            // Created lazily on the first non-null item and kept; this method does not use it
            // further.
            if(dbService==null){
                dbService=new WorkFlowDBService(context);
            }
            // headUrlString is fixed at null, so the else branch runs and every row shows the
            // default image.
            String headUrlString=null;
            if(headUrlString!=null&&!headUrlString.trim().equals("")){
                appImage.setUrl(DownloadService.getDownLoadPath(headUrlString));
            }else{
                appImage.setUrl(null);
            }
             
        }
        // The same view is returned whether it was inflated or recycled.
        return layout;
    }

}
