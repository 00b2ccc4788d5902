/*
 * Fragment base that builds its view once through xUtils injection and returns that same view on
 * later onCreateView calls. The first creation runs initView, then initData, then nowork when
 * there is no network, while setListener runs on every call.
 */
package com.talrivel.ghrouter.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrivel.ghrouter.utils.SharedPreferencesUtils;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {
	protected Context context;
	public SharedPreferencesUtils preferenceUitl;
	protected View contentView;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (contentView == null) {
			context = getActivity();
            preferenceUitl = new SharedPreferencesUtils(context, "SHARE_COM");
			contentView = x.view().inject(this, inflater, container);
			initView(contentView);
			initData();

			if (!MyApplication.isNetworkAvailable(context)) {
				nowork();
			}
		}
		// A cached view may still sit in its old container; removing it lets the fragment manager
		// attach it again, since a view can have only one parent.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		setListener();
		return contentView;
	}

	/**
	 * Empty by default; subclasses override it to react to starting without a network.
	 */
	protected void nowork() {}

	protected abstract void initData();

	protected abstract void initView(View root);

	protected abstract void setListener();
}
