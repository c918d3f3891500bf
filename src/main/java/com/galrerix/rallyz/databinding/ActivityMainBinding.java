package com.galrerix.rallyz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrerix.rallyz.R;

/**
 * View binding of R.layout.activity_main: the container that popup WebViews join (its root), the
 * main WebView and the progress bar. The callers read the WebView as webview and webView and the
 * container as container and webContainerView; each pair is the same view.
 */
public final class ActivityMainBinding {
    private final ConstraintLayout rootView;
    public final ConstraintLayout container;
    public final ConstraintLayout webContainerView;
    public final WebView webview;
    public final WebView webView;
    public final ProgressBar progressBar;

    private ActivityMainBinding(ConstraintLayout rootView, WebView webview, ProgressBar progressBar) {
        this.rootView = rootView;
        this.container = rootView;
        this.webContainerView = rootView;
        this.webview = webview;
        this.webView = webview;
        this.progressBar = progressBar;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        WebView webview = rootView.findViewById(R.id.webview);
        if (webview == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.webview));
        }
        ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
        if (progressBar == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.progressBar));
        }
        return new ActivityMainBinding((ConstraintLayout) rootView, webview, progressBar);
    }
}
