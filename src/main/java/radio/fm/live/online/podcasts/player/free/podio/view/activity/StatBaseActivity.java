/*
 * Base activity that runs onCreate in a fixed order: content from getLayoutId, then initViewModel,
 * initViews and initData, so subclasses can use viewModel while setting up views and data. Every
 * resume dismisses a feedback prompt if one is shown.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.os.Bundle;

import base.AppActivity;

import app.core.FeedbackPrompter;

import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

public abstract class StatBaseActivity extends AppActivity {
	protected BaseViewModel viewModel;
	
	@Override
	protected boolean isLightMode()	{
		// Masks uiMode's night bits (48) and reports light mode unless they equal night-yes (32).
		return (getResources().getConfiguration().uiMode & 48) != 32;
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setContentView(this.getLayoutId());
		initViewModel();
		this.initViews(savedInstanceState);
		this.initData();
	}
	
	protected abstract void initData();
	protected abstract void initViewModel();
	protected abstract int getLayoutId();
	protected abstract void initViews(Bundle savedInstanceState);
	protected void onResume() {
		super.onResume();
		FeedbackPrompter.INSTANCE.dismissFeedbackIfShown(this);
	}
}
