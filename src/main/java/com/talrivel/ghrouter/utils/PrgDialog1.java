/*
 * Shows a ProgressDialog styled with CustomProgressDialog and the progress_dialog1 layout as soon
 * as it is constructed. closeDialog dismisses it, or does nothing if it is already gone.
 */
package com.talrivel.ghrouter.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.talrivel.ghrouter.R;

/**
 * PrgDialog 提示框
 */
public class PrgDialog1 {
	public Context context;
	private ProgressDialog dialog;
	private ProgressDialog dialog1;
	public PrgDialog1(Context context){
		this.context = context;
		dialog = new ProgressDialog(context, R.style.CustomProgressDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.show();
		// Applied after show() so this layout replaces the view ProgressDialog builds on first
		// show.
		dialog.setContentView(R.layout.progress_dialog1);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
	}
	

	public void closeDialog() {
		if(dialog.isShowing()){
			dialog.dismiss();
		}	
	}
}
