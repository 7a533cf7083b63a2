/*
 * Makes the Application a ViewModelStoreOwner with its own store, so view models obtained through
 * it are held by the application object itself. The default factory is AndroidViewModelFactory
 * bound to this application, and the creation extras come from the interface's default
 * implementation.
 */
package com.base.core.base

import android.app.Application
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

abstract class BaseViewModelApplication : Application(), ViewModelStoreOwner,
	HasDefaultViewModelProviderFactory {

	override val viewModelStore: ViewModelStore = ViewModelStore()
	override val defaultViewModelProviderFactory: ViewModelProvider.Factory =
		ViewModelProvider.AndroidViewModelFactory.getInstance(this)

	override val defaultViewModelCreationExtras: CreationExtras
		get() = super<HasDefaultViewModelProviderFactory>.defaultViewModelCreationExtras


	companion object {
		const val TAG = "BaseViewModelApplication"
	}
}
