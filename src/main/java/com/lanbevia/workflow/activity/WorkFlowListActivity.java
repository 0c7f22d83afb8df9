/*
 * Shows the pending-workflow list for one template id, filled first from the local database and
 * otherwise from the web service, then kept current by pull-to-refresh and load-more. onCreate
 * resolves the template id, registers a finish broadcast and builds the list, then init wires the
 * listeners and calls loading, and onNewIntent reloads for a new template id. Each fetch is a
 * BaseActivityTask started through a BaseExcutor, on AsyncTask's thread pool from Honeycomb on:
 * doTask fetches, and success or fail apply the outcome to the shared wflistInfo list and adapter.
 * Tapping a row opens WorkFlowDetailActivity, whose result may remove that row, and every page
 * received is written to WorkFlowDBService under the template id.
 */
package com.lanbevia.workflow.activity;

import android.annotation.TargetApi;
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
import com.lanbevia.workflow.adapter.WorkFlowListAdapter;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFListResult;
import com.lanbevia.workflow.entity.WorkFlowList;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 待办列表
 */
public class WorkFlowListActivity extends BaseActivity {

	private Button backButton;
	private TextView titleTextView;
	private PublicListView wfListView;
	/**
	 * The adapter is built on this same list object, so the tasks change it in place and then call
	 * notifyDataSetChanged rather than replacing it.
	 */
	private List<WorkFlowList> wflistInfo;
	private WorkFlowListAdapter adapter;
	/**
	 * Holds the page fetched by a getDataFromService task between doTask and success; loading
	 * keeps its own page instead.
	 */
	private WFListResult result;
	private WorkFlowService service;
	private Bundle bundle;
	/**
	 * Data index of the last tapped row, read by onActivityResult to remove that row; -1 until a
	 * row is tapped.
	 */
	private int curPosition = -1;
	private WorkFlowDBService dbService;
	/**
	 * Template id that every database read and write and every service call is scoped to.
	 */
	private String templateid = "";
	private BroadcastReceiver finishselfReceiver ;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workflow_list_layout);
		
		// With no account id the user is sent back to the root activity; finish() only schedules
		// the close, so the setup below still runs, including the receiver registration that
		// onDestroy undoes.
		if(C6InfoManger.getInstance().getAccountId()==null||C6InfoManger.getInstance().getAccountId().trim().length()==0){
	       if(C6InfoManger.getInstance().getRootActivity()!=null){
			  Intent intent = new Intent(this,C6InfoManger.getInstance().getRootActivity().getClass());
			  intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			  startActivity(intent);
		   }
		 
			this.finish();
		}

		bundle = getIntent().getExtras();
		if(bundle!=null){
			//备忘录状况，
			boolean formNote= bundle.getBoolean("formnote");
			if(formNote)
				Configure.init(this);
			// May be null when the extra is absent; the isEmpty check below treats null like ""
			// and falls back to the stored preference.
			templateid = bundle.getString("templateid");
			
		}
		// Any broadcast matching FINISHCALL_WF closes this screen; it stays registered until
		// onDestroy.
		finishselfReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				WorkFlowListActivity.this.finish();
			}
		};
		if(TextUtils.isEmpty(templateid)){
			templateid = Configure.getTemplateIdPf(this);
		}
		
		IntentFilter filter = new IntentFilter(C6Constants.FINISHCALL_WF);
		registerReceiver(finishselfReceiver, filter);
		
		//注：保存按钮没有用，隐藏处理
		findViewById(R.id.save).setVisibility(View.GONE);
		
		backButton =  (Button) findViewById(R.id.back);
		titleTextView = (TextView) findViewById(R.id.title);
		wfListView = (PublicListView) findViewById(R.id.wflistview);

        wflistInfo = new ArrayList<WorkFlowList>();
		adapter = new WorkFlowListAdapter(wflistInfo,this);
		wfListView.setAdapter(adapter);
		wfListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					// Position 0 is the pull-to-refresh header, so list position n maps to
					// wflistInfo index n-1; for example, tapping position 3 opens item 2.
					if(index>0){//注：因为第一行是下拉刷新头
						try {
							Intent intent = new Intent();
							curPosition = index-1;
                            String appid = wflistInfo.get(index-1).getAppID();

                            //保存appID
                            intent.putExtra("appID",appid);
                            intent.putExtra("workflowType",wflistInfo.get(index-1).getAppType());//标识待办工作流类型
                            intent.putExtra("headPhoto",wflistInfo.get(index-1).getHeadPhoto());//起草人头像
                            intent.putExtra("appTitle",wflistInfo.get(index-1).getAppTitle());//工作流名称
                            intent.putExtra("appUserName",wflistInfo.get(index-1).getAppUserName());//申请人长姓名
                            intent.putExtra("appDealtTime",wflistInfo.get(index-1).getAppBeginTime());//时间
                            
							intent.setClass(WorkFlowListActivity.this, WorkFlowDetailActivity.class);
                            // Request code 200 is not checked when the result returns;
                            // onActivityResult looks only at resultCode.
                            WorkFlowListActivity.this.startActivityForResult(intent, 200);
						} catch (Exception e) {
						}
						
					}
				}
			} );
		
		init();
	 
	}
	
	

	@Override
	 protected void onNewIntent(Intent intent) {
	   super.onNewIntent(intent);
	   setIntent(intent);
	   Bundle extras = intent.getExtras();
	   if(extras!=null && !TextUtils.isEmpty(extras.getString("templateid"))){
		   templateid = extras.getString("templateid");
	   }
	   loading();
	 }
	
	/**
	 * 初始化
	 */
	@Override
	public void init() {
		//设置标题
		titleTextView.setText(R.string.wf);
		// Finishes this screen first, then brings the root activity forward with CLEAR_TOP so the
		// screens above it are dropped.
		View.OnClickListener onClickListener =new View.OnClickListener(){
			@Override
			public void onClick(View view) {

                WorkFlowListActivity.this.finish();
                if(C6InfoManger.getInstance().getRootActivity()!=null){
					Intent intent = new Intent(WorkFlowListActivity.this,C6InfoManger.getInstance().getRootActivity().getClass());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					WorkFlowListActivity.this.startActivity(intent);
				}

			}
		};
	    backButton.setOnClickListener(onClickListener);

	    // Pull-down asks for entries newer than the first row, and the bottom load-more asks for
	    // entries older than the last row.
	    wfListView.setonRefreshListener(new PublicListView.OnRefreshListener() {
			
			public void onRefresh() {
				getDataFromService("new");
				
			}
		});
		wfListView.setonAddMoreeRefreshListener(new PublicListView.OnAddMoreeRefreshListener() {
			
			public void onAddMoreRefresh() {
				getDataFromService("more");
				
			}
		});
		
	    // Shares the visible range with other code through static Configure fields: dealAllow is
	    // off while the user drags (state 1) or flings (state 2), and on once scrolling stops.
	    wfListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					Configure.dealAllow = false;
				  
			      } else if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
			    	  // These are list-view positions, which count the header row, not wflistInfo
			    	  // indexes.
			    	  int start = wfListView.getFirstVisiblePosition();
			    	  int end = wfListView.getLastVisiblePosition();
	
								
							if(wflistInfo!=null&&wflistInfo.size()>0){
								// Only end is clamped: with 5 items and a last visible position of
								// 6, dealEnd becomes 4.
								if(end>=wflistInfo.size()){
									end = wflistInfo.size()-1;
								}
								Configure.dealStart = start;
								Configure.dealEnd = end;
								Configure.dealFirst = false;
								Configure.dealAllow = true;
							}

								  


		    	  }else if(scrollState==2){
		    		  Configure.dealAllow = false;
		    	  }

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			} 
	    });
	    loading();
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    public void loading(){
				BaseTask workTask = new BaseActivityTask(WorkFlowListActivity.this, getString(R.string.wf_loading)) {
			    	 List<WorkFlowList> workFlowLists;
			    	 WFListResult page;
					@Override
					public void prepareTask(Void... params) {
						super.prepareTask(params);
							
					}
					
					@Override
					public void doTask() throws POAException {
						dbService = new WorkFlowDBService(WorkFlowListActivity.this);
						try {
							// When the cache has rows, page stays null, so success shows these
							// rows without calling the service or writing to the database.
							workFlowLists= dbService.getWorkFlowList(templateid);
							if(workFlowLists==null||workFlowLists.size()==0){
								if(service==null){
							    	service = new WorkFlowService();
								}
							    page = service.getWFList(C6InfoManger.getInstance().getAccountSign(),"",20,1,templateid);
								
								
							} 
						} catch (NullPointerException e) {
							 
						}
						
					}
					
					@Override
					public void success() {
						 
						super.success();
						
						 // A fetched page replaces workFlowLists and is stored locally, so the
						 // next loading call is served from the database.
						 if(page!=null){
							workFlowLists = page.getWfList();
							if(workFlowLists!=null&&workFlowLists.size()>0){
								if(dbService==null){
								dbService = new WorkFlowDBService(WorkFlowListActivity.this);
								}
								dbService.insertIntoWFList(workFlowLists,templateid);
								
							}
							
						}
						if(wflistInfo==null||adapter==null){
							return;
						}
						//清空缓存,先下载，然后填充。
				        if(wflistInfo!=null&&wflistInfo.size()>0){
				        wflistInfo.clear();
				        }
				        if(workFlowLists!=null && workFlowLists.size()>0){
				            wflistInfo.addAll(workFlowLists);
				        } 
				        adapter.notifyDataSetChanged();
						
					}
					
					@Override
					public void fail(String errorMessage) {
						 
						super.fail(errorMessage);
					}	
				};
				BaseExcutor excutor = new BaseExcutor(workTask);
                // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
                // queuing behind them on the serial default.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
                    excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    excutor.execute();
                }
				
	 
		
		
	}
	
	/**
	 * 处理结束返回
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
            //返回true表示此工作流在后台已经处理完成，需要在待办列表中删除

                boolean isDelete = data.getBooleanExtra("isDelete", false);
                if(isDelete){
                    if(wflistInfo!=null && wflistInfo.size() > curPosition){
                        wflistInfo.remove(curPosition);
                    }
                }
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * 读取新的待办列表或追加待办列表，并存于本地数据库
	 * @param flag  "new"：表示需要最新，其他表示向前更多
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
	public void getDataFromService(final String flag){
		
		// Passing null instead of a message string, unlike loading, because the list's own header
		// or footer shows the progress.
		BaseTask workTask = new BaseActivityTask(WorkFlowListActivity.this, null) {
			 int refFlag = 0;
			@Override
			public void prepareTask(Void... params) {
				super.prepareTask(params);

			}
			
			@Override
			public void doTask() throws POAException {
				if(service==null){
			    	service = new WorkFlowService();
				}
			// For "new" with rows present, the first row's begin time and 0 are passed; with an
			// empty list it makes the same page-1 request as loading.
			if(flag.equals("new")){
				 String id = "";
				//最新信息
				if(wflistInfo!=null&&wflistInfo.size()>0){
				    id = wflistInfo.get(0).getAppBeginTime();
				    
				    result = service.getWFList(C6InfoManger.getInstance().getAccountSign(),id,20,0,templateid);
				} else{
					result = service.getWFList(C6InfoManger.getInstance().getAccountSign(),id,20,1,templateid);
				}
					
			}else{
				String id = "";
				if(wflistInfo!=null&&wflistInfo.size()>0){
				    // For "more", the last row's begin time is the anchor, so the next 20 are
				    // requested after what is already shown.
				    id = wflistInfo.get(wflistInfo.size()-1).getAppBeginTime();
				    
				}
				
				result = service.getWFList(C6InfoManger.getInstance().getAccountSign(),id,20,1,templateid);
			}
				
			}
			
			@Override
			public void success() {
				 
				super.success();
				
				 
				if(result!=null){
		            List<WorkFlowList> list = result.getWfList();
		            if(list!=null&&list.size()>0){
		            	// refFlag marks that at least one row arrived; it picks between the "no
		            	// new" or "no more" toast and refreshing the adapter.
		            	refFlag = 1;
		            	if(flag.equals("new")){
		            		if(wflistInfo==null){
		            			wflistInfo = new ArrayList<WorkFlowList>();
		            		}
		            		// Newer rows go in front of the list and older rows at its end,
		            		// matching the sort by begin time the anchors rely on.
		            		wflistInfo.addAll(0, list);
		            	}else{
		            		if(wflistInfo!=null){
		            		wflistInfo.addAll(list);
		            		}
		            	}
		            	
		            	if(dbService==null)
		            		dbService = new WorkFlowDBService(WorkFlowListActivity.this);
						// Only the rows just received are written to the database, not the whole
						// list.
						dbService.insertIntoWFList(list,templateid);
		            }
		         
		            
				 
				}
				// The page is cleared once it has been shown and stored.
				result=null;
				
				// The header or footer animation must be ended on every path, success or fail, or
				// the list stays in its loading state.
				if(flag.equals("new")){
				   wfListView.onRefreshComplete();
				}else{
				   
					wfListView.onAddMoreRefreshComplete();
				}
				
				if(refFlag == 0){
					if(flag.equals("new")){
						WorkFlowListActivity.this.showToast(WorkFlowListActivity.this.getString(R.string.wf_nonew_info));
					}else{
						WorkFlowListActivity.this.showToast(WorkFlowListActivity.this.getString(R.string.wf_nomore_info));
					}
				}else{

		    		// The adapter is built here only if it is missing; normally it already wraps
		    		// wflistInfo from onCreate.
		    		if(adapter==null){
		    		     adapter = new WorkFlowListAdapter(wflistInfo,WorkFlowListActivity.this);
		    		     wfListView.setAdapter(adapter);
		    		}


		            adapter.notifyDataSetChanged();
		            
				}
				
				 
				
			}
			
			@Override
			public void fail(String errorMessage) {
				 
				super.fail(errorMessage);
				// On failure nothing is added; only the refresh header or load-more footer is
				// closed.
				if(flag.equals("new")){
					   wfListView.onRefreshComplete();
					}else{
					   
						wfListView.onAddMoreRefreshComplete();
					}
				     
			}	
		};
		 
		BaseExcutor excutor = new BaseExcutor(workTask);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB){
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            excutor.execute();
        }


	}
	
	/**
	 * 返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates to the root activity and finishes this screen, then still hands the key
		// to the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK ){

			if(C6InfoManger.getInstance().getRootActivity()!=null){
			  Intent intent = new Intent(this,C6InfoManger.getInstance().getRootActivity().getClass());
			  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

			  this.startActivity(intent);
		   }
			this.finish();
			 
		 }  
		return super.onKeyDown(keyCode, event);
	}
	 
	
	protected void onDestroy() {
	       System.out.println(getClass().getName()+"    start destroy");
	       // Detaching the adapter and clearing the list drops the rows before the activity goes
	       // away.
	       wfListView.setAdapter(null);
			if(adapter!=null){
			  adapter = null;
			}


	        if(wflistInfo != null){
	            wflistInfo.clear();
	            wflistInfo = null;
	        }
	        if(dbService!=null){
	        	dbService = null;
	        }
	        if(result!=null)
	        result = null;
	        
	        if(service!=null)
	        service = null;
	        // Pairs with the registerReceiver call in onCreate, which runs even when onCreate
	        // called finish early.
	        unregisterReceiver(finishselfReceiver);
	        
	        super.onDestroy();
	   }
}
