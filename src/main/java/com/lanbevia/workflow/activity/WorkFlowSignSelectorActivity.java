/*
 * Shows the users of the first next workflow step as a checkable list and returns the checked
 * users, plus that step's id, to the calling activity as its result. onCreate checks the account,
 * binds the views and builds the adapter over the static userList, then calls init. init wires the
 * buttons, reads appID and btnInfo from the extras and calls loading. loading runs a task whose
 * doTask fetches step info off the main thread; success then appends the fetched users to userList
 * and refreshes the list. Because userList and nextStepId are static, a list filled by an earlier
 * instance is shown again and no fetch is made.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.workflow.adapter.WorkFlowSignSelectAdpter;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WFRecordEntity;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 会签人员选择页面
 */
public class WorkFlowSignSelectorActivity extends BaseActivity 
{
    private ListView userListView;
    /**
     * Static, so it outlives this activity; onDestroy does not clear it, and the adapter reads
     * from this same list.
     */
    public static List<WorkFlowFieldInfo> userList;
    private List<WorkFlowFieldInfo> acceptUserList;
    private List<WorkFlowNextStep> nextSteps;
    private WorkFlowSignSelectAdpter adapter;
    private Button backButton, saveButton;
    private TextView titleTextView;
    
    /**
     * Static, and set only when a fetch returns at least one next step; otherwise it keeps
     * whatever an earlier instance stored.
     */
    public static String nextStepId;

    private WorkFlowService service = null;

    private WFNextStepListResult result;
    private WorkFlowButton flowButton;
    private String appID;

    @Override  
    public void onCreate(Bundle savedInstanceState)
    {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.workflow_sign_select_layout);
        // Without an account id the screen returns to the root activity with CLEAR_TOP and returns
        // before any view is bound, so init and loading never run.
        if (null==C6InfoManger.getInstance().getAccountId() || C6InfoManger.getInstance().getAccountId().trim().length()==0)
        {
            if (null != C6InfoManger.getInstance().getRootActivity())
            {
                Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return;
        }
        backButton = (Button)this.findViewById(R.id.back);
        saveButton = (Button)this.findViewById(R.id.save);
        titleTextView = (TextView)this.findViewById(R.id.title);
        userListView = (ListView)this.findViewById(R.id.wf_sign_select_lv);
        
        // The list is replaced only when it is empty; a populated list from before is kept, and
        // doTask then skips the web call.
        if(userList == null || userList.size()<1){
            userList = new ArrayList<WorkFlowFieldInfo>();
        }
        acceptUserList = new ArrayList<WorkFlowFieldInfo>();
        adapter = new WorkFlowSignSelectAdpter(userList, this);
        
        userListView.setAdapter(adapter);
        
        nextSteps = new ArrayList<WorkFlowNextStep>();
        init();
    }
    
    @Override
    public void init()
    {
        titleTextView.setText(R.string.wf_selectsignuser);
        backButton.setText(getString(R.string.cancle));
        saveButton.setText(getString(R.string.ok));
        
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                  finish();  
            }
        };
        backButton.setOnClickListener(onClickListener);  
        
        View.OnClickListener saveListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                acceptUserList.clear();
                // Checked rows are found by position, so adapter positions must match userList
                // indexes; for example, non-null state at 0 and 2 of 3 rows yields userList[0] and
                // userList[2].
                for (int i = 0; i < adapter.getCount(); i++)
                {
                    if (null != WorkFlowSignSelectAdpter.state.get(i))
                    {
                        acceptUserList.add(userList.get(i));
                    }
                }
                
                // The checked users go back inside a WFRecordEntity under "acceptUserList" and
                // nextStepId under "nextStepId", delivered through setResult with RESULT_OK.
                WFRecordEntity returnResult = new WFRecordEntity();
                returnResult.setWfRecord(acceptUserList);
                Intent intent = new Intent(WorkFlowSignSelectorActivity.this, WorkFlowCounterSignActivity.class);
                intent.putExtra("acceptUserList", returnResult);
                intent.putExtra("nextStepId", nextStepId);
                setResult(RESULT_OK,intent);
                finish();
            }
        };
        saveButton.setOnClickListener(saveListener);    
        
        // The starting Intent must carry extras with appID and btnInfo, because the bundle is used
        // without a null check.
        Bundle bundle = getIntent().getExtras();
        appID =  bundle.getString("appID");
        flowButton = (WorkFlowButton)bundle.getSerializable("btnInfo");
        loading();
    }
    
    @SuppressLint("NewApi")
    public void loading(){
        BaseTask workTask = new BaseActivityTask(WorkFlowSignSelectorActivity.this,getString(R.string.wf_loading)) 
        {
            // Holds the fetched users until success, so the list the adapter shows is changed only
            // on the main thread.
            private List<WorkFlowFieldInfo> loadedUsers;
            
            @Override
            public void prepareTask(Void... params)
            {
                super.prepareTask(params);
            }

            @Override
            public void doTask() throws POAException
            {
                try
                {
                    // When userList already has entries, nothing is fetched, loadedUsers stays
                    // null and success only refreshes.
                    if(userList.size()<1){
                        if(service == null){
                            service = new WorkFlowService();
                        }
                        WorkFlowSignSelectorActivity.this.result = service.GetWFStepInfo( C6InfoManger.getInstance().getAccountSign() ,
                                     appID ,null ,null ,flowButton.getButtonId(),null,"1");
                                if(WorkFlowSignSelectorActivity.this.result != null){
                                    if (WorkFlowSignSelectorActivity.this.result.getWfNextStepList() != null)
                                    {
                                        nextSteps=WorkFlowSignSelectorActivity.this.result.getWfNextStepList();
                                    }
                                    // Only the first next step is used: its accepted users are
                                    // copied into a new list and its id becomes nextStepId. If the
                                    // result is null or has no steps, loadedUsers stays null.
                                    if (nextSteps != null && nextSteps.size() > 0)
                                    {
                                        loadedUsers = new ArrayList<WorkFlowFieldInfo>(nextSteps.get(0).getAcceptUserInfo());
                                        nextStepId = nextSteps.get(0).getNextStepID();
                                    }
                                }
                    }
                } catch (NullPointerException e)
                {
                }
            }

            @Override
            public void success()
            {
                super.success(); 
                // The fetched users are added to userList, which the adapter holds, on the main
                // thread before the refresh.
                if (loadedUsers != null)
                {
                    userList.addAll(loadedUsers);
                }
                adapter.notifyDataSetChanged();
            }
    
            @Override
            public void fail(String errorMessage)
            {
                super.fail(errorMessage);
                // On failure the screen goes back to WorkFlowListActivity with CLEAR_TOP and
                // closes itself.
                Intent  intent = new Intent( WorkFlowSignSelectorActivity.this , WorkFlowListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                WorkFlowSignSelectorActivity.this.startActivity(intent);
                WorkFlowSignSelectorActivity.this.finish();
            }
            };
            
            BaseExcutor excutor = new BaseExcutor(workTask);
            // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
            // is named explicitly to let this task run alongside others.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {  
                excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }  
            else
            excutor.execute();
		}
        
        @Override
        protected void onDestroy()
        {
            // Only instance references are dropped here, while the static userList and nextStepId
            // stay set for the next time this screen opens.
            System.out.println(getClass().getName() + "    start destroy");
            super.onDestroy();
            if(adapter!=null){
                adapter = null;
            }
            if(acceptUserList!=null){
                acceptUserList = null;
            }
            if(service != null){
                service = null;
            }
            if(result != null){
                result = null;
            }
            if(flowButton != null){
                flowButton = null;
            }
            if(nextSteps != null){
                nextSteps = null;
            }
        };
}
