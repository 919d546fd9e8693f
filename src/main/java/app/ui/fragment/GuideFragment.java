/*
 * One page of a three-step guide. The factory builds each instance with its page index in the
 * arguments, and initViews uses that index to show the matching image, title and description. The
 * view comes from a generated binding in createView, which must run before initViews, or
 * getBinding throws. The three lists are parallel, so one index picks one entry from each, and the
 * fragment binds no view model.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;

import java.util.List;

import app.databinding.GuideBinding;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.RadioApp;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel;

public final class GuideFragment extends BaseGuideFragment<BaseViewModel>{
    /**
     * Stays -1 when there are no arguments; initViews then leaves the binding untouched.
     */
    private int pageIndex = -1;
    /**
     * Image resource ids in the same order as titleList and descList; only indices 0 to 2 are
     * valid.
     */
    private List imageList = CollectionsKt.listOf(
                                            R.mipmap.splash_guide_one,
                                            R.mipmap.splash_guide_two,
                                            R.mipmap.splash_guide_three);

    /**
     * Strings are resolved from the application context when the fragment object is constructed,
     * not when it is shown.
     */
    private List titleList = CollectionsKt.listOf(
                                            RadioApp.getInstance().getString(R.string.guide_title_one),
                                            RadioApp.getInstance().getString(R.string.guide_title_two),
                                            RadioApp.getInstance().getString(R.string.guide_title_three));

    private List descList = CollectionsKt.listOf(
                                            RadioApp.getInstance().getString(R.string.guide_des_one),
                                            RadioApp.getInstance().getString(R.string.guide_des_two),
                                            RadioApp.getInstance().getString(R.string.guide_des_three));

    public GuideBinding binding;
    /**
     * Shared factory; the marker argument only selects the public constructor and is always passed
     * as null.
     */
    public static final GuideFragment.Factory factory = new GuideFragment.Factory((DefaultConstructorMarker)null);

    @Override
    protected void onFirstVisible() {
    }

    @Override
    protected View createView() {
        GuideBinding inflated = GuideBinding.inflate(this.getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(...)");
        this.setBinding(inflated);
        ConstraintLayout root = this.getBinding().getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "getRoot(...)");
        return (View)root;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // getInt returns 0 when a non-null bundle lacks the key, so such a bundle shows the
            // first page rather than none.
            this.pageIndex = arguments.getInt("pageidex");
        }

        if (this.pageIndex != -1) {
            // Glide is given the application context, so the load follows the app's lifecycle, not
            // this fragment's. An index of 3 or more throws from the list lookup.
            Glide.with(RadioApp.getInstance()).load((Integer) imageList.get(this.pageIndex)).into(this.getBinding().imageView);
            this.getBinding().titleText.setText((CharSequence)titleList.get(this.pageIndex));
            this.getBinding().descText.setText((CharSequence)descList.get(this.pageIndex));
        }
    }

    @Override
    protected void bindViewModel(ViewModelProvider viewProvider) {
        Intrinsics.checkNotNullParameter(viewProvider, "viewProvider");
    }

    /**
     * Throws if called before createView has set the binding, so the return null is never reached.
     */
    public final GuideBinding getBinding() {
        GuideBinding binding = this.binding;
        if (binding != null) {
            return binding;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            return null;
        }
    }

    public final void setBinding(GuideBinding binding) {
        Intrinsics.checkNotNullParameter(binding, "<set-?>");
        this.binding = binding;
    }

    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {
        }

        /**
         * Stores the index under the same key initViews reads; for example, newInstance(2) yields
         * the third image, title and description.
         */
        public final GuideFragment newInstance(int pageIndex) {
            GuideFragment frag = new GuideFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pageidex", pageIndex);
            frag.setArguments(bundle);
            return frag;
        }
    }
}
