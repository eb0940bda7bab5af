/*
 * Shows a search screen whose list holds recent search queries, read from a recent-suggestions
 * content provider through a loader and filtered by the text typed into the SearchView. Each text
 * change stores the text in queryText and restarts the loader. onCreateLoader builds a
 * suggestion-query URI with that text as its selection argument, and the cursor it delivers is
 * swapped into historyAdapter. Tapping a history row or the search button resubmits a query
 * through the SearchView. The clear button wipes the provider's history after confirmation and
 * then reloads. onCreate must run initView before initData, because the loader started there
 * delivers into the adapter that initView creates.
 */
package com.telradex.cuotiben.activity;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;

public class SearchViewActivity extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener{

    /**
     * The single loader id used by initLoader and by every restartLoader, so each reload replaces
     * the same history loader.
     */
    private static final int HISTORY_LOADER_ID = 0;
    @BindView(R.id.back_arrow)
    ImageButton backArrow;
    @BindView(R.id.btn_search)
    TextView btnSearch;
    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.clear_history)
    FrameLayout clearHistory;
    /**
     * Text typed so far, passed to the provider as the only selection argument; it is set to null
     * on submit.
     */
    private String queryText;
    /**
     * Created with a null cursor in initView; only the loader callbacks give it a cursor or take
     * it away.
     */
    private SimpleCursorAdapter historyAdapter;

    /**
     * Starts the screen with no extras; the list is filled by the loader, not by intent data.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SearchViewActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);
        ButterKnife.bind(this);
        // Styling runs before initView so the SearchView's inner views are adjusted before
        // listeners and the adapter are attached.
        initSearchViewStyle();
        initView();
        initData();
    }

    /**
     * 修改系统SearchView样式
     */
    private void initSearchViewStyle() {
        // Reaches the SearchView's inner text field through the appcompat id, so this depends on
        // the appcompat SearchView layout keeping that id.
        EditText etSearch = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        etSearch.setTextSize(13.0f);
        etSearch.setTextColor(ContextCompat.getColor(this, R.color.text_color_4a4a4a));
        // Looked up on the activity window rather than on searchView; it finds the first view with
        // this id in the content view.
        ImageView ivSearch = (ImageView) findViewById(android.support.v7.appcompat.R.id.search_mag_icon);
        ivSearch.setPadding(5, 0, 0, 0);
        // Replaces the icon's layout params with new WRAP_CONTENT ones, so any size or margins it
        // had before are dropped and only vertical centering is kept.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        ivSearch.setLayoutParams(lp);

        ImageView ivClear = (ImageView) findViewById(android.support.v7.appcompat.R.id.search_close_btn);
        ivClear.setPadding(5, 0, 5, 0);
    }

    @Override
    public void initView() {
        // Binds the searchable configuration declared for this activity's component, which the
        // SearchView uses for its default submit handling.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchableInfo mSearchable = searchManager.getSearchableInfo(getComponentName());
        searchView.setSearchableInfo(mSearchable);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Clears queryText before reloading, so the loader is rebuilt with a null
                // selection argument after a submit.
                queryText = null;
                getLoaderManager().restartLoader(HISTORY_LOADER_ID, null, SearchViewActivity.this);
                // Returning false lets the SearchView carry out its own submit action after this
                // listener runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                queryText = query;
                // Each keystroke restarts the loader, which discards the load for the previous
                // text.
                getLoaderManager().restartLoader(HISTORY_LOADER_ID, null, SearchViewActivity.this);
                return false;
            }
        });
        // The header is added before setAdapter; older Android versions require header views to be
        // added before the adapter is set.
        addHistoryHeader();

        // Maps the provider's SUGGEST_COLUMN_TEXT_1 column to text1 in each row; the
        // content-observer flag makes the adapter watch the cursor for changes.
        historyAdapter = new SimpleCursorAdapter(this,
                R.layout.item_search_history, null,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
                new int[]{android.R.id.text1},
                CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        listview.setAdapter(historyAdapter);
        // Item clicks reach onItemClick, which has to allow for the header row this list carries.
        listview.setOnItemClickListener(this);
    }

    /**
     * 添加历史记录Header
     */
    private void addHistoryHeader() {
        // The header-count check keeps repeated calls from stacking a second header.
        int headerViewsCount = listview.getHeaderViewsCount();
        if (headerViewsCount == 0) {
            TextView historyHeaderTv = new TextView(this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            historyHeaderTv.setLayoutParams(layoutParams);
            historyHeaderTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            historyHeaderTv.setPadding(Utility.dpToPx(16), Utility.dpToPx(10),
                    Utility.dpToPx(16), Utility.dpToPx(10));
            historyHeaderTv.setText(R.string.text_histroy);
            historyHeaderTv.setTextColor(ContextCompat.getColor(this, R.color.black_2b));
            historyHeaderTv.setTextSize(15);
            historyHeaderTv.setTypeface(Typeface.DEFAULT_BOLD);
            // Added with null data and isSelectable false, so the header row cannot be clicked.
            listview.addHeaderView(historyHeaderTv, null, false);
        }
    }

    @Override
    public void initData() {
        // initLoader reuses a loader that already has this id, or else calls onCreateLoader to
        // build one.
        getLoaderManager().initLoader(HISTORY_LOADER_ID, null, this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int resultCode, Request req) {

    }

    /**
     * The binding class routes clicks on all three views here.
     */
    @OnClick({R.id.back_arrow, R.id.btn_search, R.id.clear_history})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_arrow:
                finish();
                break;
            case R.id.btn_search:
                CharSequence query = searchView.getQuery();
                // getTrimmedLength treats whitespace-only input as empty, so nothing is submitted
                // and a toast is shown instead.
                if (TextUtils.getTrimmedLength(query) == 0) {
                    toastMessage(getString(R.string.input_not_empty));
                    return;
                }
                Log.debug("query=" + query);
                // Submitting through setQuery runs onQueryTextSubmit, then the SearchView's
                // default submit action.
                searchView.setQuery(query, true);
                break;
            case R.id.clear_history:
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle(R.string.slear_history_tip)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The authority must stay identical to the one in onCreateLoader,
                                // and the mode argument must match the provider's configuration.
                                SearchRecentSuggestions suggestions = new SearchRecentSuggestions(SearchViewActivity.this,
                                        "com.cuotiben.jingzhunketang.HomeSearchRecentSuggestionsProvider", 1);
                                suggestions.clearHistory();
                                // The Handler is created on the main thread; posting defers the
                                // reload until after this dialog callback returns.
                                Handler handler = new Handler();
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getLoaderManager().restartLoader(HISTORY_LOADER_ID, null, SearchViewActivity.this);
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Log.debug("--onCreateLoader--");
        // The SUGGEST_URI_PATH_QUERY path is the suggestion-query path that recent-suggestions
        // providers answer.
        Uri.Builder uriBuilder = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.cuotiben.jingzhunketang.HomeSearchRecentSuggestionsProvider");
        uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
        uriBuilder.appendQueryParameter("limit",
                String.valueOf(100));
        uriBuilder.query("");
        uriBuilder.fragment("");
        String selection = " ?";
        // queryText is the only selection argument and may be null, either after a submit or
        // before any typing.
        String[] selectionArgs = new String[]{queryText};
        return new CursorLoader(this, uriBuilder.build(), null,
                selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        showCursor(loader, data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the adapter's cursor so it stops reading a cursor the loader is about to release.
        historyAdapter.swapCursor(null);
    }

    public void showCursor(Loader<Cursor> loader, Cursor cursor) {
        // swapCursor does not close the old cursor; the loader owns the cursors it delivers.
        historyAdapter.swapCursor(cursor);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the header row, so with one header, position 1 maps to adapter
        // row 0.
        Object o = historyAdapter.getItem(position - listview.getHeaderViewsCount());
        if (o instanceof Cursor) {
            Cursor c = (Cursor) o;
            try {
                // Reads column index 3 of the clicked row as the text to resubmit, so this depends
                // on the provider's column order; any exception is printed and nothing is
                // submitted.
                String query = c.getString(3);
                Log.debug("onItemClick query=" + query);
                searchView.setQuery(query, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
