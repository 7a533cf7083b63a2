/*
 * Holds typed references to the welcome screen's views: the root ConstraintLayout, an image view,
 * a text view and a FrameLayout named container. Callers get an instance either from inflate,
 * which creates the activity_welcome layout, or from bind, which wraps a view tree that already
 * exists. Both paths end in bind, which looks up every child by ID and fails at once if any is
 * absent.
 */
package com.bratavio.youyuan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratavio.youyuan.R;

public final class ActivityWelcomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appYunxinIcon;

  @NonNull
  public final AppCompatTextView appYunxinTv;

  @NonNull
  public final FrameLayout container;

  private ActivityWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appYunxinIcon, @NonNull AppCompatTextView appYunxinTv,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.appYunxinIcon = appYunxinIcon;
    this.appYunxinTv = appYunxinTv;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the inflater uses parent only to build the root's layout
    // params and still returns the layout root; attaching happens on the next lines and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_welcome, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelcomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the view that was
      // not found; lookups run in field order, so only the first missing ID is reported.
      id = R.id.app_yunxin_icon;
      AppCompatImageView appYunxinIcon = ViewBindings.findChildViewById(rootView, id);
      if (appYunxinIcon == null) {
        break missingId;
      }

      id = R.id.app_yunxin_tv;
      AppCompatTextView appYunxinTv = ViewBindings.findChildViewById(rootView, id);
      if (appYunxinTv == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a ConstraintLayout.
      return new ActivityWelcomeBinding((ConstraintLayout) rootView, appYunxinIcon, appYunxinTv,
          container);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
