/*
 * Lets the user route a workflow item to its next step. A background query to WorkFlowService
 * loads the candidate steps, and the screen shows one step's name and recipients. The user can
 * pick another step, pick recipients, choose a handling mode and, in ordered mode, move recipients
 * up or down. Save collects the chosen recipients and runs a chain of background tasks:
 * office-body upload, then voice-opinion upload (each only when a local path was supplied), then
 * WorkFlowDeal. The handlers share curStep, handleWay, userList, position and the static
 * WorkFlowNSMAdapter.state map of checked rows, and they rely on loading having filled
 * nextStepList.
 */
package com.lanbevia.workflow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.MessagesInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.Configure;
import com.lanbevia.workflow.adapter.WorkFlowNSMAdapter;
import com.lanbevia.workflow.adapter.WorkFlowNSSAdapter;
import com.lanbevia.workflow.adapter.WorkFlowNextStepAdapter;
import com.lanbevia.workflow.db.WorkFlowDBService;
import com.lanbevia.workflow.entity.WFNextStepListResult;
import com.lanbevia.workflow.entity.WorkFlowButton;
import com.lanbevia.workflow.entity.WorkFlowNextStep;
import com.lanbevia.workflow.webservices.WorkFlowService;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 流程下一步选择与处理
 */
public class WorkFLowNextStepActivity extends BaseActivity {

    /**********************控件定义*******************/
    private Button backButton;
    /**
     * 保存按钮
     */
    private Button saveButton;
    private TextView titleTextView;
    /**
     * 流程方向按键
     */
    private Button stepSelectButton;
    /**
     * 流程方向显示
     */
    private TextView stepNameView;
    /**
     * 流程名称列表
     */
    private ListView stepListView;
    /**
     * 处理人list
     */
    private ListView userListView;
    /**
     * 顺签移位按钮
     */
    private LinearLayout moveLayout;
    /**
     * Move the selected recipient one row up or down; each is enabled only when that move is
     * possible for the selected row.
     */
    private Button upButton;
    private Button downButton;
    /**
     * 移位按钮的选中项
     */
    private int position = -1;
    /**
     * 选择处理方式
     */
    private RelativeLayout handledWayLayout;
    private ImageButton singleButton;
    private ImageButton parallelButton;
    private ImageButton sequenceButton;

    private TextView singleTextView;
    private TextView parallelTextView;
    private TextView sequenceTextView;
    private TextView promptTextView;
    private EditText promptText;

    private TextView smsView;
    private CheckBox smsBox;
    private TextView callView;
    private CheckBox callBox;
    /**
     * 当前选择的流程
     */
    private int curStep = 0;

    /*****************数据定义*****************/
    private WorkFlowService service;
    /**
     * Rebuilt on every save click from userList and the adapter selection, then sent as the accept
     * users of the submitted step.
     */
    private List<WorkFlowFieldInfo> acceptUserList;
    /**
     * Server answer from the loading task; nextStepList is taken from it, and the step-list item
     * click reads each step's flags through it again.
     */
    private WFNextStepListResult stepInfoResult;
    private WorkFlowDBService dbService;
    /**
     * The WorkFlowButton passed as the "btnInfo" extra; it supplies the ids for the step query and
     * the uploads, and is filled with the opinion and chosen step before WorkFlowDeal.
     */
    private WorkFlowButton flowButton;
    private List<WorkFlowNextStep> nextStepList;
    private WorkFlowNSSAdapter nssAdapter;
    private WorkFlowNSMAdapter nsmAdapter;
    private List<WorkFlowFieldInfo> userList;
    private WorkFlowNextStepAdapter stepAdapter;
    /**
     * Created on the main thread in initHandle, so ToastShowSyn can show toasts from code running
     * in a task's doTask.
     */
    private Handler handler;

    /**************标志位、状态定义*************/
    private boolean isSingle = true;
    private boolean isParallel = false;
    private Boolean isSequence = false;
    /**
     * Compared with "New" to choose between the new-flow branch (query by template id, return to
     * the root screen afterwards) and the continuing-flow branch; init replaces this default with
     * the intent extra, which may be null.
     */
    private String fromType = "old";
    /**
     * 0:自由选择 2:单签 3:排序后会签 4:会签
     */
    private int handleWay;
    /**
     * Whether the step dropdown is open; toggled by the step select button and cleared when a step
     * is picked.
     */
    private boolean isStepSelect = false;
    /**
     * 正文本地地址
     */
    private String officeLocalPath = "";
    /**
     * Read from the extras only when officeLocalPath is non-blank; officeUpload treats a blank
     * value as success without uploading.
     */
    private String officeHttpPath = "";
    private String voiceLocalPath = "";
    /**
     * Written by each upload task's doTask and read in its success(); only the text "ok" after
     * trimming lets the chain continue.
     */
    private String uploadResult;
    /**
     * The "condition" extra, passed unchanged as the condition argument of both GetWFStepInfo
     * calls.
     */
    private String appCondition;

    /**
     * 下拉动画
     */
    Animation anim_down;
    /**
     * Both animations are loaded in initSelectPortal.
     */
    Animation anim_up;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wf_nextstep2_layout);

        // 账号信息缺失时返回根界面
        if (C6InfoManger.getInstance().getAccountId() == null || C6InfoManger.getInstance().getAccountId().trim().length() == 0) {
            if (C6InfoManger.getInstance().getRootActivity() != null) {
                Intent intent = new Intent(this, C6InfoManger.getInstance().getRootActivity().getClass());
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing root instance,
                // so Back from the root does not lead here again.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return;
        }

        backButton = (Button) findViewById(R.id.back);
        saveButton = (Button) findViewById(R.id.save);
        titleTextView = (TextView) findViewById(R.id.title);
        //流程选择
        stepSelectButton = (Button) findViewById(R.id.wf_nsm_signUser);
        stepNameView = (TextView) findViewById(R.id.wf_nsm_nsvalue);
        stepListView = (ListView) findViewById(R.id.wf_nextstep_stepList);

        //用户列表
        userListView = (ListView) findViewById(R.id.wf_nextstep_listview);
        //移位按钮
        moveLayout = (LinearLayout) findViewById(R.id.wf_nsmmove_btnGroup);
        upButton = (Button) findViewById(R.id.wf_nsmmove_btnUp);
        downButton = (Button) findViewById(R.id.wf_nsmmove_btnDown);

        //选择处理方式的组合
        handledWayLayout = (RelativeLayout) findViewById(R.id.wf_nsm_slect);
        singleButton = (ImageButton) findViewById(R.id.wf_nsm_sign_radio);
        parallelButton = (ImageButton) findViewById(R.id.wf_nsm_parallel_radio);
        sequenceButton = (ImageButton) findViewById(R.id.wf_nsm_sequence_radio);
        //处理方式提示文本
        singleTextView = (TextView) findViewById(R.id.wf_nsm_single_tv);
        parallelTextView = (TextView) findViewById(R.id.wf_nsm_parallel_tv);
        sequenceTextView = (TextView) findViewById(R.id.wf_nsm_sequence_tv);

        //下一步审批意见组合
        promptTextView = (TextView) findViewById(R.id.wf_nextstep_ideatext);
        promptText = (EditText) findViewById(R.id.wf_nextstep_idea);

        //提示方式组合
        smsView = (TextView) findViewById(R.id.wf_nextstep_smstitle);
        smsBox = (CheckBox) findViewById(R.id.wf_nextstep_sms);
        callView = (TextView) findViewById(R.id.wf_nextstep_calltitle);
        callBox = (CheckBox) findViewById(R.id.wf_nextstep_call);

        // init must follow the findViewById calls because it and the listeners it installs use
        // these fields; the handler from initHandle is first needed inside workFlowDeal, which
        // only runs after a save click.
        init();
        initHandle();
    }

    private void initHandle() {
        // A Handler made with no looper argument binds to the creating thread's looper, here the
        // main thread, so handleMessage may call showToast.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what 100 is handled, the code ToastShowSyn posts, with the text under the
                // key ToastStr; null or empty text shows nothing.
                if (msg.what == 100) {
                    String toastStr = msg.getData().getString("ToastStr");
                    if (!TextUtils.isEmpty(toastStr)) {
                        showToast(toastStr);
                    }
                }
            }
        };
    }

    @Override
    public void init() {
        titleTextView.setText(getString(R.string.wf_nextstep));
        // Every input arrives as an extra: fromType, btnInfo, voiceLocalPath, condition, and
        // optionally officeLocalPath and officeHttpPath.
        Bundle bundle = getIntent().getExtras();
        fromType = bundle.getString("fromType");
        flowButton = (WorkFlowButton) bundle.getSerializable("btnInfo");
        voiceLocalPath = bundle.getString("voiceLocalPath");
        appCondition = bundle.getString("condition");
        Configure.PrintLn("appCondition2:" + appCondition);

        // The opinion label and field are made visible for any fromType other than "New",
        // including null; for a new flow they keep the layout's own visibility.
        if (fromType == null || !fromType.equals("New")) {
            promptTextView.setVisibility(View.VISIBLE);
            promptText.setVisibility(View.VISIBLE);
        }
        officeLocalPath = bundle.getString("officeLocalPath");
        // Only a non-blank local office path makes officeHttpPath get read; otherwise it stays ""
        // and save goes straight to the voice upload or to WorkFlowDeal.
        if (officeLocalPath != null && !officeLocalPath.trim().equals("")) {
            officeHttpPath = bundle.getString("officeHttpPath");
        }

        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // loading starts a background query and returns at once, so the listeners below are
        // attached before nextStepList is filled; the step select handler checks for a null list
        // for this reason.
        loading();
        handledClickListener();
        initSelectPortal();
    }

    @SuppressLint("NewApi")
    private void loading() {
        BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_loading)) {

            @Override
            public void prepareTask(Void... params) {
                super.prepareTask(params);
            }

            @Override
            public void doTask() throws POAException {

                // Created on the worker thread and reused by workFlowDeal, which only creates its
                // own when this field is still null.
                service = new WorkFlowService();
                // 新发流程，从appTID获取下一步信息，condition
                if ("New".equals(fromType)) {
                    stepInfoResult = service.GetWFStepInfo(C6InfoManger.getInstance().getAccountSign(),
                            null, flowButton.getAppTID(), flowButton.getVersion(),
                            flowButton.getButtonId(), appCondition, "0");
                } else {
                    stepInfoResult = service.GetWFStepInfo(C6InfoManger.getInstance().getAccountSign(),
                            flowButton.getAppID(), null, null, flowButton.getButtonId(), appCondition, "1");
                }
            }

            @Override
            public void success() {
                super.success();
                // Set for each case without usable step info: a null result or a null or empty
                // step list. Each such case ends below with one toast and finish.
                boolean outBack = false;
                if (stepInfoResult != null) {
                    nextStepList = stepInfoResult.getWfNextStepList();
                    if (nextStepList != null && nextStepList.size() > 0) {

                        // Only the first step shapes the initial screen, because curStep is still
                        // 0 here.
                        WorkFlowNextStep nextStep = nextStepList.get(0);
                        if(nextStep != null){
                            // A null or empty sms or call flag hides that checkbox and its label;
                            // when a flag is present they keep the layout's visibility.
                            if (nextStep.getSmsFlag() == null
                                    || nextStep.getSmsFlag().equals("")) {
                                smsBox.setVisibility(View.GONE);
                                smsView.setVisibility(View.GONE);
                            }

                            if (nextStep.getCallFlag() == null
                                    || nextStep.getCallFlag().equals("")) {
                                callBox.setVisibility(View.GONE);
                                callView.setVisibility(View.GONE);
                            }
                            // isMulti null, "" or "0" means free choice (handleWay 0, single-pick
                            // adapter); any other value means multiple recipients, and
                            // transactMode picks the mode. Example: isMulti "1" with transactMode
                            // "3" shows the three radios, enables only the sequence radio, draws
                            // it as selected and sets handleWay 3.
                            if (nextStep.getIsMulti() != null
                                    && !nextStep.getIsMulti().equals("")
                                    && !nextStep.getIsMulti().equals("0")) {
                                String transactString = nextStep.getTransactMode();
                                if (transactString != null) {
                                    //单签
                                    if (transactString
                                            .equals("2")) {
                                        // Mode 2 shows the move buttons and the radios, but leaves
                                        // only the single radio enabled and drawn as selected.
                                        moveLayout.setVisibility(View.VISIBLE);
                                        Visisbleity();
                                        handleWay = 2;
                                        singleButton.setEnabled(true);
                                        sequenceButton.setEnabled(false);
                                        parallelButton.setEnabled(false);

                                        singleButton
                                                .setImageResource(R.drawable.wf_radio_click);
                                        parallelButton
                                                .setImageResource(R.drawable.wf_radio_nor);
                                        sequenceButton
                                                .setImageResource(R.drawable.wf_radio_nor);
                                    }
                                    //排序后会签
                                    else if (transactString
                                            .equals("3")) {
                                        moveLayout.setVisibility(View.VISIBLE);
                                        Visisbleity();
                                        // In mode 3 up and down start disabled because no row is
                                        // selected yet; a row tap then enables them as that row
                                        // allows.
                                        upButton.setEnabled(false);
                                        downButton.setEnabled(false);
                                        sequenceButton.setEnabled(true);
                                        singleButton.setEnabled(false);
                                        parallelButton.setEnabled(false);

                                        singleButton
                                                .setImageResource(R.drawable.wf_radio_nor);
                                        parallelButton
                                                .setImageResource(R.drawable.wf_radio_nor);
                                        sequenceButton
                                                .setImageResource(R.drawable.wf_radio_click);
                                        handleWay = 3;
                                    }
                                    //会签
                                    else if (transactString
                                            .equals("4")) {
                                        moveLayout.setVisibility(View.VISIBLE);
                                        Visisbleity();
                                        sequenceButton.setEnabled(false);
                                        parallelButton.setEnabled(true);
                                        singleButton.setEnabled(false);

                                        singleButton
                                                .setImageResource(R.drawable.wf_radio_nor);
                                        parallelButton
                                                .setImageResource(R.drawable.wf_radio_click);
                                        sequenceButton
                                                .setImageResource(R.drawable.wf_radio_nor);

                                        handleWay = 4; //会签
                                    }
                                    //多签
                                    else {
                                        // Any other transact mode string, like a null one below,
                                        // falls back to handleWay 1 with the radios and move
                                        // buttons hidden.
                                        notVisisbleity();
                                        handleWay = 1;
                                        moveLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    handleWay = 1;
                                    notVisisbleity();
                                    moveLayout.setVisibility(View.GONE);
                                }
                            } else {
                                handleWay = 0; //自由选择
                                moveLayout.setVisibility(View.GONE);
                                notVisisbleity();
                            }
                        }else{
                            // A null first step ends the activity here, and return skips the
                            // outBack check below, so the toast appears only once.
                            outBack = true;
                            showToast(getString(R.string.wf_no_stepInfo));
                            finish();
                            return;
                        }
                        //当前选择的流程名称
                        String stepName = nextStepList.get(curStep).getNextStepName();
                        if (stepName != null) {
                            stepNameView.setText(stepName);
                        }
                        // The step dropdown is built over all steps and is given curStep.
                        stepAdapter = new WorkFlowNextStepAdapter(
                                nextStepList, WorkFLowNextStepActivity.this, curStep);
                        stepListView.setAdapter(stepAdapter);

                        //步骤的接收人对象
                        userList = nextStepList.get(curStep)
                                .getAcceptUserInfo();
                        if (userList != null && userList.size() > 0) {
                            // Free choice uses WorkFlowNSSAdapter, whose state field holds one row
                            // index. Every other mode uses WorkFlowNSMAdapter, whose static state
                            // map holds the checked rows; the -1 marks no row as selected for
                            // moving.
                            if (handleWay == 0) //自由选择
                            {
                                nssAdapter = new WorkFlowNSSAdapter(
                                        userList, WorkFLowNextStepActivity.this);
                                userListView.setAdapter(nssAdapter);
                            } else // sign 、 ssign
                            {
                                nsmAdapter = new WorkFlowNSMAdapter(
                                        userList, WorkFLowNextStepActivity.this, -1);
                                userListView.setAdapter(nsmAdapter);
                            }
                        }
                    } else {
                        outBack = true;
                    }
                } else {
                    outBack = true;
                }
                if (outBack) {
                    showToast(getString(R.string.wf_no_stepInfo));
                    finish();
                }
            }

            @Override
            public void fail(String errorMessage) {
                super.fail(errorMessage);
                showToast(getString(R.string.wf_no_stepInfo));
                finish();
            }
        };
        // From HONEYCOMB on, AsyncTask.execute runs tasks one at a time on a shared serial queue,
        // so executeOnExecutor with THREAD_POOL_EXECUTOR is used there to run in parallel.
        BaseExcutor excutor = new BaseExcutor(workTask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            excutor.execute();
        }

    }

    /**
     * Hides all three mode radios and their labels; used for free choice and for mode 1, where the
     * user picks no mode.
     */
    private void notVisisbleity() {
        singleButton.setVisibility(View.GONE);
        singleTextView.setVisibility(View.GONE);
        parallelButton.setVisibility(View.GONE);
        parallelTextView.setVisibility(View.GONE);
        sequenceButton.setVisibility(View.GONE);
        sequenceTextView.setVisibility(View.GONE);
    }

    /**
     * Shows all three mode radios and labels; callers set which ones are enabled and which image
     * is drawn as selected.
     */
    private void Visisbleity() {
        singleButton.setVisibility(View.VISIBLE);
        singleTextView.setVisibility(View.VISIBLE);
        parallelButton.setVisibility(View.VISIBLE);
        parallelTextView.setVisibility(View.VISIBLE);
        sequenceButton.setVisibility(View.VISIBLE);
        sequenceTextView.setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void officeUpload() {

        // First link of the save chain when a local office body exists. On "ok" it continues to
        // voiceIdeaUpload if voiceLocalPath is non-empty, otherwise to workFlowDeal. Any other
        // result or a failure re-enables save so the user can try again.
        BaseTask workTask = new BaseActivityTask(this, "正文上传中...") {

            @Override
            public void prepareTask(Void... params) {
                super.prepareTask(params);
            }

            @Override
            public void doTask() throws POAException {
                Configure.PrintLn("开始伤处了哟");
                // A blank officeHttpPath counts as success without any network call.
                if (!officeHttpPath.trim().equals("")) {
                    uploadResult = UploadService.officeContentUpload(
                            officeHttpPath, officeLocalPath);
                } else {
                    uploadResult = "ok";
                }
            }

            @Override
            public void success() {
                super.success();
                Configure.PrintLn("回来了哟");
                Configure.PrintLn("uploadResult:" + uploadResult);
                // The result is trimmed before the comparison, so "ok" with surrounding spaces
                // passes; null or any other text is treated as an upload failure.
                if (uploadResult != null && uploadResult.trim().equals("ok")) {
                    if(voiceLocalPath != null && !voiceLocalPath.equals("")) {
                        voiceIdeaUpload();
                    }else{
                        workFlowDeal();
                    }
                } else {
                    // Save was disabled on click; enabling it again here is what allows a retry.
                    saveButton.setEnabled(true);
                    showToast("对不起,正文上传失败");
                }
            }

            @Override
            public void fail(String errorMessage) {
                super.fail(errorMessage);
                Configure.PrintLn("正文上传失败");
                saveButton.setEnabled(true);
                showToast("对不起,正文上传失败");
            }

        };
        BaseExcutor excutor = new BaseExcutor(workTask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            excutor.execute();
        }
    }

    @SuppressLint("NewApi")
    private void voiceIdeaUpload() {

        // Reached either straight from save or after a successful office upload; it uploads the
        // voice opinion under the button's app id and app template id, and continues to
        // workFlowDeal only on "ok".
        BaseTask workTask = new BaseActivityTask(this, "语音审批意见上传中...") {

            @Override
            public void prepareTask(Void... params) {
                super.prepareTask(params);
            }

            @Override
            public void doTask() throws POAException {
                // Callers start this only with a non-empty path, but a path of spaces still skips
                // the upload and counts as "ok".
                if(!voiceLocalPath.trim().equals("")){
                    String appId = flowButton.getAppID();
                    String appTId = flowButton.getAppTID();
                    uploadResult = UploadService.voiceIdeaUpload(appId, appTId, voiceLocalPath);
                }else{
                    uploadResult = "ok";
                }
            }

            @Override
            public void success() {
                super.success();
                Configure.PrintLn("回来了哟");
                Configure.PrintLn("uploadResult:" + uploadResult);
                if (uploadResult != null && uploadResult.trim().equals("ok")) {
                    workFlowDeal();
                } else {
                    saveButton.setEnabled(true);
                    showToast("对不起,语音审批意见上传失败");
                }
            }

            @Override
            public void fail(String errorMessage) {
                super.fail(errorMessage);
                // A thrown failure also re-enables save so the chain can be started again from the
                // beginning.
                saveButton.setEnabled(true);
                Configure.PrintLn("正文上传失败");
                showToast("对不起,正文上传失败");
            }

        };
        BaseExcutor excutor = new BaseExcutor(workTask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            excutor.execute();
        }
    }

    @SuppressLint("NewApi")
    private void workFlowDeal() {

        // Last link of the save chain: it fills flowButton with the opinion and the chosen step,
        // submits it, and then leaves the screen whatever the outcome.
        BaseTask workTask = new BaseActivityTask(this, getString(R.string.wf_dealing)) {

            // Set only when the server reports success 1; success() reads it after doTask to
            // decide whether a continuing flow drops its local copy and returns a result.
            private boolean dealt = false;

            @Override
            public void prepareTask(Void... params) {

                super.prepareTask(params);
            }

            @Override
            public void doTask() throws POAException {
                // Created on demand when still null, so the submit does not depend on the loading
                // task having created one.
                if (service == null) {
                    service = new WorkFlowService();
                }
                MessagesInfo resultInfo = new MessagesInfo();


                // 获取审批意见添加到workFlowButton
                if(promptText.getText().toString()!= null && !promptText.getText().toString().equals("")){
                    flowButton.setPromptContent(promptText.getText().toString());
                }
                // A fresh step object carries only what is submitted: the chosen step's id and
                // name, the recipients from save, the sms and call flags as "1" or "0", and
                // handleWay as the transact mode. Example: sequence mode with only sms checked
                // gives smsFlag "1", callFlag "0" and transactMode "3".
                WorkFlowNextStep dealNextStep = new WorkFlowNextStep();
                dealNextStep.setNextStepID(nextStepList.get(curStep).getNextStepID());
                dealNextStep.setNextStepName(nextStepList.get(curStep)
                        .getNextStepName());
                dealNextStep.setAcceptUserInfo(acceptUserList);
                dealNextStep.setSmsFlag(String.valueOf(smsBox.isChecked() ? 1 : 0));
                dealNextStep.setCallFlag(String.valueOf(callBox.isChecked() ? 1 : 0));
                dealNextStep.setTransactMode(String.valueOf(handleWay));

                // Wrapped in a one-element list and set on flowButton, replacing the next-step
                // list it carried before.
                WFNextStepListResult dealNextStepListResult = new WFNextStepListResult();
                List<WorkFlowNextStep> dealList = new ArrayList<WorkFlowNextStep>();
                dealList.add(dealNextStep);
                dealNextStepListResult.setWfNextStepList(dealList);
                flowButton.setNextStepList(dealNextStepListResult);
                resultInfo = service.WorkFlowDeal(C6InfoManger.getInstance().getAccountSign(),
                        flowButton);

                // Success needs a non-null result with getSuccess() equal to 1; the server's
                // message is preferred over the default text. Toasts go through ToastShowSyn
                // because doTask does not run on the main thread.
                if (resultInfo != null && resultInfo.getSuccess() == 1) {
                    dealt = true;
                    if (resultInfo.getMes() != null
                            && !resultInfo.getMes().equals(""))
                        ToastShowSyn(resultInfo.getMes());
                    else
                        ToastShowSyn(getString(R.string.wf_dealt_succeed));
                } else {
                    ToastShowSyn(getString(R.string.wf_dealt_fail));
                }
            }

            // success() runs whenever doTask returns without throwing, including when the server
            // reported failure; the outcome toast has been posted by then. A continued flow that
            // the server accepted drops its local copy by appID and returns isDelete=true to the
            // caller. A new flow goes
            // back to the root screen.
            @Override
            public void success() {
                super.success();
                // Created lazily with this activity as context, and needed only to delete the
                // local copy of a continuing flow.
                if (dbService == null)
                    dbService = new WorkFlowDBService(WorkFLowNextStepActivity.this);
                // 新发流程
                if ("New".equals(fromType)) {
                    if (C6InfoManger.getInstance().getRootActivity() != null) {
                        Intent intent = new Intent(WorkFLowNextStepActivity.this, C6InfoManger.getInstance().getRootActivity().getClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else if (dealt) {
                    dbService.deleteWorkFlow(flowButton.getAppID());
                    Intent intent = new Intent(
                            WorkFLowNextStepActivity.this,
                            WorkFlowDetailActivity.class);
                    intent.putExtra("isDelete", true);
                    WorkFLowNextStepActivity.this.setResult(Activity.RESULT_OK,
                            intent);
                }
                // finish runs in every branch; a continuing flow the server rejected calls no
                // setResult, so the caller receives the default RESULT_CANCELED.
                finish();
            }

            @Override
            public void fail(String errorMessage) {
                // Reached when doTask throws. A new flow returns to the root screen; a continuing
                // flow opens WorkFlowListActivity with CLEAR_TOP, which closes the activities
                // above an existing list instance; then this screen finishes.
                super.fail(errorMessage);
                // 新发流程
                if ("New".equals(fromType)) {
                    if (C6InfoManger.getInstance().getRootActivity() != null) {
                        Intent intent = new Intent(WorkFLowNextStepActivity.this, C6InfoManger.getInstance().getRootActivity().getClass());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    Intent intentList = new Intent(
                            WorkFLowNextStepActivity.this,
                            WorkFlowListActivity.class);
                    intentList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    WorkFLowNextStepActivity.this.startActivity(intentList);
                }
                finish();
            }
        };
        BaseExcutor excutor = new BaseExcutor(workTask);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            excutor.execute();
        }

    }

    /**
     * Posts the text as a what-100 message to handler, so the toast is shown on the main thread;
     * handler must already exist, which initHandle in onCreate ensures.
     */
    private void ToastShowSyn(String str) {

        Message msg = new Message();
        msg.what = 100;
        Bundle bundle = new Bundle();
        bundle.putString("ToastStr", str);
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /**
     * Attaches every click and item listener; called once from init, before the loading task has
     * returned.
     */
    private void handledClickListener() {
        // 返回
        OnClickListener onClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
        backButton.setOnClickListener(onClickListener);
        // 保存
        OnClickListener onClickListener2 = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Save is disabled first so a second tap cannot start a second chain; every path
                // that stops before WorkFlowDeal enables it again.
                saveButton.setEnabled(false);
                if (handleWay == 0)//自由选择
                {
                    // Free choice: nssAdapter.state is the index of the picked row, and the list
                    // is rebuilt with that one user. A NullPointerException, for example when no
                    // free-choice adapter was ever set, is swallowed and leaves acceptUserList as
                    // it was.
                    try {
                        int state = nssAdapter.state;
                        if (acceptUserList == null)
                            acceptUserList = new ArrayList<WorkFlowFieldInfo>();
                        else
                            acceptUserList.clear();
                        if (userList != null && userList.size() > 0) {
                            acceptUserList.add(userList.get(state));
                        }
                    } catch (NullPointerException e) {

                    }
                } else {
                    // Mode 1 is submitted as 2, and the assignment stays in the field, so later
                    // saves also use 2.
                    if (handleWay == 1) {
                        handleWay = 2;
                    }
                    // The map is keyed by row index, and a non-null value marks that row as
                    // checked. Example: 3 rows with state {0, 2} give acceptUserList [row 0, row
                    // 2] in list order, so in mode 3 the order left by the move buttons is the
                    // order submitted.
                    HashMap<Integer, String> state = WorkFlowNSMAdapter.state;
                    if (acceptUserList == null)
                        acceptUserList = new ArrayList<>();
                    else
                        acceptUserList.clear();
                    if (userList != null && userList.size() > 0) {
                        int count = nsmAdapter.getCount();
                        for (int i = 0; i < count; i++) {
                            if (state.get(i) != null) {
                                try {
                                    acceptUserList.add(userList.get(i));
                                } catch (NullPointerException e) {
                                }

                            }
                        }
                    }
                }
                // With recipients present, the first needed link of the chain starts: office
                // upload if a local office path exists, else voice upload if a voice path exists,
                // else the submit itself. With none, a toast is shown and save is enabled again.
                if (acceptUserList != null && acceptUserList.size() > 0) {
                    if (officeLocalPath != null
                            && !officeLocalPath.trim().equals("")) {
                        officeUpload();
                    }else if(voiceLocalPath != null && !voiceLocalPath.equals("")){
                        voiceIdeaUpload();
                    }
                    else {
                        workFlowDeal();
                    }
                } else {
                    showToast(getString(R.string.wf_noacceptuser));
                    saveButton.setEnabled(true);
                }
            }
        };
        saveButton.setOnClickListener(onClickListener2);

        OnItemClickListener onItemClickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                //arg2 为选中的用户位置
                if (handleWay == 3) {//排序后会签
                    // In mode 3 a tap selects the row for moving, and the adapter is rebuilt with
                    // that position; in every other mode position resets to -1.
                    position = arg2;
                    nsmAdapter = new WorkFlowNSMAdapter(userList,
                            WorkFLowNextStepActivity.this, position);
                    userListView.setAdapter(nsmAdapter);
                } else {
                    position = -1;
                }
                //置灰
                if (position == 0) {
                    upButton.setEnabled(false);
                    upButton.setBackgroundResource(R.drawable.wf_move_up_disable);
                } else {
                    upButton.setEnabled(true);
                    upButton.setBackgroundResource(R.drawable.wf_move_up);
                }

                if (position == userList.size() - 1) {
                    downButton.setEnabled(false);
                    downButton.setBackgroundResource(R.drawable.wf_move_down_disable);
                } else {
                    downButton.setEnabled(true);
                    downButton.setBackgroundResource(R.drawable.wf_move_down);
                }
            }
        };
        userListView.setOnItemClickListener(onItemClickListener);

        //上移
        OnClickListener onClickListener3 = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Moves the selected user up one row and keeps the checked marks on the right
                // users. The map is keyed by index, so after swapping rows i and i-1 the marks are
                // swapped as well: if only the moved row was checked, its mark goes from
                // oldPosition to position, and if only the row above was checked, its mark moves
                // to oldPosition. Example: [A,B,C] with B selected and checked gives [B,A,C],
                // state {0}, position 0.
                if (position > 0) {
                    int oldPosition = position;
                    WorkFlowFieldInfo content = userList.get(position);
                    userList.remove(position);
                    position = position - 1;
                    userList.add(position, content);
                    if (WorkFlowNSMAdapter.state.get(oldPosition) != null) {
                        if (WorkFlowNSMAdapter.state.get(position) == null) {
                            WorkFlowNSMAdapter.state.remove(oldPosition);
                            WorkFlowNSMAdapter.state.put(position, userList.get(position).getAppFieldValue());
                        }
                    } else {
                        if (WorkFlowNSMAdapter.state.get(position) != null) {
                            WorkFlowNSMAdapter.state.remove(position);
                            WorkFlowNSMAdapter.state.put(oldPosition, userList.get(oldPosition).getAppFieldValue());
                        }
                    }
                    // A new adapter over the reordered list, given the new position, makes the
                    // list redraw.
                    userListView.setAdapter(new WorkFlowNSMAdapter(userList,
                            WorkFLowNextStepActivity.this, position));
                    // At the top, up is disabled. Landing on size-2 means the row has just left
                    // the last place, so down is enabled again.
                    if (position == 0) {
                        upButton.setEnabled(false);
                        upButton.setBackgroundResource(R.drawable.wf_move_up_disable);
                    }
                    if (position == userList.size() - 2) {
                        downButton.setEnabled(true);
                        downButton.setBackgroundResource(R.drawable.wf_move_down);
                    }
                }

            }
        };
        upButton.setOnClickListener(onClickListener3);
        //下移
        OnClickListener onClickListener4 = new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The guard allows positions 0 to size-2, so -1 (no selection) and the last row do
                // nothing; the mark swap mirrors the up handler.
                if (position >= 0 && position < userList.size() - 1) {
                    int oldPosition = position;
                    WorkFlowFieldInfo content = userList.get(position);
                    userList.remove(position);
                    position = position + 1;
                    userList.add(position, content);
                    if (WorkFlowNSMAdapter.state.get(oldPosition) != null) {
                        if (WorkFlowNSMAdapter.state.get(position) == null) {
                            WorkFlowNSMAdapter.state.remove(oldPosition);
                            WorkFlowNSMAdapter.state.put(position, userList.get(position).getAppFieldValue());
                        }
                    } else {
                        if (WorkFlowNSMAdapter.state.get(position) != null) {
                            WorkFlowNSMAdapter.state.remove(position);
                            WorkFlowNSMAdapter.state.put(oldPosition, userList.get(oldPosition).getAppFieldValue());
                        }
                    }
                    userListView.setAdapter(new WorkFlowNSMAdapter(userList,
                            WorkFLowNextStepActivity.this, position));
                    // At the bottom, down is disabled. Landing on row 1 means the row has just
                    // left the top, so up is enabled again.
                    if (position == userList.size() - 1) {
                        downButton.setEnabled(false);
                        downButton.setBackgroundResource(R.drawable.wf_move_down_disable);
                    }
                    if (position == 1) {
                        upButton.setEnabled(true);
                        upButton.setBackgroundResource(R.drawable.wf_move_up);
                    }
                }

            }
        };
        downButton.setOnClickListener(onClickListener4);

        OnClickListener onClickListener6 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving mode 3 clears the selected row and rebuilds the adapter with -1; the
                // single radio then sets handleWay 2 and hides the move buttons when it was not
                // already selected.
                if (handleWay == 3) {
                    position = -1;
                    nsmAdapter = new WorkFlowNSMAdapter(userList,
                            WorkFLowNextStepActivity.this, position);
                    userListView.setAdapter(nsmAdapter);
                }
                handleWay = 2;
                if (!isSingle) {
                    isSingle = true;
                    isParallel = false;
                    isSequence = false;
                    singleButton.setImageResource(R.drawable.wf_radio_click);
                    parallelButton.setImageResource(R.drawable.wf_radio_nor);
                    sequenceButton.setImageResource(R.drawable.wf_radio_nor);
                    moveLayout.setVisibility(View.GONE);
                }
            }
        };

        singleButton.setOnClickListener(onClickListener6);

        OnClickListener onClickListener7 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the single radio, but it sets handleWay 4 and draws the parallel radio
                // as selected.
                if (handleWay == 3) {
                    position = -1;
                    nsmAdapter = new WorkFlowNSMAdapter(userList,
                            WorkFLowNextStepActivity.this, position);
                    userListView.setAdapter(nsmAdapter);
                }
                handleWay = 4;
                if (!isParallel) {
                    isParallel = true;
                    isSingle = false;
                    isSequence = false;
                    singleButton.setImageResource(R.drawable.wf_radio_nor);
                    parallelButton.setImageResource(R.drawable.wf_radio_click);
                    sequenceButton.setImageResource(R.drawable.wf_radio_nor);
                    moveLayout.setVisibility(View.GONE);
                }
            }
        };
        parallelButton.setOnClickListener(onClickListener7);

        OnClickListener onClickListener8 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sequence mode shows the move buttons and sets their state from position. -1
                // disables both. Example: position 2 with 3 users enables up and disables down.
                handleWay = 3;
                if (!isSequence) {
                    isSequence = true;
                    isSingle = false;
                    isParallel = false;
                    singleButton.setImageResource(R.drawable.wf_radio_nor);
                    parallelButton.setImageResource(R.drawable.wf_radio_nor);
                    sequenceButton.setImageResource(R.drawable.wf_radio_click);
                    moveLayout.setVisibility(View.VISIBLE);
                    if (position == 0 || position == -1) {
                        upButton.setEnabled(false);
                        upButton.setBackgroundResource(R.drawable.wf_move_up_disable);
                    } else {
                        upButton.setEnabled(true);
                        upButton.setBackgroundResource(R.drawable.wf_move_up);
                    }

                    if (position == userList.size() - 1 || position == -1) {
                        downButton.setEnabled(false);
                        downButton.setBackgroundResource(R.drawable.wf_move_down_disable);
                    } else {
                        downButton.setEnabled(true);
                        downButton.setBackgroundResource(R.drawable.wf_move_down);
                    }
                }
            }
        };
        sequenceButton.setOnClickListener(onClickListener8);

        OnClickListener onClickListener9 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before loading succeeds the list is null and nothing happens. With fewer than 2
                // steps the dropdown stays hidden because there is nothing to choose. Otherwise it
                // toggles, and bringToFront draws it above its siblings.
                if (nextStepList != null) {
                    if (nextStepList.size() < 2) {
                        stepListView.setVisibility(View.GONE);
                    } else {
                        if (isStepSelect) {
                            isStepSelect = false;
                            stepListView.setVisibility(View.GONE);
                        } else {
                            isStepSelect = true;
                            stepListView.setVisibility(View.VISIBLE);
                            findViewById(R.id.wf_nextstep_stepList).bringToFront();
                        }
                    }
                }
            }
        };
        stepSelectButton.setOnClickListener(onClickListener9);

    }

    /**
     * 初始化下拉菜单样式
     */
    private void initSelectPortal() {
        // Loads the dropdown animations and attaches the handler that switches the current step
        // when a dropdown row is tapped.
        anim_down = AnimationUtils.loadAnimation(this, R.anim.pop_down);
        anim_up = AnimationUtils.loadAnimation(this, R.anim.pop_up);
        anim_up.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        stepListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Picking a step records curStep, shows its name, closes the dropdown and rebuilds
                // the step adapter. It then works out the screen from that step by the same rules
                // loading applies to the first step.
                curStep = position;
                if (nextStepList.get(position).getNextStepName() != null) {
                    stepNameView.setText(nextStepList.get(position).getNextStepName());
                }
                isStepSelect = false;
                stepListView.setVisibility(View.GONE);
                stepAdapter = new WorkFlowNextStepAdapter(nextStepList,
                        WorkFLowNextStepActivity.this, curStep);
                stepListView.setAdapter(stepAdapter);

                userList = nextStepList.get(curStep)
                        .getAcceptUserInfo();
                if (userList != null) {

                    // The radios are shown first, then hidden again by the free-choice and mode-1
                    // branches below.
                    Visisbleity();
                    // The flags are read through stepInfoResult's list, the same list loading
                    // stored in nextStepList; an empty sms or call flag hides that checkbox and
                    // its label.
                    if (stepInfoResult.getWfNextStepList()
                            .get(curStep).getSmsFlag() == null
                            || stepInfoResult.getWfNextStepList()
                            .get(curStep).getSmsFlag().equals("")) {
                        smsBox.setVisibility(View.GONE);
                        smsView.setVisibility(View.GONE);
                    }

                    if (stepInfoResult.getWfNextStepList()
                            .get(curStep).getCallFlag() == null
                            || stepInfoResult.getWfNextStepList()
                            .get(curStep).getCallFlag().equals("")) {
                        callBox.setVisibility(View.GONE);
                        callView.setVisibility(View.GONE);
                    }
                    // Same rule as in loading: isMulti null, "" or "0" gives free choice, and
                    // otherwise transactMode "2", "3" or "4" picks the mode, with anything else
                    // giving 1.
                    if (stepInfoResult.getWfNextStepList()
                            .get(curStep).getIsMulti() != null
                            && !stepInfoResult.getWfNextStepList()
                            .get(curStep).getIsMulti()
                            .equals("")
                            && !stepInfoResult.getWfNextStepList()
                            .get(curStep).getIsMulti()
                            .equals("0")) {
                        String transactString = nextStepList.get(
                                curStep).getTransactMode();
                        if (transactString != null) {
                            if (transactString
                                    .equals("2")) {
                                moveLayout.setVisibility(View.VISIBLE);
                                Visisbleity();
                                handleWay = 2;
                                singleButton.setEnabled(true);
                                parallelButton.setEnabled(false);
                                sequenceButton.setEnabled(false);

                                singleButton
                                        .setImageResource(R.drawable.wf_radio_click);
                                parallelButton
                                        .setImageResource(R.drawable.wf_radio_nor);
                                sequenceButton
                                        .setImageResource(R.drawable.wf_radio_nor);
                            } else if (transactString
                                    .equals("3")) {
                                moveLayout.setVisibility(View.VISIBLE);
                                Visisbleity();
                                handleWay = 3; //排序后会签
                                singleButton
                                        .setImageResource(R.drawable.wf_radio_nor);
                                parallelButton
                                        .setImageResource(R.drawable.wf_radio_nor);
                                sequenceButton
                                        .setImageResource(R.drawable.wf_radio_click);
                                singleButton.setEnabled(false);
                                parallelButton.setEnabled(false);
                                sequenceButton.setEnabled(true);
                            } else if (transactString
                                    .equals("4")) {
                                moveLayout.setVisibility(View.VISIBLE);
                                Visisbleity();
                                handleWay = 4;
                                singleButton
                                        .setImageResource(R.drawable.wf_radio_nor);
                                parallelButton
                                        .setImageResource(R.drawable.wf_radio_click);
                                sequenceButton
                                        .setImageResource(R.drawable.wf_radio_nor);
                                singleButton.setEnabled(false);
                                parallelButton.setEnabled(true);
                                sequenceButton.setEnabled(false);
                            } else {
                                notVisisbleity();
                                handleWay = 1;
                                moveLayout.setVisibility(View.GONE);
                            }
                        } else {
                            notVisisbleity();
                            handleWay = 1;
                            moveLayout.setVisibility(View.GONE);
                        }
                    } else {
                        handleWay = 0; //自由选择
                        moveLayout.setVisibility(View.GONE);
                        notVisisbleity();
                    }
                } else {
                    // A step with a null recipient list gets an empty list and free choice, so the
                    // user list is empty and save reports no recipient.
                    userList = new ArrayList<>();
                    handleWay = 0; //自由选择
                }
                // The adapter follows the new handleWay: the single-pick adapter for free choice,
                // the checked-rows adapter with -1 (no selected row) for every other mode.
                if (handleWay == 0) {
                    nssAdapter = new WorkFlowNSSAdapter(userList,
                            WorkFLowNextStepActivity.this);
                    userListView.setAdapter(nssAdapter);
                } else // sign 、 ssign
                {
                    nsmAdapter = new WorkFlowNSMAdapter(userList,
                            WorkFLowNextStepActivity.this, -1);
                    userListView.setAdapter(nsmAdapter);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops this screen's references when it is destroyed.
        System.out.println(this.getClass().getName() + "    " + "start destroy");
        if (nsmAdapter != null) {
            nsmAdapter = null;
        }
        if (nssAdapter != null) {
            nssAdapter = null;
        }
        if (acceptUserList != null) {
            acceptUserList = null;
        }
        if (service != null) {
            service = null;
        }
        if (stepInfoResult != null) {
            stepInfoResult = null;
        }
        if (dbService != null) {
            dbService = null;
        }
        if (flowButton != null) {
            flowButton = null;
        }
        if (userList != null) {
            userList = null;
        }
        // WorkFlowNSMAdapter.state is static and so outlives this activity; it is set to null here
        // rather than left holding this screen's checked rows.
        if (WorkFlowNSMAdapter.state != null) {
            WorkFlowNSMAdapter.state = null;
        }
        super.onDestroy();
    }

}
