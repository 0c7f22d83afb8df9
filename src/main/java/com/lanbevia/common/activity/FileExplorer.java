/*
 * Lets the user browse folders, starting at the intent's data path or /mnt/sdcard, and returns a
 * non-empty chosen file as the result Uri with RESULT_OK. getFiles rebuilds subFiles and refreshes
 * the FileAdapter for a directory. A fixed header row and the back key both call upLevel to go to
 * the parent folder. At the top folder the first upLevel shows a toast and the second closes the
 * screen; firstclick tracks this and any list click resets it.
 */
package com.lanbevia.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbevia.common.adapter.FileAdapter;
import com.lanbevia.common.util.BaseToast;
import com.jinher.commonlib.R;

import java.io.File;

public class FileExplorer extends Activity {
	private ListView filelist;
	private File currentFile;
	private FileAdapter adapter;
	private File[] subFiles;
	private Uri uri;
	/**
	 * Set once the top-folder toast has been shown, so the next upLevel closes the screen.
	 */
	boolean firstclick = false;
	private Toast info;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fileexplorer);
		uri = this.getIntent().getData();
		filelist = (ListView) this.findViewById(R.id.filelist);
		adapter = new FileAdapter(null, this);
		if (uri != null)
			getFiles(uri.getPath());
		else
			getFiles("/mnt/sdcard");
		// The header goes in before setAdapter, as older Android versions require.
		filelist.addHeaderView(getHeader(), null, false);
		filelist.setAdapter(adapter);

		filelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				firstclick = false;
				// position 0 is the header view
				File file = subFiles[position - 1];
				if (file.isDirectory()) {
					getFiles(file.getPath());
				} else {
					Intent intent = new Intent();
					// Zero-byte files are refused with a toast and the browser stays open.
					if (file.length() == 0) {
						BaseToast.getInstance(FileExplorer.this, "不能上传0字节文件")
								.show();
					} else {
						intent.setData(Uri.fromFile(file));
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}
			}
		});

	}

	public void getFiles(String filepath) {
		currentFile = new File(filepath);
		// list() returns null when the path is not a readable directory; then, as with an empty
		// folder, the adapter gets null and shows no rows.
		String[] filenames = currentFile.list();
		if (filenames != null && filenames.length > 0) {
			subFiles = new File[filenames.length];
			for (int ii = 0; ii < filenames.length; ii++) {
				File file = new File(currentFile.getPath() + File.separator
						+ filenames[ii]);
				System.out.println(ii + "=====" + filenames[ii]);
				subFiles[ii] = file;
			}
			adapter.setFiles(subFiles);
			adapter.notifyDataSetChanged();
		} else {
			adapter.setFiles(null);
			adapter.notifyDataSetChanged();
		}
		// Scrolls back to the top after each change of directory.
		filelist.setSelection(0);
	}

	public View getHeader() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.file_list_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView filesize = (TextView) view.findViewById(R.id.filesize);
		image.setBackgroundResource(R.drawable.icon_folder);
		name.setText("...");
		filesize.setText("返回上一级");
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				upLevel();
			}
		});
		return view;
	}

	private void upLevel() {
		// getParentFile is null only at the top of the path, which is where the two-step exit
		// starts.
		if (currentFile.getParentFile() != null) {
			currentFile = currentFile.getParentFile();
			getFiles(currentFile.getPath());
		} else {
			if (firstclick) {
				finish();
			} else {
				if (info == null)
					info = Toast.makeText(this, "已到达顶级目录,再次点击退出", Toast.LENGTH_LONG);
				info.show();
				firstclick = true;
			}
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back is consumed here, so it moves up one folder instead of closing the screen at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			upLevel();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

}
