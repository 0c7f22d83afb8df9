/*
 * Shows an array of File entries as list rows. Each row has a folder or file icon and the name,
 * and only non-directories also get a size string from FileUtil.getFileSize. setFiles only
 * replaces the array, so the caller must call notifyDataSetChanged before the list redraws. A null
 * array yields zero rows.
 */
package com.lanbevia.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbevia.common.util.FileUtil;
import com.jinher.commonlib.R;

import java.io.File;

public class FileAdapter extends BaseAdapter {
	private File[] files;
	private File file;
	private Context context;
	private LayoutInflater inflater;

	public FileAdapter(File[] file, Context context) {
		this.files = file;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setFiles(File[] files) {
		this.files = files;
	}

	public int getCount() {
		return files == null ? 0 : files.length;
	}

	public Object getItem(int arg0) {
		return files[arg0];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View root;
		// The shared field is overwritten on every bind; it only holds the current row's file.
		file = files[position]; // 获取文件
		if (convertView != null) {
			root = convertView;
		} else {
			root = inflater.inflate(R.layout.file_list_item, null);
		}
		ImageView image = (ImageView) root.findViewById(R.id.image);
		TextView name = (TextView) root.findViewById(R.id.name);
		TextView filesize = (TextView) root.findViewById(R.id.filesize);
		if (file.isDirectory()) {
			image.setBackgroundResource(R.drawable.icon_folder);
			name.setText(file.getName());
			// Clearing the text keeps a recycled file row from showing its old size on a folder.
			filesize.setText("");
		} else {
			image.setBackgroundResource(R.drawable.icon_file);
			name.setText(file.getName());
			filesize.setText(FileUtil.getFileSize(file.getAbsolutePath()));
		}
		return root;
	}
}
