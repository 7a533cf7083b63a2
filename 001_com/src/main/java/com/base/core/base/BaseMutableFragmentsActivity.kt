/*
 * Activity base that keeps several fragments in allFragments, keyed by tag, and shows only the one
 * named by curShowTag. The tag is saved under a key that includes the class name and is restored
 * before super.onCreate. findFragmentByTag and changeFragment then run, so after recreation the
 * fragment that was visible before is shown again.
 */
package com.base.core.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding

/**
 * 管理切换多个fragment
 */
abstract class BaseMutableFragmentsActivity<T : ViewBinding> : BaseActivity<T>() {

    /**
     * 储存新创建的fragment
     */
    protected val allFragments = mutableMapOf<String, Fragment?>()


    /**
     * 按tag查找fragment
     */
    abstract fun findFragmentByTag()

    abstract var curShowTag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            savedInstanceState.getString(
                "curShowTag${javaClass.simpleName}",
                null
            )?.let { curShowTag = it }
        }
        super.onCreate(savedInstanceState)
        findFragmentByTag()
        changeFragment()
    }


    /**
     * 保留显示fragment的状态
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("curShowTag${javaClass.simpleName}", curShowTag)
    }

    override fun onDestroy() {
        super.onDestroy()
        allFragments.clear()
    }

    protected fun changeFragment() {
        supportFragmentManager.beginTransaction().apply {
            // A missing fragment is created inside this same transaction. createNewFragment must
            // also store it in allFragments under curShowTag, because the loop below shows only
            // entries in the map.
            if (allFragments[curShowTag] == null) {
                createNewFragment(this)
            }
            // 显示fragment并设置状态UI交互
            allFragments.keys.forEach {
                val fragment = allFragments[it]
                fragment?.apply {
                    if (it == curShowTag) {
                        show(this)
                        // Only the shown fragment can reach RESUMED, and hidden ones are held at
                        // STARTED. For example, switching curShowTag from "home" to "me" pauses
                        // "home" and resumes "me".
                        setMaxLifecycle(this, Lifecycle.State.RESUMED)
                    } else {
                        hide(this)
                        setMaxLifecycle(this, Lifecycle.State.STARTED)
                    }
                }
            }
            commitAllowingStateLoss()
        }

    }

    /**
     * 创建新fragment
     */
    abstract fun createNewFragment(fragmentTransaction: FragmentTransaction)


}
