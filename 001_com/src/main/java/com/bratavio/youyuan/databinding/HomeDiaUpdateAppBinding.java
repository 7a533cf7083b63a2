/*
 * Binds the home_dia_update_app layout to typed fields: one ProgressBar and seven
 * AppCompatTextViews under a ConstraintLayout root. inflate builds the layout and hands it to
 * bind. bind resolves all eight children by ID in a fixed order and either returns a binding
 * holding all of them or throws a NullPointerException naming the first missing ID.
 * UpdateAppDialog reads these fields to switch between the prompt, progress and install states.
 */
package com.bratavio.youyuan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bratavio.youyuan.R;

public final class HomeDiaUpdateAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar pbDown;

  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final AppCompatTextView tvKeyDesc;

  @NonNull
  public final AppCompatTextView tvKeyNewVersion;

  @NonNull
  public final AppCompatTextView tvProgress;

  /**
   * UpdateAppDialog uses this one view as both the update and the install button, so its text,
   * visibility and enabled state change at runtime.
   */
  @NonNull
  public final AppCompatTextView tvUpdate;

  @NonNull
  public final AppCompatTextView tvVersion;

  /**
   * The constructor is private, so instances come only from bind, with every reference already
   * resolved and non-null.
   */
  private HomeDiaUpdateAppBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar pbDown,
      @NonNull AppCompatTextView tvCancel, @NonNull AppCompatTextView tvDesc,
      @NonNull AppCompatTextView tvKeyDesc, @NonNull AppCompatTextView tvKeyNewVersion,
      @NonNull AppCompatTextView tvProgress, @NonNull AppCompatTextView tvUpdate,
      @NonNull AppCompatTextView tvVersion) {
    this.rootView = rootView;
    this.pbDown = pbDown;
    this.tvCancel = tvCancel;
    this.tvDesc = tvDesc;
    this.tvKeyDesc = tvKeyDesc;
    this.tvKeyNewVersion = tvKeyNewVersion;
    this.tvProgress = tvProgress;
    this.tvUpdate = tvUpdate;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeDiaUpdateAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeDiaUpdateAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from parent's layout
    // params while the returned view stays the layout root; attaching is done just below and needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.home_dia_update_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeDiaUpdateAppBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Setting id before every lookup lets the code after the block know which view was missing;
      // with eight checks in sequence, a layout lacking both tv_desc and tv_version reports
      // tv_desc.
      id = R.id.pb_down;
      ProgressBar pbDown = ViewBindings.findChildViewById(rootView, id);
      if (pbDown == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_key_desc;
      AppCompatTextView tvKeyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyDesc == null) {
        break missingId;
      }

      id = R.id.tv_key_new_version;
      AppCompatTextView tvKeyNewVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvKeyNewVersion == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      AppCompatTextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_update;
      AppCompatTextView tvUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_version;
      AppCompatTextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type makes this cast throw.
      return new HomeDiaUpdateAppBinding((ConstraintLayout) rootView, pbDown, tvCancel, tvDesc,
          tvKeyDesc, tvKeyNewVersion, tvProgress, tvUpdate, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
