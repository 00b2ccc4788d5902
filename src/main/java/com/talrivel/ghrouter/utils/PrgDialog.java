/*
 * Wraps a ProgressDialog styled with CustomProgressDialog and the progress_dialog layout. The
 * one-argument constructor shows it at once, while the two-argument one only builds it. Each
 * constructor fills only its own field, so pair it with the matching methods: closeDialog after
 * the first constructor, or showDialog then closeDialog1 after the second.
 */
package com.talrivel.ghrouter.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.talrivel.ghrouter.R;

/**
 * PrgDialog 提示框
 */
public class PrgDialog {
	public Context context;
	private ProgressDialog dialog;
	private ProgressDialog dialog1;
	public PrgDialog(Context context){
		this.context = context;
		dialog = new ProgressDialog(context, R.style.CustomProgressDialog);
		// The title is removed before show(), because a window's features must be requested before
		// content is added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
		// Set after show() so the custom layout replaces the view the ProgressDialog builds when
		// it is first shown.
		dialog.setContentView(R.layout.progress_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	// 只创建不显示，需调用 showDialog()
	public PrgDialog(Context context,int i){
		this.context = context;
		dialog1 = new ProgressDialog(context, R.style.CustomProgressDialog);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog1.setCancelable(true);
		dialog1.setCanceledOnTouchOutside(false);
	}
	public void showDialog(){
		// The layout is set only after show(), for the same reason as in the one-argument
		// constructor.
		dialog1.show();
		dialog1.setContentView(R.layout.progress_dialog);
	}
	public void closeDialog1() {
		if(dialog1.isShowing()){
			dialog1.dismiss();
		}
	}
	public void closeDialog() {
		if(dialog.isShowing()){
			dialog.dismiss();
		}	
	}
}
