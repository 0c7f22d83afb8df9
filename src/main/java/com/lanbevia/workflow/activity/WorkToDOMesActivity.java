/*
 * Shows a pull-to-refresh list of workflow messages, the "待阅信息" screen, for one template id.
 * onCreate checks that an account id is set, binds adapter_mes to the messageInfo list and calls
 * init. init resolves templateid, registers a finish broadcast, wires the back, refresh, load-more
 * and scroll listeners, then calls loading. loading fills the list from the local database, or
 * from the web service when the cache is empty, and getDataFromService adds "new" pages to the top
 * or "more" pages to the bottom. All changes edit messageInfo in place and then notify the
 * adapter, and tapping a row opens a detail screen that can report a deletion back.
 */
package com.lanbevia.workflow.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.C6Constants;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.view.PublicListView;
import com.lanbevia.workflow.adapter.WorkMessageAdapter;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.GovInfoList;
import com.lanbevia.workflow.entity.WFListResult;
import com.lanbevia.workflow.entity.govInfo;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class WorkToDOMesActivity extends BaseActivity {
    private PublicListView wfListView;
    private TextView titleTextView;
    private Button backButton;

    private WorkMessageAdapter adapter_mes;
    private WorkFlowService service;
    private WFListResult result;
    /**
     * The list that adapter_mes shows. It is changed in place by clear, addAll and remove, so the
     * adapter keeps the same instance, and it is set to null in onDestroy.
     */
    private List<govInfo> messageInfo;
    /**
     * Response of the last service call. doTask sets it on a background thread and success reads
     * it on the UI thread, for both loading and getDataFromService.
     */
    private GovInfoList message;
    private BroadcastReceiver finishselfReceiver;
    private String templateid;
    private WorkFlowDBService dbService;
    private Bundle bundle;
    /**
     * Index into messageInfo of the row last opened. It is -1 until a row is tapped, and
     * onActivityResult uses it to remove that row.
     */
    private int curPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	templateid = "";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflow_list_layout);
        // finish() does not end onCreate, so the setup below still runs after the jump back to the
        // root activity.
        if (C6InfoManger.getInstance().getAccountId() == null || C6InfoManger.getInstance().getAccountId().trim().length() == 0) {// 账号为空时返回根界面
            if (C6InfoManger.getInstance().getRootActivity() != null) {
                Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
                // 如果栈中已经有该Activity的实例，就将该实例上面的Activity都清除
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
        // Closes this screen on any broadcast it gets. init registers it for
        // C6Constants.FINISHCALL_WF and onDestroy unregisters it.
        finishselfReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        // The shared list layout has a save button that this screen does not use.
        findViewById(R.id.save).setVisibility(View.GONE);
        backButton = (Button) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);

        wfListView = (PublicListView) findViewById(R.id.wflistview);
        messageInfo = new ArrayList<govInfo>();

        // The adapter holds the same messageInfo object, so notifyDataSetChanged after an edit
        // redraws the rows.
        adapter_mes = new WorkMessageAdapter(messageInfo,
                WorkToDOMesActivity.this);
        wfListView.setAdapter(adapter_mes);

        wfListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion,
                                    long id) {
                // List positions are offset by one from messageInfo: position 0 is ignored and
                // position 3 opens messageInfo index 2.
                if (postion <= 0) {
                    return;
                }
                try {

                    Intent intent = new Intent();
                    curPosition = postion - 1;
                    String objid = messageInfo.get(postion - 1).getObjid();
                    intent.putExtra("objid", objid);
                    intent.putExtra("appoid", messageInfo.get(postion - 1)
                            .getAppoid());
                    intent.setClass(WorkToDOMesActivity.this,
                            WorkMesDetailActivity.class);
                    // Request code 200. onActivityResult only looks at the result code, not at
                    // this value.
                    WorkToDOMesActivity.this.startActivityForResult(intent, 200);
                } catch (Exception e) {
                }
            }
        });
        init();

    }

    @Override
    public void init() {
    	// With no extras, getStringExtra returns null, so templateid becomes null and the fallback
    	// below fills it.
    	bundle = getIntent().getExtras();
    	if (bundle == null) {
    		 templateid = getIntent().getStringExtra("templateid");
		} else {
			// When "formnote" is true, Configure is set up first, before templateid is read from
			// the bundle.
			boolean formNote = bundle.getBoolean("formnote");
			if (formNote) {
				Configure.init(WorkToDOMesActivity.this);
			}
			templateid = bundle.getString("templateid");
			
		}
    	
        // Both null and "" fall back to the template id stored in Configure.
        if (TextUtils.isEmpty(templateid)) {
        	templateid = Configure.getTemplateIdDy(this);
		}
        
        /*** 注册关闭页面的广播接收者**/
        IntentFilter filter = new IntentFilter(C6Constants.FINISHCALL_WF);
        registerReceiver(finishselfReceiver, filter);
        titleTextView.setText("待阅信息");
        // Goes back to the root activity, if one is known, clearing the activities above it. This
        // screen finishes either way.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (C6InfoManger.getInstance().getRootActivity() != null) {
                    Intent intent = new Intent(WorkToDOMesActivity.this, C6InfoManger.getInstance().getRootActivity().getClass());
                    // 如果栈中已经有该Activity的实例，就将该实例上面的Activity都清除
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                finish();
            }
        };
        backButton.setOnClickListener(onClickListener);

        // Pull-down asks for messages newer than the top row, and load-more asks for messages
        // older than the bottom row.
        wfListView.setonRefreshListener(new PublicListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataFromService("new");
            }
        });

        wfListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {

            @Override
            public void onAddMoreRefresh() {
                getDataFromService("more");
            }
        });
        wfListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The values 2, 0 and 1 are AbsListView's fling, idle and touch-scroll states.
                // While the list moves, dealAllow is false. When it goes idle, the visible range
                // is stored in the static Configure fields.
                if (scrollState == 2) {
                    Configure.dealAllow = false;
                } else if (scrollState == 0) {
                    int start = wfListView.getFirstVisiblePosition();
                    int end = wfListView.getLastVisiblePosition();
                    if (messageInfo != null && messageInfo.size() > 0) {
                        // The last visible position can pass the data size. With 5 messages and a
                        // last visible position of 6, end is clamped to 4.
                        if (end >= messageInfo.size()) {
                            end = messageInfo.size() - 1;
                        }
                        Configure.dealStart = start;
                        Configure.dealEnd = end;
                        Configure.dealFirst = false;
                        Configure.dealAllow = true;
                    }

                } else if (scrollState == 1) {
                    Configure.dealAllow = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loading();
    }

    /**
     * 进来调此方法取数据 加载待阅信息
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void loading() {
        // The condition is always true, so the task always runs.
        if (true) {
            BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {
                List<govInfo> messageLists;
                @Override
                public void prepareTask(Void... param) {
                    super.prepareTask(param);
                }

                @Override
                public void doTask() throws POAException {
                    dbService = new WorkFlowDBService(WorkToDOMesActivity.this);
                    try {
                    	// Cached rows for this templateid come first. Only when none exist does
                    	// the service get an "init" request for 20 messages with an empty key.
                    	messageLists = dbService.getMesList(templateid);
                        if (null == messageLists || messageLists.size() == 0) {
                            if (service == null) {
                                service = new WorkFlowService();
                            }
                            message = service.getWFmessages(C6InfoManger.getInstance().getAccountSign(), "init", 20, "");
                        }
                    } catch (NullPointerException e) {

                    }
                }

                @Override
                public void success() {
                    super.success();
                    // A non-null response replaces the cached list and is saved to the database
                    // under templateid before it is shown.
                    if (null != message) {
                    	messageLists = message.getWfmessage();
                        if (messageLists != null && messageLists.size() > 0) {
                            if (dbService == null) {
                                dbService = new WorkFlowDBService(WorkToDOMesActivity.this);
                            }
                            dbService.insertIntoMesList(messageLists, templateid);

                        }

                    }

                    if (messageInfo == null || adapter_mes == null) {
                        return;
                    }
                    // Clearing before addAll replaces the rows instead of adding to them. An empty
                    // result leaves the list empty.
                    if (messageInfo != null && messageInfo.size() > 0) {
                        messageInfo.clear();
                    }

                    if (messageLists != null && messageLists.size() > 0) {
                        messageInfo.addAll(messageLists);
                    }
                    adapter_mes.notifyDataSetChanged();
                }

                @Override
                public void fail(String errorMessage) {
                    super.fail(errorMessage);
                }
            };
            BaseExcutor excutor = new BaseExcutor(workTask);
            // From Honeycomb on, plain execute() runs tasks one at a time. The thread-pool
            // executor lets this task run alongside other AsyncTasks.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                excutor.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                excutor.execute();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK with "isDelete" true removes the row at curPosition. With 5 rows and
        // curPosition 2, index 2 is removed and the list shrinks to 4.
        switch (resultCode) {
            case Activity.RESULT_OK :
                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if (isDelete && messageInfo != null
                        && messageInfo.size() > curPosition) {
                    messageInfo.remove(curPosition);
                    adapter_mes.notifyDataSetChanged();
                }

                break;
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void getDataFromService(final String flag) {
        if (true) {
            BaseTask workTask = new BaseActivityTask(this, null) {
                // Becomes 1 only when the response holds at least one message. It decides below
                // between a "no data" toast and an adapter refresh.
                int refFlag = 0;

                @Override
                public void prepareTask(Void... param) {
                    super.prepareTask(param);
                }

                @Override
                public void doTask() throws POAException {
                    if (service == null) {
                        service = new WorkFlowService();
                    }

                    // Paging key. "new" sends the order id of the first row and "more" sends the
                    // last row's. With an empty list the key stays "", and each request asks for
                    // 20.
                    String date = "";
                    if (flag.equals("new")) {
                        if (messageInfo != null && messageInfo.size() > 0) {
                            date = messageInfo.get(0).getOrderID();
                            message = service.getWFmessages(C6InfoManger.getInstance().getAccountSign(), "new", 20, date);
                        } else {
                            message = service.getWFmessages(C6InfoManger.getInstance().getAccountSign(), "new", 20, date);
                        }
                    } else {
                        if (messageInfo != null && messageInfo.size() > 0) {
                            date = messageInfo.get(messageInfo.size() - 1).getOrderID();
                        }
                        message = service.getWFmessages(C6InfoManger.getInstance().getAccountSign(), "more", 20, date);
                    }
                }

                @Override
                public void success() {
                    super.success();
                    if (null != message) {
                        List<govInfo> messageLists = message.getWfmessage();
                        if (null != messageLists && messageLists.size() > 0) {
                            if (flag.equals("new")) {
                                if (messageInfo == null) {
                                    messageInfo = new ArrayList<govInfo>();
                                }
                                // New messages go before the existing ones in response order:
                                // [A,B] plus [X,Y] gives [X,Y,A,B].
                                messageInfo.addAll(0, messageLists);

                            } else {
                                if (null != messageInfo) {
                                    messageInfo.addAll(messageLists);
                                }
                            }
                            if (dbService == null) {
                                dbService = new WorkFlowDBService(WorkToDOMesActivity.this);
                            }
                            // Pages from both "new" and "more" are saved to the database under the
                            // current templateid.
                            dbService.insertIntoMesList(messageLists,
                                    templateid);
                            refFlag = 1;
                        }
                        result = null;
                    }
                    // The matching refresh indicator is stopped whether or not any messages
                    // arrived.
                    if (flag.equals("new")) {
                        wfListView.onRefreshComplete();
                    } else {
                        wfListView.onAddMoreRefreshComplete();
                    }

                    // An empty or missing response shows the "no new" or "no more" string,
                    // depending on the flag.
                    if (refFlag == 0) {
                        if (flag.equals("new")) {
                            showToast(getString(R.string.wf_nonew_info));
                        } else {
                            showToast(getString(R.string.wf_nomore_info));
                        }
                    } else {
                        // The adapter is rebuilt and reattached if it was cleared, before the list
                        // is redrawn.
                        if (null == adapter_mes) {
                            adapter_mes = new WorkMessageAdapter(
                                    messageInfo,
                                    WorkToDOMesActivity.this);
                            wfListView.setAdapter(adapter_mes);
                        }
                        adapter_mes.notifyDataSetChanged();
                    }

                }

                @Override
                public void fail(String errorMessage) {
                    super.fail(errorMessage);
                    // A failed request stops the indicator that started it, so the list does not
                    // stay in its loading state.
                    if (flag.equals("new")) {
                        wfListView.onRefreshComplete();
                    } else {
                        wfListView.onAddMoreRefreshComplete();
                    }
                }
            };

            BaseExcutor excutor = new BaseExcutor(workTask);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                excutor.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                excutor.execute();
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The back key behaves like the back button: it goes to the root activity and finishes
            // this screen, then the event still goes on to super.onKeyDown.
            if (C6InfoManger.getInstance().getRootActivity() != null) {
                Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
                // 如果栈中已经有该Activity的实例，就将该实例上面的Activity都清除
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        System.out.println(getClass().getName() + "    start destroy");
        // The adapter is detached before messageInfo is cleared, so the list does not draw from a
        // list being emptied.
        wfListView.setAdapter(null);
        if (adapter_mes != null) {
            adapter_mes = null;
        }
        if (messageInfo != null) {
            messageInfo.clear();
            messageInfo = null;
        }

        if (dbService != null) {
            dbService = null;
        }

        if (result != null) {
            result = null;
        }

        if (service != null) {
            service = null;
        }
        // Pairs with the registerReceiver call in init.
        unregisterReceiver(finishselfReceiver);
        super.onDestroy();
    }
}
