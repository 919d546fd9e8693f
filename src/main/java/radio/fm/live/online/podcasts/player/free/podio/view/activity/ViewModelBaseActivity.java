/*
 * Base activity whose onCreate sets the view from createContentView, runs initViews, passes a
 * ViewModelProvider to observeViewModel and finally runs initData. Unlike StatBaseActivity, views
 * are set up before any view model work.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import base.AppActivity;

import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

public abstract class ViewModelBaseActivity extends AppActivity 
{
    private BaseViewModel  viewModel;
	
    protected final BaseViewModel getViewModel()
	{
        return this.viewModel;
    }

    protected final void setViewModel(BaseViewModel dataModel)
	{
        this.viewModel = dataModel;
    }

    // Default-argument bridge: bit 0 of mask means "build a provider backed by the application factory".
    public static void initViewModel(ViewModelBaseActivity activity, ViewModelProvider provider, int mask, Object unused) {
        // Any non-null fourth argument throws; only null is accepted.
        if (unused != null)
		{
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: initViewModel");
        } 
		else 
		{
		    // With bit 0 set the passed provider is ignored and replaced; e.g. mask 1 with a null
		    // provider, as onCreate passes, yields an application-factory provider scoped to this
		    // activity.
		    if ((mask & 1) != 0)
			{
		        Application application = activity.getApplication();
		        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(application);
		        provider = new ViewModelProvider(activity, factory);
		    }
            activity.observeViewModel(provider);
        }
    }
	
	@Override
    protected boolean isLightMode() 
	{
        // Same check as StatBaseActivity: light unless uiMode's night bits (48) equal 32.
        return (this.getResources().getConfiguration().uiMode & 48) != 32;
    }

    protected abstract View createContentView();

    protected abstract void initViews(Bundle arg1);

    protected abstract void initData();

    protected abstract void observeViewModel(ViewModelProvider arg1);

    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.setContentView(this.createContentView());
        this.initViews(savedInstanceState);
        // Mask 1 makes the null provider be replaced before observeViewModel sees it.
        initViewModel(this, (ViewModelProvider)null, 1, (Object)null);
        this.initData();
    }
	
}
