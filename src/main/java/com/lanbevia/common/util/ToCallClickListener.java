/*
 * Click handler that reads a phone string from the clicked view's tag. It opens the dialer with
 * that string, shows a chooser when the string holds a comma, or shows a toast when it is empty.
 */
package com.lanbevia.common.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * 站点界面拨打电话监听类，可用于手机电话。
 */
  public   class ToCallClickListener implements View.OnClickListener{
	  
	@Override
	public void onClick(View v) {
		 
		String phoneStr = (String) v.getTag();
		System.out.println("phoneStr为"+phoneStr);
		//判断号码是否为空
		if(!TextUtils.isEmpty(phoneStr)){
			//判断号码中是否存在逗号，存在的话，需要出现选择提示框
			if(!phoneStr.contains(",")){
				//直接拨打电话
				Intent callIntent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneStr));
				v.getContext().startActivity(callIntent);
			}else{//如需要提示选择拨打 电话或者手机
				//拆分字符串
				String[] teles=phoneStr.split(",", -1);
				
				// Only the first two comma-separated parts are offered: "123,456" gives tele "123"
				// and mobi "456". The -1 split limit keeps a trailing empty part, so "123," yields
				// an empty second choice.
				final String tele=teles[0];
				System.out.println("同时存在手机与 电话，电话是："+tele);
				final String mobi=teles[1];
				System.out.println("同时存在 手机与电话，手机是："+mobi);
				final CharSequence[] items ={tele,mobi};
				//弹出一个warn类型的dialog提醒用户选择拨打哪个电话
				AlertDialog.Builder builder= new AlertDialog.Builder(v.getContext());
				builder.setTitle("请选择要拨打的号码");
				
					// A checked item of -1 preselects nothing; picking an entry opens the dialer
					// for that number and closes the dialog.
					builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							String tele=(String) items[item];	
							Intent callIntent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tele));
							v.getContext().startActivity(callIntent);
							dialog.dismiss();
						}
					});

				 AlertDialog alert = builder.create();
				 alert.show();
			}
			
		}else{
		   BaseToast.getInstance(v.getContext(), "电话为空！").show();
		}
	}

}
