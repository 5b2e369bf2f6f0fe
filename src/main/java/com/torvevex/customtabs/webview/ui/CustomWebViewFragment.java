/*
 * Hosts a JavaScript-enabled WebView that loads the URL passed in its arguments. An indeterminate
 * progress bar, tinted with the argument color or a default, shows until a page finishes loading.
 * When a page finishes, the fragment stops any refresh spinner, hides the bar and calls onPageLoad
 * on the host activity if that activity implements WebViewListener. init reads the arguments, so
 * the fragment must be created through newInstance.
 */
package com.torvevex.customtabs.webview.ui;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvevex.customtabs.R;
import com.torvevex.customtabs.webview.listener.WebViewListener;

public class CustomWebViewFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bundle argument keys written by newInstance and read back in init.
     */
    public static final String EXTRA_URL = "android.support.customtabs.extra.url";
    public static final String EXTRA_PROGRESS_TINT = "com.torvevex.customtab.extra.progress_tint";
    private ProgressBar progressBar;

    private SwipeRefreshLayout refreshLayout;
    private WebView webView;


    public CustomWebViewFragment() {
        // Required empty public constructor
    }

    /**
     * Passes 0, which init treats as "use the default tint".
     */
    public static CustomWebViewFragment newInstance(String url) {
        return newInstance(url, 0);
    }

    /**
     * progressTint is a resolved color int, not a resource id.
     */
    public static CustomWebViewFragment newInstance(String url, int progressTint) {
        CustomWebViewFragment fragment = new CustomWebViewFragment();

        Bundle args = new Bundle();
        args.putString(EXTRA_URL, url);
        args.putInt(EXTRA_PROGRESS_TINT, progressTint);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Convenience for callers holding a FragmentManager; it commits an add of this fragment into
     * containerId.
     */
    public void addFragment(FragmentManager fragmentManager, int containerId) {
        fragmentManager.beginTransaction()
                .add(containerId, this)
                .commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        init(view);

        return view;
    }

    private void init(View view) {
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.progressbar);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Swipe-to-refresh starts disabled, so no swipe gesture reaches onRefresh unless something
        // enables it later.
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(this);

        int tintColor = getArguments().getInt(EXTRA_PROGRESS_TINT);

        // 0 is the "not set" sentinel, so a fully transparent tint (color int 0) cannot be chosen
        // and falls back to colorProgressBarTint.
        if (tintColor == 0) {
            // use default tint
            tintColor = ContextCompat.getColor(getActivity(), R.color.colorProgressBarTint);
        }

        // SRC_IN recolors the spinner drawable while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every finished load, including reloads. Nothing here makes the
                // progress bar visible again.
                refreshLayout.setRefreshing(false);
                progressBar.setVisibility(View.GONE);

                // check if activity has implemented WebViewListener
                if(getActivity() instanceof WebViewListener) {
                    ((WebViewListener) getActivity()).onPageLoad(view);
                }
            }
        });

        // Must come after setWebViewClient so the first load already reports onPageFinished.
        loadURL(getArguments().getString(EXTRA_URL));
    }

    private void loadURL(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onRefresh() {
        // Reloads the current page. onPageFinished then clears the refreshing state.
        webView.reload();
    }


}
