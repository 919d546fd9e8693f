/*
 * Shows a three-page onboarding pager with a dot indicator and a next button, then hands off to
 * the subscription screen. The layout binding is inflated in createContentView and read through
 * getBinding afterwards. One Ref.IntRef holds the current page: PageChangeCallback writes it on
 * every selection, swipes included, and onNextClick reads and advances it, so the button always
 * continues from the page on screen.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import app.databinding.SplashGuideBinding;
import app.ui.fragment.GuideFragment;
import app.util.ActivityUtils;
import app.util.StatusBarUtil;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import radio.fm.live.online.podcasts.player.free.podio.R;

public final class SplashGuideActivity extends ViewModelBaseActivity 
{
    public SplashGuideBinding binding;
    
    public final SplashGuideBinding getBinding() 
    {
        // Throws through the Kotlin intrinsic while binding is still null, so a call before
        // createContentView fails rather than returning null.
        SplashGuideBinding current = this.binding;
        if (current == null) 
        {
           Intrinsics.throwUninitializedPropertyAccessException("binding");
            current = null;
        }

        return current;
    }
    
    public final void setBinding(SplashGuideBinding binding) 
    {
        this.binding = binding;
    }
    
    private final void launchSplashSub() 
	{
        SplashSubActivity.Companion.start(this, true, "from_splash");
        // Finishing removes the guide from the back stack once the subscription screen has been
        // started.
        this.finish();
    }

    /**
     * Empty and without a super call, so the back key does nothing on this screen.
     */
    public void onBackPressed() 
	{
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View createContentView() 
	{
        SplashGuideBinding inflated = SplashGuideBinding.inflate(this.getLayoutInflater());
        this.setBinding(inflated);
        ConstraintLayout root = this.getBinding().getRoot();
        return root;
    }

    @Override
    protected void initViews(Bundle bundle) 
	{
        StatusBarUtil statusBarUtil = StatusBarUtil.INSTANCE;
        statusBarUtil.setTransparentStatusBar(this);
        statusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.black));
        this.getBinding().guidePager.setAdapter(new FragmentStateAdapter(this) 
		{
			public Fragment createFragment(int position) 
			{
                return GuideFragment.factory.newInstance(position);
            }

         	public int getItemCount() 
			{
				// Must match the guide pages, because onNextClick treats index 2 as the last one.
				return 3;
            }
        });
        IndicatorView indicator = this.findViewById(R.id.indicatorview);
        indicator.setSliderColor(ContextCompat.getColor(this, R.color.color_80ffffff), ContextCompat.getColor(this, R.color.white));
        indicator.setSliderWidth(ActivityUtils.dpToPx(this, 8.0F), ActivityUtils.dpToPx(this, 21.0F));
        indicator.setSliderHeight(ActivityUtils.dpToPx(this, 8.0F));
        indicator.setSlideMode(4);
        indicator.setIndicatorStyle(4);
        ViewPager2 pager = this.getBinding().guidePager;
        indicator.setupWithViewPager(pager);
        // Starts at 0, the pager's first page.
        final Ref.IntRef pageindex = new Ref.IntRef();
        this.getBinding().nextButton.setOnClickListener((new View.OnClickListener() {

            public final void onClick(View idv) {
                onNextClick(pageindex, SplashGuideActivity.this, idv);
            }
        }));
        this.getBinding().guidePager.registerOnPageChangeCallback(new PageChangeCallback(pageindex));
    }

    @Override
    protected void observeViewModel(ViewModelProvider viewProvider) 
	{
    }

    /**
     * Example: on page 1 a tap sets the index to 2 and scrolls there; the next tap sees 2 and
     * opens the subscription screen instead of scrolling.
     */
    private static final void onNextClick(Ref.IntRef pageindex, SplashGuideActivity activity, View idv) 
	{
        // The last guide page leads on to the subscription screen.
        if(pageindex.element == 2)
		{
            activity.launchSplashSub();
        } 
		else 
		{
            pageindex.element++;
            activity.getBinding().guidePager.setCurrentItem(pageindex.element, true);
        }
    }
}
