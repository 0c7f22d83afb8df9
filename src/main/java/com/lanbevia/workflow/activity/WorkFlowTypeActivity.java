/*
 * Lists the workflow templates for the type id given in the starting Intent and opens
 * WorkFlowStartActivity for the template that is tapped. onCreate checks the account, binds the
 * views and wraps the types list in the adapter, then calls init. init reads TypeId, hides the
 * save button, wires the back button and row taps, then calls loading. loading fetches the
 * templates on a worker thread; success appends them to types and refreshes the list, while fail
 * shows a message and closes the screen.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.workflow.adapter.WorkFlowTypeAdapter;
import com.lanbevia.workflow.entity.WFTemplate;
import com.lanbevia.workflow.entity.WFTemplateList;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

public class WorkFlowTypeActivity extends BaseActivity
{
    private ListView listView;

    private List<WFTemplate> types;

    private WorkFlowService service;

    private WorkFlowTypeAdapter adapter;

    private Button backButton, saveButton;

    private TextView titleTextView;

    /**
     * Overwritten in init by the "TypeId" extra, which is null if that extra is absent.
     */
    private String typeId = "";

    @Override  
    public void onCreate(Bundle savedInstanceState)
    {  
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workflowtypelayout);
        // Without an account id the screen returns to the root activity with CLEAR_TOP and returns
        // before the views are bound, so init never runs.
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
        listView = (ListView)this.findViewById(R.id.wf_type_list);
        types = new ArrayList<WFTemplate>();
        // The adapter shares the types list, so items added in success appear after
        // notifyDataSetChanged.
        adapter = new WorkFlowTypeAdapter(this, types);
        listView.setAdapter(adapter);
        init();
    }
    
    @Override
    public void init()
    {
        // The starting Intent must carry extras, because getExtras is used without a null check.
        typeId=this.getIntent().getExtras().getString("TypeId");
        saveButton.setVisibility(View.GONE);
        titleTextView.setText(R.string.wf_type_title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
				finish();
			}
		});
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
              // The row position indexes types, the same list the adapter displays, so the tapped
              // row's template id goes out as "appTid".
              Intent intent = new Intent(WorkFlowTypeActivity.this,WorkFlowStartActivity.class);
              intent.putExtra("appTid", types.get(position).getTemID());
              startActivity(intent);
			}
		});
        loading();
    }

    @SuppressLint("NewApi")
    private void loading() {
         BaseTask workTask = new BaseActivityTask(WorkFlowTypeActivity.this,getString(R.string.wf_loading))
        {
            // Set only when the service returns a non-empty template list; otherwise it stays null
            // and success adds nothing, leaving the list empty with no message.
            private List<WFTemplate> loaded;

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
                    // The service is created once and reused if loading runs again while this
                    // activity lives.
                    if (service == null)
                    {
                        service = new WorkFlowService();
                    }
                    
                    WFTemplateList wfTemTypeList = service.GetTemplateList(C6InfoManger
                            .getInstance().getAccountSign(),typeId);
                    if (wfTemTypeList != null && wfTemTypeList.getTemList()!=null && wfTemTypeList.getTemList().size() > 0)
                    {
                        loaded = wfTemTypeList.getTemList();
                    }
                }
                catch(NullPointerException e)
                {
                	
                }
            }

            @Override
            public void success()
            {
                super.success();
                if (loaded != null)
                {
                    types.addAll(loaded);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String errorMessage)
            {
                // A fixed message is shown and the screen closes, so the user returns to the
                // previous screen.
                super.fail(errorMessage);
                WorkFlowTypeActivity.this.showToast(
                        "没有您可以发起的流程模版");
                WorkFlowTypeActivity.this.finish();
            }
        };
        BaseExcutor excutor = new BaseExcutor(workTask);
        // From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool is
        // named explicitly to let this task run alongside others.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
        {
            excutor.execute();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        if(types != null){
            // Clearing types also empties the adapter's data, since both refer to the same list.
            types.clear();
            types = null;
        }
        if(adapter!=null){
            adapter = null;
        }
        if(service != null){
            service = null;
        }
    }
    
}
