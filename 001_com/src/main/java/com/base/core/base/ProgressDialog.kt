/*
 * Loading dialog that BaseFragment.showProgress shows. It inflates its own binding layout and, in
 * initView, stops outside touches from dismissing it; it loads and observes nothing.
 */
package com.base.core.base

import android.view.LayoutInflater
import com.base.core.databinding.CoreDialogProgressBarBinding

class ProgressDialog : BaseDialogFragment<CoreDialogProgressBarBinding>() {

    override fun getViewBinding(inflater: LayoutInflater): CoreDialogProgressBarBinding {
        return CoreDialogProgressBarBinding.inflate(inflater)
    }

    override fun initView() {
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun loadData() {
    }

    override fun observerDataUseViewLifecycleOwner() {
    }
}
