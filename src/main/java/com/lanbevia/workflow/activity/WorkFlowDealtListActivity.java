/*
 * Shows a list of workflow entries titled 已办流程, loaded 20 at a time from a WorkFlowService and
 * narrowed by criteria chosen on a separate search screen. onCreate checks for a signed-in
 * account, binds the list to an adapter over a shared list, reads the template id and then calls
 * init, which wires the buttons and list callbacks and starts the first load. getDataFromService
 * builds a SQL condition from the filter fields plus a time bound taken from the loaded entries,
 * then runs the service call on a background task and merges the rows into the list on success.
 * onActivityResult takes new criteria from the search screen and reloads.
 */
package com.lanbevia.workflow.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.view.PublicListView;
import com.lanbevia.workflow.adapter.WorkFlowSearchListAdapter;
import com.lanbevia.workflow.entity.AppTypes;
import com.lanbevia.workflow.entity.WFAppType;
import com.lanbevia.workflow.entity.WFSearchListResult;
import com.lanbevia.workflow.entity.WorkFlowSearchInfo;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WorkFlowDealtListActivity extends BaseActivity {

    private Button   backButton;
    private Button   saveButton;
    private TextView titleTextView;

    private PublicListView listView;

    private WorkFlowService service;

    /**
     * Backing list for the adapter, changed only in place so notifyDataSetChanged sees each
     * change. The newest entries are at the front: a refresh inserts at index 0 and paging
     * appends. The first entry's begin time bounds the next refresh, and the last entry's begin
     * time bounds the next page.
     */
    private List<WorkFlowSearchInfo> wflistInfo;

    /**
     * Stays null until a result carries a non-empty type list, and is then handed to the search
     * screen.
     */
    private List<WFAppType> appTypeList;

    /**
     * Written by doTask on the worker thread and read by success after the task ends.
     */
    private WFSearchListResult            result;
    private WorkFlowSearchListAdapter     adapter;

    /**
     * Search criteria, where empty means no condition. onActivityResult can set them to null when
     * an extra is absent, and doTask treats null the same as empty.
     */
    private String strWhere_appType   = "";
    private String strWhere_appTitle  = "";
    private String strWhere_appBUser  = "";
    private String strWhere_appBTimeL = "";
    private String strWhere_appBTimeR = "";
    private String strWhere_appDTimeL = "";
    private String strWhere_appDTimeR = "";

    /**
     * Defaults to wfDealt and is replaced by a non-empty templateid extra. It decides whether the
     * search button shows and is passed to the service with every query.
     */
    private  String templateId="wfDealt";
    ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wf_dealt_layout);
        // Without an account id, the code returns to the root activity with CLEAR_TOP and
        // finishes. The return skips all view setup, so init never runs on this path.
        if (C6InfoManger.getInstance().getAccountId() == null || C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
            if (C6InfoManger.getInstance().getRootActivity() != null) {
                Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return;
        }
        this.backButton = (Button) this.findViewById(R.id.back);
        this.saveButton = (Button) this.findViewById(R.id.save);
        this.titleTextView = (TextView) this.findViewById(R.id.title);

        listView = (PublicListView) this.findViewById(R.id.wfdealtlistview);
        this.wflistInfo = new ArrayList<WorkFlowSearchInfo>();
        // The adapter shares wflistInfo itself, so later edits to that list appear once the
        // adapter is notified.
        this.adapter = new WorkFlowSearchListAdapter(wflistInfo, this);
        listView.setAdapter(adapter);
        if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("templateid"))) {
        	templateId = getIntent().getStringExtra("templateid");
		}
        // Only the default template gets the search button.
        if (templateId.equals("wfDealt")) {
			saveButton.setVisibility(View.VISIBLE);
		}else {
			saveButton.setVisibility(View.GONE);
		}
        this.init();
    }

    @Override
    public void init() {
    	 saveButton.setBackgroundResource(R.drawable.querybackground);
		 saveButton.setText("");
        this.titleTextView.setText("已办流程");

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the current criteria so the search screen can show them. onActivityResult
                // does not check the request code 100.
                Intent intent = new Intent(WorkFlowDealtListActivity.this, WorkFlowDSearchActivity.class);
                intent.putExtra("appType", strWhere_appType);
                intent.putExtra("appTitle", strWhere_appTitle);
                intent.putExtra("appBUser", strWhere_appBUser);

                intent.putExtra("appBTimeL", strWhere_appBTimeL);
                intent.putExtra("appBTimeR", strWhere_appBTimeR);
                intent.putExtra("appDTimeL", strWhere_appDTimeL);
                intent.putExtra("appDTimeR", strWhere_appDTimeR);

                // When no type list has been loaded yet, an empty AppTypes object is sent instead.
                AppTypes appTypes = new AppTypes();
                StringBuffer bb = new StringBuffer();
                if (appTypeList != null && appTypeList.size() > 0) {
                    appTypes.setAppTypeList(appTypeList);
                }

                intent.putExtra("apptypelist", appTypes);
                startActivityForResult(intent, 100);

            }
        });
        listView.setonRefreshListener(new PublicListView.OnRefreshListener() {
            public void onRefresh() {
                getDataFromService("new");
            }
        });
        listView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
            public void onAddMoreRefresh() {
                getDataFromService("more");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position - 1 offset assumes the list view puts one row ahead of the data, so
                // a tap reporting position 1 opens entry 0.
                if (wflistInfo != null && wflistInfo.size() > 0) {
                    Intent intent = new Intent(WorkFlowDealtListActivity.this, WorkFlowSearchDetailActivity.class);
                    intent.putExtra("appID", wflistInfo.get(position - 1).getAppID());
                    intent.putExtra("appTId", wflistInfo.get(position - 1).getAppTId());
                    intent.putExtra("appOId", wflistInfo.get(position - 1).getAppOId());
                    intent.putExtra("headPhoto", wflistInfo.get(position - 1).getHeadPhoto());
                    intent.putExtra("appbeginuserName", wflistInfo.get(position - 1).getAppUserName());
                    intent.putExtra("apptitle", wflistInfo.get(position - 1).getAppTitle());
                    intent.putExtra("appbegintime", wflistInfo.get(position - 1).getAppBeginTime());
                    startActivity(intent);
                }
            }
        });
        
        getDataFromService("init");
		
    }


    /**
     * getType picks the mode. "init" replaces the list, "new" fetches entries newer than the first
     * one and prepends them, and "more" fetches entries older than the last one and appends them.
     * Each call builds and starts a fresh task.
     */
    @TargetApi(11)
    public void getDataFromService(final String getType) {
        BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {


            @Override
            public void prepareTask(Void... params) {
                super.prepareTask(params);

            }

            @Override
            public void doTask() throws POAException {
                if (service == null) {
                    service = new WorkFlowService();
                }
                // The always-true base lets every optional clause start with " and" whether or not
                // an earlier clause was added.
                String strWhere = " and 1=1";
                if (strWhere_appType != null && !strWhere_appType.equals("")) {
                    strWhere += " and TempTypeID='" + escapeSql(strWhere_appType) + "' ";
                }
                if (strWhere_appTitle != null && !strWhere_appTitle.equals("")) {
                    strWhere += " and PendName like '%" + escapeSql(strWhere_appTitle) + "%'  ";
                }
                if (strWhere_appBUser != null && !strWhere_appBUser.equals("")) {
                    strWhere += " and PendBeginPerson ='" + escapeSql(strWhere_appBUser) + "' ";
                }
                // ConvertD turns slash dates from the search screen into the dash form that
                // style-20 CONVERT text uses, so the string comparison lines up.
                if (strWhere_appBTimeL != null && !strWhere_appBTimeL.equals("")) {

                    strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20)>= '" + escapeSql(ConvertD(strWhere_appBTimeL)) + "'";
                }
                if (strWhere_appBTimeR != null && !strWhere_appBTimeR.equals("")) {

                    strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20) <= '" + escapeSql(ConvertD(strWhere_appBTimeR)) + "'  ";
                }
                if (strWhere_appDTimeL != null && !strWhere_appDTimeL.equals("")) {

                    strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20)>= '" + escapeSql(ConvertD(strWhere_appDTimeL)) + "'";
                }
                if (strWhere_appDTimeR != null && !strWhere_appDTimeR.equals("")) {

                    strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20)<= '" + escapeSql(ConvertD(strWhere_appDTimeR)) + "'";
                }

                // With no loaded entries, the refresh falls back to today's yyyy-MM-dd text.
                // Compared as a string, any time later on the current day sorts after the bare
                // date, so today's entries are included.
                if (getType.equals("new")) {
                    if (wflistInfo != null && wflistInfo.size() > 0) {

                        strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20) > '" + escapeSql(ConvertD(wflistInfo.get(0).getAppBeginTime())) + "'";
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate = new Date(System.currentTimeMillis());
                        String today = formatter.format(curDate);
                        strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20) > '" + today + "' ";
                    }
                } else if (getType.equals("more")) {
                    // Paging asks for rows older than the oldest loaded entry. With an empty list
                    // it asks for rows before today's date.
                    if (wflistInfo != null && wflistInfo.size() > 0) {
                        strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20) < '" + escapeSql(ConvertD(wflistInfo.get(wflistInfo.size() - 1).getAppBeginTime())) + "'";
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        Date curDate = new Date(System.currentTimeMillis());
                        String today = formatter.format(curDate);
                        strWhere += " and  CONVERT(varchar(100), PendBeginTime, 20) < '" + today + "'";
                    }
                }

                // Asks for at most 20 rows per call, under the signed-in account's sign.
                result = service.getSearchWFList(C6InfoManger.getInstance().getAccountSign(), 20, strWhere, templateId);

            }


            public void success() {
                super.success();
                if (result != null) {

                    // Only "new" and "more" started a pull indicator, so only those two modes stop
                    // one here. The entries shown after "new" and "more" depend on the service
                    // returning rows in newest-first order.
                    if (getType.equals("init")) {
                        wflistInfo.clear();
                        wflistInfo.addAll(result.getWfList());
                    } else if (getType.equals("more")) {
                        listView.onAddMoreRefreshComplete();
                        wflistInfo.addAll(result.getWfList());
                    } else if (getType.equals("new")) {
                        listView.onRefreshComplete();
                        wflistInfo.addAll(0, result.getWfList());
                    }

                    // The type list is replaced only when the result carries a non-empty one, so
                    // an empty reply keeps the earlier types.
                    if (result.getAppTypeList() != null && result.getAppTypeList().size() > 0) {
                        if (appTypeList == null) {
                            appTypeList = new ArrayList<WFAppType>();
                        } else {
                            appTypeList.clear();
                        }
                        appTypeList.addAll(result.getAppTypeList());
                    }


                    adapter.notifyDataSetChanged();
                }
            }

            // Stops the pull indicator on failure so the user can pull again. The list itself is
            // left unchanged.
            @Override
            public void fail(String errorMessage) {
                super.fail(errorMessage);
                if (getType.equals("more")) {
                    listView.onAddMoreRefreshComplete();
                } else if (getType.equals("new")) {
                    listView.onRefreshComplete();
                }
            }
        };
        BaseExcutor excutor = new BaseExcutor(workTask);
        // From API 11 the task goes to the thread pool, so a load can run alongside other
        // AsyncTasks instead of waiting behind them in the serial default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            excutor.execute();
        }

    }

    /**
     * Parses yyyy/MM/dd HH:mm:ss and reformats it with dashes. Input that does not match the
     * pattern, including null (the parse throws and the exception is swallowed), is returned
     * unchanged.
     */
    private String ConvertD(String dateStr) {
        String str = dateStr;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat sdfto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date dd = new Date();
            dd = sdf.parse(dateStr);
            str = sdfto.format(dd);
        } catch (Exception ex) {
        }
        return str;
    }

    // Doubles single quotes so a value cannot end its SQL string literal.
    private static String escapeSql(String value) {
        // A null stays null, and the string concatenation in doTask then writes it as the text
        // null.
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replaces the criteria, and a cancelled search leaves the current ones in
        // place. The "init" reload clears the list, so the refresh and paging bounds restart from
        // the new results.
        if (resultCode == RESULT_OK) {     /*data: 我们在要跳转的Activity中设置的Intent.*/
            strWhere_appType = data.getStringExtra("appType");
            strWhere_appTitle = data.getStringExtra("appTitle");
            strWhere_appBUser = data.getStringExtra("appBUser");

            strWhere_appBTimeL = data.getStringExtra("appBTimeL");
            strWhere_appBTimeR = data.getStringExtra("appBTimeR");
            strWhere_appDTimeL = data.getStringExtra("appDTimeL");
            strWhere_appDTimeR = data.getStringExtra("appDTimeR");

            getDataFromService("init");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
