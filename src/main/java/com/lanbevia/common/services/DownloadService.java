/*
 * Downloads attachments in a background worker and reports progress to the rest of the app through
 * broadcasts. Callers queue tasks with the static addTask. The worker thread started in onCreate
 * walks the shared static list in order and streams each new task into a timestamped file under
 * the data directory's DownloadFile folder. A cancel removes the task from the list, and the
 * transfer loop checks for that after every chunk. The static list and the position index are
 * shared between the worker and the main thread, and their updates are guarded by the class lock.
 * The Handler brings results back to the main thread as toasts and a notification, and message 100
 * stops the service once the queue has been walked.
 */
package com.lanbevia.common.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.lanbevia.common.activity.DownloadMangerActivity;
import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseToast;
import com.lanbevia.common.util.C6Constants;
import com.lanbevia.common.util.CallOtherOpeanFile;
import com.lanbevia.common.util.Configure;
import com.jinher.commonlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 下载服务
 */
public class DownloadService extends Service implements Runnable {
    /**
     * Index of the next task the worker looks at; each removeTask call lowers it by one to match
     * the increment that follows every download.
     */
    private static int position = 0;
    // The list and position are shared by the worker and the main thread: the static methods
    // that read or change them hold the class lock.
    private static List<AttachmentTask> attsTask = Collections.synchronizedList(new ArrayList<AttachmentTask>());//下载列表
    static final Object NO_MORE_WORK = new Object();//停止符号
    public final static int Max = 4;

    public static boolean stopDownload;//停止下载
    private File file;
    private Intent intent;
    public boolean isRun;//线程状态
    private Thread t;

    private NotificationManager manager;

    private Intent download;

    /**
     * Built on the thread that creates the service, so it runs on the main looper; the worker
     * sends it what codes only (0 done, 3 not on server, 100 stop), and any UI work happens here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {//当文件已经存在时
                showToast("该附件已下载");
                startActivity();
            } else if (msg.what == 2) {
                startActivity();
                showToast("该附件正在下载");
            } else if (msg.what == 3) {
                showToast("服务器不存在该附件！");
            } else if (msg.what == 0) {
                showToast("附件成功下载！");
                // Success path: the download broadcast has already gone out, and this adds a
                // notification that reopens the download manager, then tries to open the file.
                manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // 定义Notification的各种属性
                Notification notification = new Notification(R.drawable.ic_launcher,
                        "附件下载中", System.currentTimeMillis());
                intent = new Intent();
                intent.setClass(getApplicationContext(), DownloadMangerActivity.class); // 告知Notification哪一个activity需要显示
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // FLAG_UPDATE_CURRENT makes the pending intent under request code 100 reuse and
                // refresh any earlier one, so repeated completions do not pile up separate
                // intents.
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(),
                        100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // 点击后自动清除通知
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                // 定义下拉通知栏时要展现的内容信息
                notification = Notification.Builder.recoverBuilder(getApplicationContext(), notification)
                        .setContentTitle("附件下载").setContentText("下载完成！").setContentIntent(pendingIntent).build();

                // 用manager的notify方法通知用户生成标题栏消息通知
                manager.notify(101, notification);
                // Reads filePath, which startDowload sets just before it sends message 0.
                showOpenFile();
            } else if (msg.what == 100) {
                DownloadService.this.stopSelf();
            }
        }
    };

    private String filePath;

    /**
     * 打开下载的文件
     */
    private void showOpenFile() {

        // If the file was removed between download and now, its stored path is dropped from the
        // database for the current account instead of being opened.
        if (!new File(filePath).exists()) {
            showToast("该文件已不存在！");
            new DownloadFileDB().deletePath(getBaseContext(), filePath, C6InfoManger.getInstance().getAccountId());
        } else {
            CallOtherOpeanFile file = new CallOtherOpeanFile();
            file.openFile(getBaseContext(), new File(filePath));
        }

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 创建
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The worker loops while isRun is true; onDestroy clears it, and the thread then stops at
        // its next check, after any transfer in progress ends.
        isRun = true;
        t = new Thread(this);
        t.start();
    }

    /**
     * 取消指定uri的下载任务
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // A start intent carrying a "uri" extra cancels that download; an intent without one only
        // (re)starts the service.
        if (intent != null && intent.getExtras() != null) {
            String uri = (String) intent.getExtras().get("uri");
            if (uri != null) {
                synchronized (DownloadService.class) {
                    // Walks from the end backward and holds the class lock, so the worker cannot
                    // pick a task while it is being removed; every match triggers a type 2
                    // (cancelled) broadcast.
                    for (int i = attsTask.size() - 1; i >= 0; i--) {
                        if (attsTask.get(i).getUri().equals(uri)) {
                            stopDownload = true;
                            removeTask(uri);
                            System.out.println("cancle ---->" + attsTask.size());

                            download = new Intent(C6Constants.DowloadAction);
                            download.putExtra("type", 2);
                            sendBroadcast(download);

                        }
                    }
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void run() {
        while (isRun) {
            try {

                if (attsTask.size() > 0) {

                    // Inner pass over the queue; tasks appended during the pass are reached
                    // because size is read again on each turn.
                    while (position < attsTask.size()) {
                        AttachmentTask task;
                        synchronized (DownloadService.class) {
                            // Removals made while the list is not being walked (such as a cancel
                            // from onStart) can push position below zero, or leave it at the end.
                            if (position < 0) {
                                position = 0;
                            }
                            if (position >= attsTask.size()) {
                                break;
                            }
                            System.out.println("postion: " + position);
                            // The task is taken under the lock, but it is downloaded outside the
                            // lock, so addTask, isDownLoading and cancels are not held up by a
                            // long transfer.
                            task = attsTask.get(position);
                        }
                        // A task already marked by download() is skipped, so a task stays on the
                        // list after its pass without being fetched twice.
                        if (!task.isUnSart()) {
                            download(task);
                        }
                        synchronized (DownloadService.class) {
                            position++;
                        }

                    }

                    // Stop request to the main thread once the walk reaches the end of the list.
                    handler.sendEmptyMessage(100);
                } else {
                    try {
                        // Empty queue: polls every half second rather than blocking.
                        Thread.sleep(500);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            } catch (POAException e) {

                System.out.println("error-----------------" + e.getMessage());
            }
        }

    }

    /**
     * 是否正在下载
     *
     * @param path 下载路径
     */
    public static synchronized boolean isDownLoading(String path) {
        for (int i = 0; i < attsTask.size(); i++) {

            if (attsTask.get(i).getUri().equals(path)) {
                return true;
            }

        }
        return false;
    }

    /**
     * 是否结束
     */
    public static synchronized boolean isDowloadFinshed() {
        // An empty queue counts as finished.
        for (int i = 0; i < attsTask.size(); i++) {
            if (!attsTask.get(i).isOver()) {
                return false;
            }

        }
        return true;
    }

    /**
     * 获取下载完成的附件的服务器路径
     */

    public static synchronized List<String> getDownloadServerPath() {
        // Returns null, not an empty list, when the queue is empty.
        List<String> atts = null;
        if (attsTask != null && attsTask.size() > 0) {
            atts = new ArrayList<String>();
            for (int i = 0; i < attsTask.size(); i++) {
                if (attsTask.get(i).isOver()) {
                    atts.add(attsTask.get(i).getServerPath());
                }
            }
        }

        return atts;
    }

    /**
     * 获取下载队列
     */
    public static List<AttachmentTask> getTaskList() {
        // Hands out the shared synchronized list itself; changes made through it alter the live
        // queue, and walking it needs the list's own lock.
        return attsTask;
    }

    public static int getTaskSize() {
        return attsTask == null ? 0 : attsTask.size();
    }

    private void download(AttachmentTask task) throws POAException {
        System.out.println("dowenload-----------------1");
        // Marks the task first so the worker's next pass skips it, whether or not the transfer
        // succeeds.
        task.setUnSart(true);
        startDowload(task);
    }

    /**
     * 获取服务器路径
     */
    public static String getDownLoadPath(String path) {
        String httpPath = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            // Builds the service root by deleting the endpoint name from the service URL, then
            // adds the file id with newlines stripped and the account sign encoded as gb2312;
            // returns null for an empty id or if that encoding fails.
            httpPath = C6InfoManger.getInstance()
                    .getServicesUrl().replaceAll(
                            "POSTServiceForAndroid.svc", "")
                    + "FileOutSteam.aspx?FileID="
                    + path.replace("\n", "") + "&sign="
                    + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312") + "&fromType=contact";

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPath;
    }

    /**
     * Same URL as getDownLoadPath except fromType=dynamicAdd.
     */
    public static String getDownLoadPathForDynamicAdd(String path) {
        String httpPath = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            httpPath = C6InfoManger.getInstance()
                    .getServicesUrl().replaceAll(
                            "POSTServiceForAndroid.svc", "")
                    + "FileOutSteam.aspx?FileID="
                    + path.replace("\n", "") + "&sign="
                    + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312") + "&fromType=dynamicAdd";

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPath;
    }

    /**
     * 开始下载
     *
     * @param task 附件下载任务
     */
    public void startDowload(AttachmentTask task) {
        task.setSarting(true);
        String path = "";
        String httpPath = "";
        InputStream is = null;
        FileOutputStream fos = null;
        try {

            // Picks the URL in a fixed order: an app tid wins over an app id, an addition task
            // uses its uri as the complete URL, and all other tasks get the plain FileID plus sign
            // form.
            if (task.getAppTid() != null) {
                httpPath = C6InfoManger.getInstance()
                        .getServicesUrl().replaceAll(
                                "POSTServiceForAndroid.svc", "")
                        + "FileOutSteam.aspx?FileID="
                        + task.getUri() + "&sign="
                        + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312") + "&apptid=" + URLEncoder.encode(task.getAppTid(), "gb2312");
            } else if (task.getAppId() != null) {
                httpPath = C6InfoManger.getInstance()
                        .getServicesUrl().replaceAll(
                                "POSTServiceForAndroid.svc", "")
                        + "FileOutSteam.aspx?FileID="
                        + task.getUri() + "&sign="
                        + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312") + "&appId=" + URLEncoder.encode(task.getAppId(), "gb2312");
            } else if (task.isAddition()) {
                httpPath = task.getUri();
            } else {

                httpPath = C6InfoManger.getInstance()
                        .getServicesUrl().replaceAll(
                                "POSTServiceForAndroid.svc", "")
                        + "FileOutSteam.aspx?FileID="
                        + task.getUri() + "&sign="
                        + URLEncoder.encode(C6InfoManger.getInstance().getAccountSign(), "gb2312");

            }
            URL url = new URL(httpPath);

            URLConnection connetion = url.openConnection();

            is = connetion.getInputStream();

            StringBuilder builder = new StringBuilder();
            int b;
            // The local name comes from the server path; with an empty server path nothing is
            // written or broadcast, and the task stays on the list.
            path = task.getServerPath();
            if (!TextUtils.isEmpty(path)) {

                builder
                        .append(Configure.getDATADIR());
                builder.append("DownloadFile//");
                // "report.pdf" gives "report_yyyy_MM_dd_HH_mm_ss.pdf", and a name with no dot
                // gives "1_yyyy_MM_dd_HH_mm_ss", so the stamp keeps repeated downloads of one file
                // apart.
                if (path.contains(".")) {

                    builder.append(path.substring(0, path.lastIndexOf(".")));
                } else {
                    builder.append("1");
                }

                builder.append("_");
                builder.append(DateParse(System.currentTimeMillis()));

                if (path.contains(".")) {

                    builder.append(path.substring(path.lastIndexOf(".")));
                } else {
                    builder.append("");
                }

                path = builder.toString().trim();

                System.out.println("localPath: " + path);
                file = new File(path);
                // Rejects a server path that, once resolved, lands outside the DownloadFile folder
                // (for example one holding "../"); the IOException takes the failure path below.
                if (!isInsideDir(new File(Configure.getDATADIR() + "DownloadFile//"), file)) {
                    throw new IOException("Invalid file name: " + task.getServerPath());
                }
                if (!file.exists()) {
                    file.createNewFile();
                }

                fos = new FileOutputStream(file);

                byte[] bts = new byte[2048];
                // Reads up to 2048 bytes at a time; progress is a running byte count on the task,
                // and every chunk sends a type 0 broadcast.
                while ((b = is.read(bts)) != -1) {

                    // A cancel, from onStart or the download manager, takes the task off the list,
                    // which stops this transfer alone.
                    if (!attsTask.contains(task)) {
                        break;
                    }
                    fos.write(bts, 0, b);
                    long s = task.getCurrentProgress() + b;
                    task.setCurrentProgress(s);

                    download = new Intent(C6Constants.DowloadAction);
                    download.putExtra("type", 0);
                    sendBroadcast(download);
                }

                fos.flush();
                // A cancelled transfer is not kept: its part file is deleted and nothing is stored.
                if (!attsTask.contains(task)) {
                    file.delete();
                    return;
                }

				/* 将文件的存储地址及对应的key存入数据库 */

                DownloadFileDB db = new DownloadFileDB();
                // Stores uri to local path for the current account before the type 1 broadcast, so
                // receivers of that broadcast can already find the record.
                db.insertPic(this, task.getUri(), path, C6InfoManger.getInstance().getAccountId());

                download = new Intent(C6Constants.DowloadAction);
                download.putExtra("type", 1);
                download.putExtra("task", task.getUri());
                download.putExtra("loctionPath", path);
                sendBroadcast(download);

                filePath = path;

                handler.sendEmptyMessage(0);
                // Removed only after success is reported; removal lowers position so the worker's
                // next increment does not skip the task that moves into this slot.
                removeTask(task);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing resource on the server surfaces as FileNotFoundException; the user is told
            // and the task stays on the list.
            handler.sendEmptyMessage(3);
        } catch (IOException e) {
            e.printStackTrace();
            // Off the list, so that the attachment can be asked for again.
            removeTask(task);

        } finally {

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private static boolean isInsideDir(File dir, File target) throws IOException {
        // Canonical paths resolve "..", and a trailing separator is added so a sibling such as
        // "DownloadFile2" does not pass the prefix test.
        String base = dir.getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }

    public static synchronized void removeTask(String uri) {
        // Compares against the trimmed stored uri and removes every match, lowering position once
        // per removal.
        for (int i = 0; i < attsTask.size(); i++) {
            Configure.PrintLn("URL:" + uri);
            Configure.PrintLn("getUri:" + attsTask.get(i).getUri());
            if (attsTask.get(i).getUri().trim().equals(uri)) {
                attsTask.remove(i);
                position--;
            }
        }

    }

    public static synchronized void removeTask(AttachmentTask task) {
        if (attsTask.contains(task)) {
            attsTask.remove(task);
            position--;
        }
    }

    public static synchronized void addTask(AttachmentTask task) {
        stopDownload = false;
        // Duplicates are detected by uri and ignored; each call also resets stopDownload.
        if (isDownLoading(task.getUri())) {
            System.out.println("重复数据！");
        } else {
            attsTask.add(task);
        }

    }

    public void startActivity() {
        intent = new Intent();
        intent.setClass(getApplicationContext(), DownloadMangerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 显示提示TOAST
     *
     * @param msg 提示内容
     */
    public void showToast(String msg) {
        BaseToast.getInstance(this, msg).show();
    }

    public String DateParse(long time) {

        // A new formatter on each call, so the worker thread shares no formatter state with the
        // main thread.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date dt = new Date(time);
        String sDateTime = sDateFormat.format(dt);
        return sDateTime;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
        System.out.println("------ondestroy-------------->" + this.getClass().getSimpleName());
    }
}
