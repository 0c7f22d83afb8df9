/*
 * Downloads a login or jump background image to local storage in the background, but only when the
 * device reports an available active network. loadBitmap copies the size, picture type and image
 * kind into instance fields and starts BitmapWorkerTask, which reads those fields on its worker
 * thread. The task builds the download URL and a file name from the service URL, then saves the
 * file into a folder chosen by image kind. Every call overwrites the shared fields, and the result
 * is written to disk rather than returned.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.lanbevia.common.exception.POAException;
import com.lanbevia.common.interfaces.C6InfoManger;

/**
 * 异步下载背景图片
 *
 */
public class AsyncLJImageDownload {


	private String picType;
	private	String widthPixel;
	private	String heightPixel;
	private	String imageType;

	/**
	 * Always returns null; without a network nothing is stored and no task starts.
	 */
	public Bitmap loadBitmap(final Context context, final String resId,final  String widthPixel,final String heightPixel,final String picType,final String imageType)
	{
		if(is_Intent(context)){
			this.imageType=imageType;
			this.widthPixel=widthPixel;
			this.heightPixel=heightPixel;
			this.picType=picType;
			new BitmapWorkerTask().execute(resId);			
		}
		return null;
	}

	/**
	 * 检测网络
	 */
	public static boolean is_Intent(Context context)
	{
		ConnectivityManager con=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo=con.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network at all.
		if(networkinfo==null||!networkinfo.isAvailable())
		{
			return false;
		}
		return true;
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... param) {
			try {

				String ip=C6InfoManger.getInstance().getServicesUrl().replace("/JHSoft.WCF/POSTServiceForAndroid.svc","");
				ip=ip.replace("http://", "");
				ip=ip.replace("/", "");
				ip=ip.replace(".", "");
				ip=ip.replace(":", "");


				// imageType must be set, since equals is called on it; "login" selects the
				// LoginPic path and loginImageFile folder, and any other value selects the JumpPic
				// path and jumpImageFile folder.
				if(imageType.equals("login")){
					String	url=C6InfoManger.getInstance().getServicesUrl().replace("/JHSoft.WCF/POSTServiceForAndroid.svc","/Jhsoft.Web.addmenu/LoginPicSet/LoginPic/" + widthPixel + "_" + heightPixel + "." + picType);
					ImageFactory.getURLBitmap(url,Configure.getDATADIR()+"loginImageFile//",ip+"." + picType);
					Configure.PrintLn("下载登录背景图");
				}else{
					String	url=C6InfoManger.getInstance().getServicesUrl().replace("/JHSoft.WCF/POSTServiceForAndroid.svc","/Jhsoft.Web.addmenu/LoginPicSet/JumpPic/"+  widthPixel + "_" + heightPixel + "." + picType);
					ImageFactory.getURLBitmap(url,Configure.getDATADIR()+"jumpImageFile//",ip+"." + picType);
					Configure.PrintLn("下载跳转背景图");
				}
			} catch (POAException e) {
				// A failed download is only printed, and the task still finishes normally.
				System.out.println("errror: " + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onPostExecute();
		}

		/**
		 * The override forwards to this no-argument overload, which logs and then calls the
		 * framework's onPostExecute with null.
		 */
		protected void onPostExecute() {
			Configure.PrintLn("下载背景图完成 onPostExecute");
			super.onPostExecute((Void)null);
		}

	}
}
