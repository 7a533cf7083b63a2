/*
 * Base class for view-binding dialog fragments: it applies the rounded dialog style and runs the
 * subclass's setup hooks once the view exists.
 */
package com.base.core.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

import com.base.core.R;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Java base for dialogs: the subclass gives the binding through getLayoutId. Once the view exists,
 * window holds the dialog's window and the order is immersion bar (when enabled), initLayout,
 * initView, loadData, fillWidget. isClickHint says whether a tap outside closes the dialog.
 */
public abstract class BaseDialogJaveFragment<T extends ViewBinding> extends DialogFragment {

    protected T binding;
    protected Window window;
    /**
     * This is read in onViewCreated after initView, so a subclass must change it in its
     * constructor or in initView for the change to take effect.
     */
    protected boolean isClickHint = true;

    protected boolean isImmersionBarEnabled() {
        return true;
    }

    protected abstract ViewBinding getLayoutId(LayoutInflater inflater);

    protected abstract void initLayout();

    protected abstract void initView();

    protected abstract void loadData();

    protected abstract void fillWidget();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, or the dialogFragmentRound theme
        // does not reach the dialog.
        setStyle(STYLE_NORMAL, R.style.dialogFragmentRound);
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Generic erasure means this cast checks nothing at run time. If getLayoutId returns
        // another ViewBinding type, the failure only shows where a subclass uses binding as T.
        binding = (T) getLayoutId(inflater);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // window is null when the fragment is added without a dialog. In that case initLayout is
        // skipped, so initLayout can assume window is non-null.
        window = getDialog() == null ? null : getDialog().getWindow();
        if (isImmersionBarEnabled()) {
            ImmersionBar.with(this).init();
        }
        if (window != null) {
            initLayout();
        }
        initView();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(isClickHint);
        }
        loadData();
        fillWidget();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so binding is cleared here to release the destroyed
        // view tree. binding must not be used after this point.
        binding = null;
    }
}
