/*
 * Shows the attachment upload tasks held in UploadService's static task list, with progress, size
 * and a thumbnail, and lets the user delete them. A BroadcastReceiver is registered in onStart and
 * released in onStop. It redraws the list on the C6Constants.updateDowload action, so progress
 * refreshes only while the screen is started. onStart also points AtttachmentList at
 * UploadService.attsTask and builds the adapter, which reads that list live, so removals made
 * through UploadService appear on the next redraw. Deleting a task of size zero sets result code 1
 * for the caller.
 */
package com.lanbevia.common.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.entity.AttachmentTask;
import com.lanbevia.common.services.UploadService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BitmapCache;
import com.lanbevia.common.util.C6Constants;
import com.lanbevia.common.util.FileUtil;
import com.jinher.commonlib.R;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.List;

public class UploadAttachmentActivity extends BaseActivity {

    /**
     * Points at UploadService.attsTask itself, assigned in onStart, so the adapter reads the
     * service's list directly.
     */
    public List<AttachmentTask> AtttachmentList; // 附件
    private ListView upload_attachtment_listview;
    private uploadAdaper adapter;
    private AlertDialog alert;
    private boolean downloadSuccess = false;
    /**
     * Created once in onCreate and reused for every register and unregister pair.
     */
    private DownloadUpdate dowload;
    private IntentFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_attachment_layout);
        upload_attachtment_listview = (ListView) findViewById(R.id.upload_attachtment_listview);
        init();
        filter = new IntentFilter();
        filter.addAction(C6Constants.updateDowload);
        // The filter and receiver must exist before onStart, which registers them.
        dowload = new DownloadUpdate();

    }

    class DownloadUpdate extends BroadcastReceiver {

        @Override
        public void onReceive(Context cnt, Intent intent) {
            // adapter is still null when the list was empty at onStart, so broadcasts change
            // nothing then.
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
                System.out.println("down update");
            }
        }

    }

    @Override
    protected void onStart() {// 注册广播接收器
        // Registered here and released in onStop, which keeps the calls paired across restarts.
        registerReceiver(dowload, filter);
        AtttachmentList = UploadService.attsTask;
        // With no tasks at this point, no adapter is created or set.
        if (AtttachmentList.size() > 0)
        {
            adapter = new uploadAdaper();
            upload_attachtment_listview.setAdapter(adapter);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(dowload);

    }

    /**
     * Returns curr over toal as a whole percentage, so 512 of 1024 gives "50%". A task that has
     * reached its full size shows "90%" until downloadSuccess is true, which holds the last step
     * back until the task reports it is over. getView only calls this for a nonzero total.
     */
    private String getPercent(long curr, long toal, boolean downloadSuccess) {
        Format format = new DecimalFormat("0");
        double b = ((double) curr / (double) toal) * 100;
        if (b == 100)
        {
            if (downloadSuccess)
            {
                b = 100;
            }
            else
            {
                b = 90;
            }
        }
        return format.format(b) + "%";
    }

    @Override
    public void init() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println(this.getClass().getName() + "    start destroy");
    }

    /**
     * Reads AtttachmentList on every call, so it always shows the current contents of the
     * service's task list. The view fields are scratch references that each getView call
     * reassigns.
     */
    final class uploadAdaper extends BaseAdapter {

        private TextView tv_name, tv_current_progress, tv_size;
        private LayoutInflater inflater;
        private ProgressBar progressBar;
        private RelativeLayout relativeLayout;
        private ImageView iv_delete;
        private ImageView iv_image;

        public uploadAdaper() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return AtttachmentList.size();
        }

        @Override
        public Object getItem(int position) {
            return AtttachmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AttachmentTask task = AtttachmentList.get(position);
            if (convertView == null)
            {
                // A new row is inflated without a parent; otherwise the recycled convertView is
                // reused.
                relativeLayout = (RelativeLayout) inflater.inflate(R.layout.attachment_list_item, null);
            }
            else
            {
                relativeLayout = (RelativeLayout) convertView;
            }
            tv_name = (TextView) relativeLayout.findViewById(R.id.tv_name);
            tv_current_progress = (TextView) relativeLayout.findViewById(R.id.tv_current_progress);
            tv_size = (TextView) relativeLayout.findViewById(R.id.tv_size);
            progressBar = (ProgressBar) relativeLayout.findViewById(R.id.progressBar);
            iv_delete = (ImageView) relativeLayout.findViewById(R.id.iv_delete);
            iv_image = (ImageView) relativeLayout.findViewById(R.id.iv_image);
            // 总大小为 0 的任务按已完成显示，名称取 "#" 之后的部分

            if (task.getToalSize() != 0) {

                tv_current_progress.setText(getPercent(task.getCurrentProgress(), task.getToalSize(), task.isOver()));
                progressBar.setMax((int) task.getToalSize());
                progressBar.setProgress((int) task.getCurrentProgress());
                // A task whose bytes are all sent but which is not yet over shows the bar at 90%
                // of its size, matching the "90%" text: 2000 of 2000 gives a bar at 1800.
                if ((int) task.getToalSize() == (int) task.getCurrentProgress())
                {
                    if (task.isOver())
                    {
                        progressBar.setProgress((int) task.getCurrentProgress());
                    }
                    else
                    {
                        progressBar.setProgress((int) (task.getCurrentProgress() * 0.9));
                    }
                }
                else
                {
                    progressBar.setProgress((int) task.getCurrentProgress());
                }
                tv_size.setText(FileUtil.getFileSize(task.getToalSize()));
                // For a sized task, the file type value is shown as the name.
                tv_name.setText(task.getFileType());
            }
            else
            {
                tv_current_progress.setText("100%");
                progressBar.setMax(100);
                progressBar.setProgress(100);
                tv_size.setText("");
                // Index 1 is the text between the first and second "#".
                tv_name.setText(task.getFileType().split("#")[1]);
            }
            // The placeholder is set first so that a recycled row does not keep the previous
            // task's image while the bitmap loads.
            iv_image.setImageResource(R.drawable.fujian_pic);
            final ImageView rowImage = iv_image;
            // The tag records which task the row shows now; the callback compares it by identity
            // so that a row reused for another task is not given a stale bitmap.
            rowImage.setTag(task);
            if (task.getIsPicture())
            {
                BitmapCache bc = BitmapCache.getInstance();
                bc.getBitmap(task.getUri(), UploadAttachmentActivity.this, new BitmapCache.LoadBitmap() {

                    @Override
                    public void loadbitmap(Bitmap bitmap, String filepath) {
                        if (rowImage.getTag() == task)
                        {
                            rowImage.setImageBitmap(bitmap);
                        }

                    }
                });
            }
            else
            {
                iv_image.setImageResource(R.drawable.fujian_pic);
            }
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    alert = new AlertDialog.Builder(UploadAttachmentActivity.this).setMessage("确定删除当前附件")
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                    // Removal goes through UploadService, which owns the list the
                                    // adapter reads, so the refresh drops the row.
                                    UploadService.removeTask(task);
                                    adapter.notifyDataSetChanged();
                                    if (task.getToalSize() != 0)
                                    {
                                        System.out.println("删除的是上传附件");
                                    }
                                    else
                                    {
                                        // Result code 1 is set only for zero-size tasks, which
                                        // this screen shows as finished attachments.
                                        UploadAttachmentActivity.this.setResult(1);
                                    }
                                }

                            }).setNegativeButton(UploadAttachmentActivity.this.getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }

                            }).show();
                }

            });

            return relativeLayout;
        }
    }

    Bitmap bitmap = null;

}
