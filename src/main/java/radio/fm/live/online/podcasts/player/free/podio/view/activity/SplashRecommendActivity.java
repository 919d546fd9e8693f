/*
 * Lets a new user pick recommended podcasts from a three-column grid, subscribe to them and go on
 * to the home screen. initData asks SplashRecommendViewModel to load recommendations and observes
 * them into showPodcasts, which builds or refreshes a PodcastSelectAdapter; item taps, select-all
 * and the button label all go through the view model's selection. StateHolder switches between the
 * content and a lazily inflated empty view with a retry button. Skip either subscribes the picks
 * in the background and opens home, or, past the limit, sends the user to the paid offer.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.dorvirix.billing.ProfessionalSubActivity;

import java.util.List;

import app.podcast.ui.PodcastSelectAdapter;
import app.core.AnalyticsTracker;
import app.download.TaskExecutor;
import app.util.DebugLog;
import app.util.PreferenceUtil;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.repository.PodcastSubscriptionRepository;
import radio.fm.live.online.podcasts.player.free.podio.repository.bean.Podcast;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SplashRecommendViewModel;

public class SplashRecommendActivity extends StatBaseActivity
{
	StateHolder stateHolder;
    RecyclerView recyclerView;
    MaterialButton selectAllButton;
	PodcastSelectAdapter podcastAdapter;
	MaterialButton skipButton;
	
	public static void start(Activity activity) {
		Intent intent = new Intent(activity, SplashRecommendActivity.class);
		activity.startActivity(intent);
	}
	
	/**
	 * Sets the exit animation, opens HomeActivity and finishes, so back cannot return to this
	 * screen.
	 */
	private void skipToHome()
	{
		overridePendingTransition(0, R.anim.activity_push_bottom_out);
		DebugLog.logger.debug("skipWithResult", "result and finish");
		startActivity(new Intent(this, HomeActivity.class));
		finish();
	}
	
	private void setupViews() 
	{
		SplashRecommendViewModel viewModel = (SplashRecommendViewModel) this.viewModel;
		// The repository is set up here, before onSkipClick can insert into it.
		PodcastSubscriptionRepository.getInstance().setup(this);
		selectAllButton.setOnClickListener(
			(View.OnClickListener)(new View.OnClickListener() {
				public void onClick(View view) {
					onSelectAllClick(view);
				}
			}));
		skipButton.setOnClickListener(
			(View.OnClickListener)(new View.OnClickListener() {
				public void onClick(View view) {
					onSkipClick(view);
				}
			}));
		// The label follows every change of the selection; updateSelectAllText ignores the list
		// and reads only isAllSelected.
		viewModel.getSelectedPodcasts().observe(this, list -> updateSelectAllText((List) list));
	}

	/**
	 * Does nothing until showPodcasts has created the adapter; after that it flips the view model
	 * flag, the button's checked state and the adapter's selection together so the three stay in
	 * step.
	 */
	private void onSelectAllClick(View view) {
		SplashRecommendViewModel viewModel = (SplashRecommendViewModel) this.viewModel;
		if(this.podcastAdapter != null){
			viewModel.toggleAllSelected();
			selectAllButton.setChecked(!this.selectAllButton.isChecked());
			this.podcastAdapter.toggleSelectAll();
		}
	}
	private static void insertPodcasts(List podcasts) {
        PodcastSubscriptionRepository.getInstance().insert(podcasts);
    }
	/**
	 * A non-empty selection is subscribed only when canSubscribe allows it; over the limit the
	 * method shows a toast, opens the paid offer and returns without leaving. In every other case
	 * it records the count and goes home.
	 */
	private void onSkipClick(View view) {
		SplashRecommendViewModel viewModel = (SplashRecommendViewModel) this.viewModel;
		List selected = (List)viewModel.getSelectedPodcasts().getValue();
		if(selected != null && selected.size() > 0)
		{
			if(viewModel.canSubscribe() == true)
			{
				DebugLog.logger.debug("skipWithResult", "start insert podcastg");
				
				// Insertion runs on TaskExecutor, so skipToHome runs without waiting for it to
				// finish.
				TaskExecutor.getInstance().execute(new Runnable() {
                    public void run() {
                        insertPodcasts(selected);
                    }
                });
			}
			else
			{
				Toast.makeText(RadioApp.getInstance(), this.getString(R.string.import_tips_limit), Toast.LENGTH_SHORT).show();
				ProfessionalSubActivity.start2(this, "pro_from_recom_sublimit");
				// The picks stay on screen for when the user comes back from the offer.
				return;
			}
		}
		// The tracked count is the selection size as text, e.g. 4 picks give "4"; a null or empty
		// selection gives "0".
		String num = "0";
		if(selected != null)
		{
			int count = selected.size();
			num=String.valueOf(count);
			AnalyticsTracker.INSTANCE.trackSubscriptionCount(num);
		}
		else
		{
			AnalyticsTracker.INSTANCE.trackSubscriptionCount(num);
		}
		skipToHome();
	}
	private void updateSelectAllText(List list) 
	{
		SplashRecommendViewModel viewModel = (SplashRecommendViewModel) this.viewModel;
		
        if(viewModel.isAllSelected())
		{
            selectAllButton.setText(this.getResources().getString(R.string.podcast_recommend_cancle_allselect));
        } 
		else 
		{
            selectAllButton.setText(this.getResources().getString(R.string.podcast_recommend_allselect));
        }
    }
    
	/**
	 * Shows the content again and reloads; the new result reaches showPodcasts through the
	 * observer set in initData.
	 */
	private void onRetryClick(View view) 
	{
        stateHolder.showContent();
        SplashRecommendViewModel viewModel = (SplashRecommendViewModel) this.viewModel;
		viewModel.loadRecommendPodcasts(this);
    }

    private void onPodcastClick(Podcast podcast) 
	{
        SplashRecommendViewModel viewModel = (SplashRecommendViewModel) this.viewModel;
		viewModel.togglePodcast(podcast);
    }
	
	/**
	 * null means loading failed and shows the empty view with retry; an empty list only shows the
	 * content. Otherwise the first call builds the grid and adapter, and later calls swap the list
	 * into the existing adapter and redraw it.
	 */
	private void showPodcasts(List podcasts) 
	{
		if (podcasts == null) 
		{
			stateHolder.setEmptyState(true, new View.OnClickListener() { // no result: offer a retry
					public void onClick(View v) 
					{
						SplashRecommendActivity.this.onRetryClick(v);
					}
				});
		} 
		else if (podcasts.isEmpty()) //data is empty
		{
			stateHolder.showContent();  
		} 
		else 
		{
			if(stateHolder.recyclerView.getAdapter() ==null)
			{
				recyclerView.setHasFixedSize(true);
				recyclerView.setItemViewCacheSize(20);
				recyclerView.setDrawingCacheEnabled(true);
				LinearLayoutManager layoutManager = new GridLayoutManager(this, 3);
				layoutManager.setOrientation(1);
				recyclerView.setLayoutManager(layoutManager);
				
				SplashRecommendActivity.this.podcastAdapter = new PodcastSelectAdapter();
				podcastAdapter.podcasts = podcasts;
				recyclerView.setAdapter(podcastAdapter);
			}
			else
			{
				PodcastSelectAdapter adapter = (PodcastSelectAdapter)stateHolder.recyclerView.getAdapter();
				adapter.podcasts = podcasts;
				adapter.notifyDataSetChanged();
			}
			
			// Set on every result; podcastAdapter exists here because the branch above creates it
			// on the first non-empty list.
			this.podcastAdapter.setListener(podcast -> SplashRecommendActivity.this.onPodcastClick(podcast));
			SplashRecommendViewModel viewModel = (SplashRecommendViewModel) this.viewModel;
			viewModel.setPodcasts(podcasts);
			stateHolder.setEmptyState(false, null);
		}
    }

    @Override
    protected void initData() 
	{
        SplashRecommendViewModel viewModel = (SplashRecommendViewModel) this.viewModel;
		viewModel.loadRecommendPodcasts(this);
		// load runs before observe; LiveData hands its current value to an observer when it
		// becomes active, so an early result is not lost.
		viewModel.getRecommendPodcasts().observe(this, list -> showPodcasts((List) list));
        
    }
	@Override
    protected int getLayoutId() {
        return R.layout.activity_spalsh_recommend;
    }

	@Override
	protected void initViews(Bundle savedInstanceState) {
		recyclerView = (RecyclerView)findViewById(R.id.recommend_rv);
		selectAllButton = (MaterialButton)findViewById(R.id.recommend_all_select);
		stateHolder = new StateHolder((ViewGroup)findViewById(R.id.recommend_rv_group));
		skipButton = (MaterialButton)findViewById(R.id.recommend_skip);
		// initViewModel has already run in StatBaseActivity.onCreate, so setupViews can use the
		// view model.
		setupViews();
		// Stores 1 under "firt_open_app" each time this screen builds its views.
		PreferenceUtil.putInt2("firt_open_app", 1);
	}
	
	
	@Override
    protected void initViewModel() {
        this.viewModel = (BaseViewModel)(new ViewModelProvider(this)).get(SplashRecommendViewModel.class);
    }

	public void onBackPressed() {
	}
	
	/**
	 * Keeps the group's root and its recommend_rv child for StateHolder.
	 */
	private abstract static class ContainerHolder 
	{
        View rootView;
        RecyclerView recyclerView;
		
		private ContainerHolder(View view) 
		{
			this.rootView = view;
			this.recyclerView = view.findViewById(R.id.recommend_rv);
		}
    }
	
	private static class StateHolder extends ContainerHolder 
	{
        View contentView;
        ViewStub emptyViewStub;
        View emptyView;
		
		/**
		 * Expects child 1 of the group to be the content view and child 2 a ViewStub; another
		 * layout fails the cast or picks the wrong view.
		 */
		private StateHolder(ViewGroup group) 
		{
			super(group);
			this.contentView = group.getChildAt(1);
			this.emptyViewStub = (ViewStub)group.getChildAt(2);
		}
		
		/**
		 * Hides the content view in both branches. The stub is inflated on the first request for
		 * the empty view, and only then is the retry listener attached; later requests show the
		 * same view with that first listener.
		 */
		void setEmptyState(boolean showEmpty, android.view.View.OnClickListener listner) 
		{
		    this.contentView.setVisibility(View.GONE);
			if(showEmpty) 
			{
				if(emptyView == null) 
				{
					emptyView = emptyViewStub.inflate();
					emptyView.findViewById(R.id.btn_retry).setOnClickListener(listner);
				} 
				else {
					emptyView.setVisibility(View.VISIBLE);
				}
			} 
			else if(emptyView != null) 
			{
				emptyView.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Reverses setEmptyState(true, ...): content visible, and the empty view hidden if it was
		 * ever inflated.
		 */
		void showContent()
		{
		    this.contentView.setVisibility(View.VISIBLE);
		    if(this.emptyView != null)
			{
		        this.emptyView.setVisibility(View.GONE);
		    }
		}
		
	}
}
