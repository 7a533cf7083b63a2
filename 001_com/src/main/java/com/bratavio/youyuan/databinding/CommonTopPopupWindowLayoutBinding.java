/*
 * Binds the common_top_popup_window_layout view tree, a ConstraintLayout root with a title
 * TextView and a content TextView, to typed fields. inflate creates the layout and then defers to
 * bind. bind resolves each child by ID and throws with the resource name of the first ID it cannot
 * find.
 */
package com.bratavio.youyuan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratavio.youyuan.R;

public final class CommonTopPopupWindowLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView commonPopContent;

  @NonNull
  public final TextView commonPopTitle;

  private CommonTopPopupWindowLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView commonPopContent, @NonNull TextView commonPopTitle) {
    this.rootView = rootView;
    this.commonPopContent = commonPopContent;
    this.commonPopTitle = commonPopTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonTopPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonTopPopupWindowLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the root gets matching layout params; attachToRoot is false and the
    // add happens below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.common_top_popup_window_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonTopPopupWindowLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Content is looked up before title, so a layout missing both reports commonPopContent.
      id = R.id.commonPopContent;
      TextView commonPopContent = ViewBindings.findChildViewById(rootView, id);
      if (commonPopContent == null) {
        break missingId;
      }

      id = R.id.commonPopTitle;
      TextView commonPopTitle = ViewBindings.findChildViewById(rootView, id);
      if (commonPopTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws before any binding is returned.
      return new CommonTopPopupWindowLayoutBinding((ConstraintLayout) rootView, commonPopContent,
          commonPopTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
