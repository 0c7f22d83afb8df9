/*
 * Caps the length of an EditText's text at maxnum characters and shows a toast naming the limit
 * when input overflows. beforeTextChanged records the cursor position and the count of incoming
 * characters in start and end. onTextChanged trims the view's text to its first maxnum characters
 * and restores the cursor. afterTextChanged then deletes the recorded span if the text is still
 * too long. The watcher must be attached to the same EditText passed to the constructor, since
 * both later callbacks read edit directly.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jinher.commonlib.R;

/**
 * 限制EditText的输入字数最大值
 * @typename OwnTextWatcher
 */
public class OwnTextWatcher  implements TextWatcher {
	   
     // 记录EditText可输入的最大字数
	   private int maxnum = 0;
	   private Context context;
	   private EditText edit;
	   public OwnTextWatcher(int maxnum,Context co, EditText editText) {
	     this.maxnum = maxnum;
	     this.context=co;
	     this.edit=editText;
	   }
	 
	   private int start;
	 
	   private int end;
 
	 
	   @Override
	   public void afterTextChanged(Editable s) {
	     System.out.println(s.length());
	     // The identity check restricts deletion to the Editable the view currently holds.
	     boolean flag = s == edit.getText() && s.length() > maxnum;
	 
	     if (flag) {
	       BaseToast.getInstance(context,context.getResources().getString(R.string.maxnum)+Integer.toString(maxnum)).show();
	       // 删除上次输入的字符
	       s.delete(start, start + end);
	       System.out.println("pre:" + start);
	       System.out.println("end:" + end);
	     }
	 
	   }
	 
	   @Override
	   public void beforeTextChanged(CharSequence s, int start, int count,
	       int after) {
	     // 获得当前光标位置
	     this.start = Selection.getSelectionStart(s);
	     // 记录即将输入的字符数
	     this.end = after;
	   }
	 
	   @Override
	   public void onTextChanged(CharSequence s, int start, int before, int count) {
	     Editable editable = edit.getText();
	     System.out.println("edit.getText()  "+edit.getText());
	     int len = editable.length();
	 
	     if (len > maxnum) {
	       int selEndIndex = Selection.getSelectionEnd(editable);
	       String str = editable.toString();
	       // 截取新字符串
	       String newStr = str.substring(0, maxnum);
	       edit.setText(newStr);
	       editable = edit.getText();
	 
	       // 新字符串的长度
	       int newLen = editable.length();
	       // 旧光标位置超过字符串长度
	       if (selEndIndex > newLen) {
	         selEndIndex = editable.length();
	       }
	       // 设置新光标所在的位置
	       Selection.setSelection(editable, selEndIndex);
	       BaseToast.getInstance(context,context.getResources().getString(R.string.maxnum)+Integer.toString(maxnum)).show();
	     }
	   }

	public int getMaxnum() {
		return maxnum;
	}
	public void setMaxnum(int maxnum) {
		this.maxnum = maxnum;
	}


}
