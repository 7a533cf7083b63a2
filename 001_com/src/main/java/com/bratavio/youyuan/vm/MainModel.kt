/*
 * Fetches version info from the main service and keeps the resulting VersionData, or null, in
 * MainUIState for the main screen.
 */
package com.bratavio.youyuan.vm

import androidx.lifecycle.viewModelScope
import com.base.core.base.BaseViewModel
import com.base.core.mvi.UiState
import com.base.core.mvi.runCatchingWithToast
import com.base.net.data.VersionData
import com.base.net.retrofit.manager.RetrofitManager
import kotlinx.coroutines.launch

class MainModel(state:MainUIState):BaseViewModel<MainModel.MainUIState>(state) {


    /**
     * 检测版本更新
     * */
    fun checkVersion(){
        viewModelScope.launch {
            runCatchingWithToast({ RetrofitManager.mainService.checkVersion() }, {
                // Clears versionData, since copy's only parameter is versionData.
                realEventContainer.updateState{copy(null) }
            }) {
                // Stores the returned VersionData in the state.
                realEventContainer.updateState{copy(it) }
            }
        }
    }

    data class MainUIState(val versionData: VersionData?=null) : UiState
}
