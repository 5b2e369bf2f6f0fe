package com.torvevex.customtabs.webview.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torvevex.customtabs.R;
import com.torvevex.customtabs.webview.WebViewIntent;
import com.torvevex.customtabs.webview.listener.WebViewListener;

/**
 * Shows a URL in CustomWebViewFragment under a toolbar styled from the WebViewIntent extras. The
 * Intent data must hold the URL.
 */
public class CustomWebViewActivity extends AppCompatActivity implements WebViewListener {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_webview);

        // The toolbar must exist before the fragment is added, since onPageLoad writes to it.
        setToolbar();
        // When the activity is recreated, the fragment manager restores the fragment added before.
        if (savedInstanceState == null) {
            initUI();
        }
    }

    private void initUI() {
        loadURL();
    }


    /**
     * Create the CustomWebViewFragment.
     */
    private void loadURL() {
        // Null data would throw on toString. The Intent is expected to come from
        // WebViewIntent.Builder.launchUrl, which always sets it.
        Uri data = getIntent().getData();

        // 0 means no tint was set, and the fragment then uses its default color.
        int progressTint = getIntent().getIntExtra(WebViewIntent.EXTRA_PROGRESS_TINT, 0);

        // create the fragment
        CustomWebViewFragment fragment = CustomWebViewFragment.newInstance(data.toString(), progressTint);

        // load into the activity
        getSupportFragmentManager().beginTransaction()
                .add(R.id.webview_container, fragment)
                .commit();
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // see if have a toolbar title explicitly set - otherwise we use the web page title
        final Intent intent = getIntent();
        Uri data = intent.getData();
        if (intent.hasExtra(WebViewIntent.EXTRA_TOOLBAR_TITLE)) {
            setToolbarTitle(intent.getStringExtra(WebViewIntent.EXTRA_TOOLBAR_TITLE));
        } else {
            // default until we get result from WebView
            toolbar.setTitleTextAppearance(this, R.style.TextAppearance_AppCompat_Subhead);
            // Shows the raw URL until onPageLoad replaces it with the page title.
            setToolbarTitle(data.toString());
        }

        // toolbar colour
        int defaultToolbarColor = getAppColor(R.color.colorPrimary);
        // Extras already hold color ints and are applied directly. Resource colors are only the
        // fallback.
        int intToolbarColor = intent.getIntExtra(WebViewIntent.EXTRA_TOOLBAR_COLOR, defaultToolbarColor);
        toolbar.setBackgroundColor(intToolbarColor);

        // title colour
        int defaultToolbarTitleColor = getAppColor(R.color.colorToolbarTitleText);
        int intColor = intent.getIntExtra(WebViewIntent.EXTRA_TOOLBAR_TITLE_COLOR, defaultToolbarTitleColor);
        toolbar.setTitleTextColor(intColor);

        // subtitle colour
        int defaultToolbarSubtitleColor = getAppColor(R.color.colorToolbarSubtitleText);
        int intSubtitleColor = intent.getIntExtra(WebViewIntent.EXTRA_TOOLBAR_SUBTITLE_COLOR, defaultToolbarSubtitleColor);
        toolbar.setSubtitleTextColor(intSubtitleColor);
    }

    /**
     * Get the colour
     * @param resId - colour resource ID
     * @return colour as an integer - that is ready to be applied to an element attribute or style
     */
    public int getAppColor(int resId) {
        return ContextCompat.getColor(this, resId);
    }


    /***
     * Set the toolbar title
     *
     * @param title the title from the WebView
     */
    private void setToolbarTitle(final String title) {
        getSupportActionBar().setTitle(title);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super .onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends the up arrow through onBackPressed so the exit animations run too. Every
                // item is reported as handled.
                onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition only affects this close when called right after finish.
        finish();

        // exit animations (if any)
        int[] exitAnimations = getIntent().getIntArrayExtra(WebViewIntent.EXTRA_EXIT_ANIMATION_BUNDLE);

        // Needs exactly two IDs, enter then exit. Anything else keeps the default transition.
        if(exitAnimations != null && exitAnimations.length == 2) {
            overridePendingTransition(exitAnimations[0], exitAnimations[1]);
        }
    }

    /**
     * Update the title and subtitle once the page has loaded - this is if
     * we are not using custom titles.
     * @param view - WebView
     */
    @Override
    public void onPageLoad(WebView view) {
        // An explicit title stays fixed. Otherwise title and subtitle follow every page loaded,
        // including links followed inside the WebView.
        if (!getIntent().hasExtra(WebViewIntent.EXTRA_TOOLBAR_TITLE)) {
            setToolbarTitle(view.getTitle());
            toolbar.setSubtitle(view.getUrl());
        }
    }
}
