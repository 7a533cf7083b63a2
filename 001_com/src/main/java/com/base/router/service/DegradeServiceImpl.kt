/*
 * Router fallback: when no route matches a postcard, onLost only logs that postcard under the
 * DegradeServiceImpl tag, and init needs no setup.
 */
package com.base.router.service

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.service.DegradeService
import com.base.utils.logE

class DegradeServiceImpl : DegradeService {
    override fun onLost(context: Context?, postcard: Postcard?) {
        logE("path lost:$postcard", "DegradeServiceImpl")
    }

    override fun init(context: Context?) {

    }
}
