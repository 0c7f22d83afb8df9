/*
 * Shows approval opinions with user, time and text. For an entry with a voice file id, a speaker
 * icon replaces the text, and tapping it plays the recording. On a tap, a visible animation view
 * means the row is playing, so playback stops. Otherwise the handler looks up a local path in
 * DownloadDB and plays that file if it exists; if not, a BaseActivityTask downloads it through
 * downContent off the UI thread and plays it in success. One MediaPlayer, curImageView and
 * animation are shared by all rows, so starting a voice resets the previous row's icon. Each
 * speaker view carries two tags: first_tag holds the voice id, and the default tag holds its
 * animation ImageView.
 */
package com.lanbevia.workflow.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.db.DownloadDB;
import com.lanbevia.common.db.DownloadFileDB;
import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.BaseActivityTask;
import com.lanbevia.common.util.BaseExcutor;
import com.lanbevia.common.util.BaseTask;
import com.lanbevia.common.util.Configure;
import com.lanbevia.workflow.entity.InsideTransactIdea;
import com.jinher.commonlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

/**
 * 审批页面 审批意见的页面内容填充
 * 
 */
public class WorkFlwoRDSAdapter extends BaseAdapter {
	/**
	 * Created on the first play and reused with reset for each later file.
	 */
	public MediaPlayer mPlayer;
	private List<InsideTransactIdea> list;
	private final Context context;
	private LayoutInflater inflater;
	/**
	 * Set just before each startPlaying call, which reads it as the data source.
	 */
	private String curFilePath;
	private BaseActivity activity;
	/**
	 * The running animation of the row started last. startPlaying assigns it, and the stop branch
	 * of the click handler and the completion listener both stop it.
	 */
	private AnimationDrawable animation;
	/**
	 * The speaker icon of the voice started last. getView compares against it to decide whether a
	 * recycled row may keep its playing look.
	 */
	private ImageView curImageView;

	public WorkFlwoRDSAdapter(List<InsideTransactIdea> list,
			Context mcontext, BaseActivity activity) {
		this.list = list;
		this.activity = activity;
		context=mcontext;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout layout = null;
		InsideTransactIdea idea = list.get(position);
		if (convertView == null) {
			layout = (RelativeLayout) (inflater.inflate(
					R.layout.wf_rds_item_layout, null));
		} else {
			layout = (RelativeLayout) convertView;
		}
		TextView userValue = (TextView) layout
				.findViewById(R.id.wf_rds_uservalue);
		TextView timeValue = (TextView) layout
				.findViewById(R.id.wf_rds_timevalue);
		TextView ideaValue = (TextView) layout
				.findViewById(R.id.wf_rds_ideavalue);
		ImageView sperkerImg = (ImageView) layout
				.findViewById(R.id.wf_rds_sperker);
		ImageView ideasSuona = (ImageView) layout
				.findViewById(R.id.wf_rds_ideasuona);
		if (idea != null) {
			userValue.setText(idea.getRegName());
			timeValue.setText(idea.getAppTime());
			ideaValue.setText(idea.getIdeaContent());

			String voiceId = idea.getVoiceFileId();
			if (voiceId != null && !voiceId.trim().equals("")) {
				sperkerImg.setVisibility(View.VISIBLE);
				// A reused view keeps its playing look only while it still plays this voice.
				if (sperkerImg != curImageView
						|| !voiceId.equals(sperkerImg.getTag(R.id.first_tag))
						|| mPlayer == null || !mPlayer.isPlaying()) {
					sperkerImg.setBackgroundResource(R.drawable.broadcaststart);
					ideasSuona.setVisibility(View.GONE);
				}
				// Both tags are rewritten on every bind, because a recycled view may now hold a
				// different idea or animation view.
				sperkerImg.setTag(R.id.first_tag, voiceId);
				sperkerImg.setTag(ideasSuona);
				sperkerImg.setOnClickListener(speakClickListener);
				// When a voice exists, the text is hidden, so a row shows either the speaker or
				// the text, never both.
				ideaValue.setVisibility(View.GONE);
			} else {
				sperkerImg.setVisibility(View.GONE);
				ideasSuona.setVisibility(View.GONE);
				ideaValue.setVisibility(View.VISIBLE);
			}
		}
		return layout;
	}

	/*点击播放语音的事件*/
	View.OnClickListener speakClickListener = new View.OnClickListener() {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View paramView) {
			// Reads back the voice id stored under first_tag in getView; it serves both as the
			// database key and as the FileID of the download.
			final String httpUrl = paramView.getTag(R.id.first_tag).toString();
			final ImageView broadVew = (ImageView) paramView.getTag();
			// A visible animation view marks this row as the one playing, so the tap acts as stop.
			if (broadVew.getVisibility() == View.VISIBLE) {
				paramView.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				broadVew.setVisibility(View.GONE);
				/*如果正在播放的点击停止播放就停掉*/
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPlayer.stop();
				}
			} else {
				// 先查询数据库看有没有这条数据
				DownloadDB downloadDB = new DownloadDB();
				String localPath = downloadDB.getLocalpicPath(context, httpUrl);
				// A reload is needed unless the database gives a non-empty path and that file
				// still exists on disk.
				boolean needReload = true;
				if (localPath != null && !localPath.equals("")) {
					File torrent = new File(localPath);
					if (torrent.exists()) {
						needReload = false;
					}
				}
				// 判断如果包含此音频直接播放本地的
				if (!needReload) {
					curFilePath = localPath;
					startPlaying((ImageView) paramView);
				} else {
					Boolean result = false;
					// 如果没有文件就去网上下载
					if (!result) {
						// 向远端下载指定的语音文件
						BaseTask workTask = new BaseActivityTask(activity,
								"音频意见下载中") {
							@Override
							public void prepareTask(Void... params) {
								super.prepareTask(params);
							}

							@Override
							public void doTask() throws POAException {
								// The name is the id's last "/" segment, slash included, e.g. id
								// "a/b.amr" gives DATADIR + "voice///b.amr". An id without "/"
								// is used whole.
								String localPath = Configure.getDATADIR()
										+ "voice//"
										+ httpUrl.substring(Math.max(0, httpUrl
												.lastIndexOf("/")));

								// "content" selects the fromType=content variant of the download
								// URL.
								downContent(httpUrl, localPath, "content");
							}

							@Override
							public void success() {
								super.success();
								// The path is looked up in DownloadFileDB, where downContent
								// records it, not in the DownloadDB used before the download.
								DownloadFileDB downDB = new DownloadFileDB();
								String localPath = downDB.getLocalpicPath(
										context, httpUrl);
								// downContent catches its own IO errors, so a failed download
								// still reaches success. The path is then null, and nothing plays.
								if (localPath != null) {
									curFilePath = localPath;
									startPlaying((ImageView) paramView);
								}
							}

							@Override
							public void fail(String errorMessage) {
								super.fail(errorMessage);
							}
						};
						BaseExcutor excutor = new BaseExcutor(workTask);
						// On API 11 and later, the task runs on the shared thread pool, so it is
						// not queued behind other AsyncTasks.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							excutor.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							excutor.execute();
						}

					}
				}
			}
		}
	};

	/* 下载文件到本地硬盘 */
	private void downContent(final String httpUrl, final String localUrl,
			final String fromType) {
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			String httpPath = null;
			// "content" requests fromType=content; any other value requests
			// fromType=voice&Decrypt=true. Both strip "POSTServiceForAndroid.svc" from the service
			// URL and call FileOutSteam.aspx, with the sign URL-encoded as gb2312 and the file id
			// appended unencoded.
			if (fromType.equals("content")) {

				httpPath = C6InfoManger
						.getInstance()
						.getServicesUrl()
						.replaceAll("POSTServiceForAndroid.svc", "")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl
						+ "&sign="
						+ URLEncoder.encode(
								C6InfoManger.getInstance().getAccountSign(),
								"gb2312") + "&fromType=content";

			} else {

				httpPath = C6InfoManger
						.getInstance()
						.getServicesUrl()
						.replaceAll("POSTServiceForAndroid.svc", "")
						+ "FileOutSteam.aspx?FileID="
						+ httpUrl
						+ "&sign="
						+ URLEncoder.encode(
								C6InfoManger.getInstance().getAccountSign(),
								"gb2312") + "&fromType=voice&Decrypt=true";
			}
			// the request URL carries the account sign, so only the file id is logged
			Configure.PrintLn("httpPath FileID:" + httpUrl);
			URL url = new URL(httpPath);
			URLConnection conn = url.openConnection();
			is = conn.getInputStream();
			// A missing file is created first. FileOutputStream truncates an existing file, so a
			// re-download overwrites it.
			File torrent = new File(localUrl);
			if (!torrent.exists()) {
				torrent.createNewFile();
			}
			fos = new FileOutputStream(torrent);
			// Copies in 2048-byte chunks until read returns -1 at end of stream.
			byte[] buf = new byte[2048];
			int len = 0;
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
			fos.flush();
			// 直接保存文件的地址（语音的）到数据库中

			DownloadFileDB downDB = new DownloadFileDB();
			// The path is recorded only after the full copy and flush. An IOException earlier
			// skips this, so no path is stored.
			downDB.insertPic(context, httpUrl, localUrl, C6InfoManger
					.getInstance().getAccountId());

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			// Both streams are closed on every path, and a failure to close one does not stop the
			// other from closing.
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

	/* 准备播放语音 */
	private void startPlaying(final ImageView imgVew) {
		// A single player is reused; reset returns it to idle so that setDataSource can be called
		// again.
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		} else {
			mPlayer.reset();
		}
		// Restores the previously playing row: start icon, animation stopped, animation view
		// hidden.
		if (curImageView != null) {
			curImageView.setBackgroundResource(R.drawable.broadcaststart);
			final ImageView tempView = (ImageView) curImageView.getTag();
			if (tempView != null) {
				animation = (AnimationDrawable) tempView.getBackground();
				if (animation != null && animation.isRunning()) {
					animation.stop();
				}
				tempView.setVisibility(View.GONE);
			}
		}
		curImageView = imgVew;
		imgVew.setBackgroundResource(R.drawable.broadcastend);
		final ImageView tempView = (ImageView) imgVew.getTag();
		tempView.setVisibility(View.VISIBLE);
		// The field now points at this row's animation, which a later stop tap or completion will
		// stop.
		animation = (AnimationDrawable) tempView.getBackground();
		animation.start();

		// On completion, this row's icon and animation view are restored. It captures imgVew and
		// tempView, but stops whatever animation the field holds at that moment.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				imgVew.setBackgroundResource(R.drawable.broadcaststart);
				animation.stop();
				tempView.setVisibility(View.GONE);

			}
		});

		// prepare is synchronous. An IOException is only logged, and the icon and animation
		// already switched to the playing look stay as they are.
		try {
			mPlayer.setDataSource(curFilePath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {
			Configure.PrintLn("playError:" + e.getMessage());
		}
	}
}
