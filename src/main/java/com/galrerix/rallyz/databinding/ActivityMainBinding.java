/*
 * Builds the main activity's view tree and binds it: inflate makes a detached root and hands it to
 * bind, which looks up the container, the main WebView and the progress bar by id. The result
 * keeps the root and those three views as final fields, so callers reach them without further
 * lookups.
 */
package com.galrerix.rallyz.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galrerix.rallyz.R;

/**
 * View binding of R.layout.activity_main: the container that popup WebViews join, the main WebView
 * in it and the progress bar.
 */
public final class ActivityMainBinding {
    private final View rootView;
    public final ConstraintLayout container;
    public final WebView webview;
    public final ProgressBar progressBar;

    private ActivityMainBinding(View rootView, ConstraintLayout container, WebView webview, ProgressBar progressBar) {
        this.rootView = rootView;
        this.container = container;
        this.webview = webview;
        this.progressBar = progressBar;
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // A null parent with attachToRoot false returns the root detached; the caller has to
        // attach it itself.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        return bind(root);
    }

    public static ActivityMainBinding bind(View rootView) {
        ConstraintLayout container = rootView.findViewById(R.id.container);
        // The views are checked in turn. The first missing one ends binding with a
        // NullPointerException that names its id's resource name, so a layout lacking a view fails
        // here rather than at first use.
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.container));
        }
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
        return new ActivityMainBinding(rootView, container, webview, progressBar);
    }
}
