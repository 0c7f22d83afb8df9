/*
 * Turns the link spans in a TextView into clickable attachment entries and downloads or opens the
 * attachment behind each one. init swaps every URLSpan for a MyURLSpan whose URL text is an index
 * into workFlowSlaves. A click checks the network first, then an AsyncTask looks up the
 * attachment's local path through DownloadDB. The task either queues a download with
 * DownloadService or stores the path in filepath. It then posts a numbered message to handler,
 * which shows a toast or opens the file. filepath is the only state passed from the background
 * task to the handler, and it must be written before message 3 is sent.
 */
package com.lanbevia.common.view;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.lanbevia.common.db.DownloadDB;
import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.entity.WorkFlowSlave;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.DownloadService;
import com.lanbevia.common.util.BaseToast;
import com.lanbevia.common.util.CallOtherOpeanFile;
import com.lanbevia.common.util.Configure;
import com.jinher.commonlib.R;

import java.io.File;
import java.util.List;

// 附件
public class SlaveTextHtml
{

    private TextView view;
    private List<WorkFlowSlave> workFlowSlaves;
    private Context context;
    /**
     * Written by the background task just before it sends message 3, and read by showOpenFile on
     * the handler's thread.
     */
    private String filepath;
    /**
     * Optional; sendTask copies it onto the AttachmentTask only when it is non-null.
     */
    private String appTid;

    public void showToast(String text)
    {
        BaseToast.getInstance(context, text).show();
    }

    public SlaveTextHtml(Context context, TextView view, List<WorkFlowSlave> task)
    {
        this.view = view;
        this.workFlowSlaves = task;
        this.context = context;
        init();
    }

    public SlaveTextHtml(Context context, TextView view, List<WorkFlowSlave> task, String apptId)
    {
        this.view = view;
        this.workFlowSlaves = task;
        this.context = context;
        this.appTid = apptId;
        init();
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs this object,
     * which needs a Looper. Message codes: 1 means the attachment has no slave ID, 2 means it is
     * already downloading, 4 means a download was just queued, and 3 means filepath points to an
     * existing file.
     */
    Handler handler = new Handler()
    {
        private Intent intent;

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                showToast("附件不存在");
            }
            else if (msg.what == 2)
            {
                showToast("附件已在队列中");
            }
            else if (msg.what == 4)
            {
                showToast("后台下载中..");
            }
            else if (msg.what == 3)
            {
                showOpenFile();
            }
        }
    };

    /**
     * Checks existence again because the file can vanish between the background check and this
     * message. A missing file also has its download record removed for the current account.
     */
    private void showOpenFile()
    {
        // 判断文件是否存在
        if (!new File(filepath).exists())
        {
            showToast("该文件已不存在！");
            new DownloadFileDB().deletePath(context, filepath, C6InfoManger.getInstance()
                                                                          .getAccountId());
        }
        else
        {
            CallOtherOpeanFile file = new CallOtherOpeanFile();
            file.openFile(context, new File(filepath));
        }
    }

    /**
     * Works only if the text is already set and is Spannable; plain text is left as is. The copy
     * is stripped of all spans and gets back only the link ranges, so any other styling in the
     * text is dropped. LinkMovementMethod is what routes taps to the clickable spans.
     */
    public void init()
    {
        view.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = (CharSequence)view.getText();
        if (text instanceof Spannable)
        {
            int end = text.length();
            Spannable sp = (Spannable)view.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            for (URLSpan urlSpan : urls)
            {
                MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
                // Start and end positions come from the original text sp, because style's spans
                // were already cleared.
                style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            view.setText(style);
        }
    }

    private class MyURLSpan extends ClickableSpan
    {
        /**
         * Parsed with Integer.valueOf on click, so a link text of "2" selects the third
         * attachment. Non-numeric text throws NumberFormatException inside doInBackground.
         */
        private String mUrl; // 也就是数组的索引

        /**
         * Holds the last AttachmentTask this span queued; sendTask overwrites it.
         */
        private AttachmentTask task;

        MyURLSpan(String url)
        {
            mUrl = url;
        }

        @Override
        public void onClick(View widget)
        {
            // With no network only the toast is shown and no lookup runs.
            boolean isNet = Configure.checkNet(context);
            if (!isNet)
            {
                showToast(context.getString(R.string.cantdown));
            }
            else
            {
                new AsyncTask<String, Void, Boolean>()
                {
                    String httpPath;
                    private DownloadDB downloadDB;

                    @Override
                    protected Boolean doInBackground(String... params)
                    {
                        WorkFlowSlave workFlowSlave = workFlowSlaves.get(Integer.valueOf(mUrl));
                        // The slave ID serves both as the DownloadDB lookup key and as the
                        // download URI. A null or empty ID ends in message 1.
                        if (workFlowSlave.getAppSlaveID() != null
                            && workFlowSlave.getAppSlaveID().length() > 0)
                        {
                            if (downloadDB == null)
                            {
                                downloadDB = new DownloadDB();
                            }
                            httpPath = workFlowSlave.getAppSlaveID();
                            String loacalPath =
                                downloadDB.getLocalpicPath(context, httpPath);
                            System.out.println(httpPath + "localPath : "
                                + loacalPath);
                            // No local record: a download already in progress gives message 2;
                            // otherwise message 4 is posted and a new download is queued.
                            if (loacalPath == null)
                            {
                                boolean isDownloading =
                                    DownloadService.isDownLoading(httpPath);
                                if (isDownloading)
                                {
                                    handler.sendEmptyMessage(2);
                                }
                                else
                                {
                                    handler.sendEmptyMessage(4);
                                    sendTask(workFlowSlave);
                                }
                            }
                            else
                            {
                                // The record exists but the file is gone, so the attachment is
                                // queued again with no toast.
                                File file = new File(loacalPath);
                                if (!file.exists())
                                {
                                    sendTask(workFlowSlave);
                                }
                                else
                                {
                                    filepath = loacalPath;
                                    handler.sendEmptyMessage(3);
                                }
                            }
                        }
                        else
                        {
                            handler.sendEmptyMessage(1);
                        }
                        return true;
                    }

                    // Builds the download task from the attachment's ID, size and name. It adds
                    // the task to DownloadService before starting the service.
                    private void sendTask(WorkFlowSlave workFlowSlave)
                    {
                        task = new AttachmentTask();
                        task.setUri(workFlowSlave.getAppSlaveID());
                        task.setToalSize(workFlowSlave.getAppSlaveSize());
                        task.setServerPath(workFlowSlave.getAppSlaveName());
                        if (appTid != null)
                        {
                            task.setAppTid(appTid);
                        }
                        DownloadService.addTask(task);
                        context.startService(new Intent(context, DownloadService.class));
                    }
                }.execute(mUrl);
            }
        }
    }
}
