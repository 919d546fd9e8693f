/*
 * A search screen with a text box above a tabbed pager of result pages. Submitting from the
 * keyboard hands the query to SearchActivityViewModel. The view model's suggestions LiveData
 * writes text back into the box, and the "list_type" extra chooses which tab opens first. The view
 * model also supplies the tab list, which drives both the adapter and the tab titles.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.List;

import radio.fm.live.online.podcasts.player.free.podio.R;
import radio.fm.live.online.podcasts.player.free.podio.viewmodel.SearchActivityViewModel;

import app.podcast.ui.TabPagerAdapter;

public class SearchActivity extends StatBaseActivity {


    private EditText searchInput;

    private TabLayout tabLayout;
    private ViewPager2 viewPager;

    @Override
    protected void initData() {
        // initData uses the views found in initViews, so initViews must run first.
        searchInput.setOnEditorActionListener(this::onEditorAction);

        List tabs = ((SearchActivityViewModel) viewModel).getTabs();
        TabPagerAdapter adapter = new TabPagerAdapter(this, tabs);
        viewPager.setAdapter(adapter);

        // The mediator labels each tab by position from the same list the adapter uses.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> bindTabTitle(tabs, tab, position));
        tabLayoutMediator.attach();
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        ((SearchActivityViewModel) viewModel).getSuggestions().observe(this, value -> setSearchText((String) value));

        // Open the tab matching the requested list type; any other type opens the last tab
        int listType = getIntent().getIntExtra("list_type", 0);
        // For example, radioListType selects page 0, episodeListType selects page 1, and any other
        // value, including the default 0 when it matches neither constant, selects page 2.
        int page = 2;
        if (listType == SearchActivityViewModel.radioListType) {
            page = 0;
        } else if (listType == SearchActivityViewModel.episodeListType) {
            page = 1;
        }
        // Passing false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(page, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        searchInput = findViewById(R.id.et_search);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
    }

    @Override
    protected void initViewModel() {
        viewModel = new ViewModelProvider(this).get(SearchActivityViewModel.class);
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Any of these four keyboard actions submits the whole text as it is, even if empty. Other
        // actions return false, so the keyboard's default handling applies.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_SEND ||
                actionId == EditorInfo.IME_ACTION_DONE) {

            ((SearchActivityViewModel) viewModel).submitSearch(searchInput.getText().toString());
            return true;
        }
        return false;
    }

    private static void bindTabTitle(List<TabPagerAdapter.TabInfo> tabInfos, TabLayout.Tab tab, int position) {
        tab.setText(tabInfos.get(position).titleRes);
    }

    private void setSearchText(String s) {
        // Identical text is skipped, because setText would move the cursor back to the start while
        // the user is typing.
        if (!this.searchInput.getText().toString().equals(s)) {
            this.searchInput.setText(s);
        }
    }

}
