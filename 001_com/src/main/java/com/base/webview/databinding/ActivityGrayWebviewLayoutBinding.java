/*
 * Gathers the views of the gray webview layout into typed final fields so callers can reach them
 * without looking each one up again. inflate builds the view tree from the layout resource and
 * passes it to bind. bind finds each required child by id and either builds the binding or throws
 * with the name of the first id it could not find. getRoot returns the view given to bind.
 */
package com.base.webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.webview.R;

public final class ActivityGrayWebviewLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView barTitle;

  @NonNull
  public final ImageButton ibBack;

  @NonNull
  public final TextView ibClose;

  @NonNull
  public final ProgressBar progressHorizontal;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final FrameLayout webviewContent;

  private ActivityGrayWebviewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView barTitle, @NonNull ImageButton ibBack, @NonNull TextView ibClose,
      @NonNull ProgressBar progressHorizontal, @NonNull ConstraintLayout topLayout,
      @NonNull FrameLayout webviewContent) {
    this.rootView = rootView;
    this.barTitle = barTitle;
    this.ibBack = ibBack;
    this.ibClose = ibClose;
    this.progressHorizontal = progressHorizontal;
    this.topLayout = topLayout;
    this.webviewContent = webviewContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGrayWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the new view is not attached to any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGrayWebviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view itself only when asked, so bind
    // gets the inflated root. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_gray_webview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGrayWebviewLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // When a lookup fails, the break leaves this block with id still holding the id just tried, so
    // the constructor is skipped. Lookups run in field order, so the first missing view is the one
    // reported.
    missingId: {
      id = R.id.bar_title;
      TextView barTitle = ViewBindings.findChildViewById(rootView, id);
      if (barTitle == null) {
        break missingId;
      }

      id = R.id.ibBack;
      ImageButton ibBack = ViewBindings.findChildViewById(rootView, id);
      if (ibBack == null) {
        break missingId;
      }

      id = R.id.ibClose;
      TextView ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.progress_horizontal;
      ProgressBar progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      id = R.id.top_layout;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.webview_content;
      FrameLayout webviewContent = ViewBindings.findChildViewById(rootView, id);
      if (webviewContent == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other view type throws
      // ClassCastException here.
      return new ActivityGrayWebviewLayoutBinding((ConstraintLayout) rootView, barTitle, ibBack,
          ibClose, progressHorizontal, topLayout, webviewContent);
    }
    // getResourceName turns the numeric id into its resource name, so the message names the view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
