package com.bratavio.youyuan.ad

/**
 * The user's answers on which device data the ad SDK may read. The defaults are the most private
 * answers: nothing allowed, nothing given.
 */
data class PrivacyData(
    val canReadLocation: Boolean = false,
    val longitude: Double = 0.0,
    val latitude: Double = 0.0,
    val canUsePhoneState: Boolean = false,
    val imei: String = "",
    val canUseAndroidId: Boolean = false,
    val androidId: String = "",
    val canUseMacAddress: Boolean = false,
    val mac: String = "",
    val canUseOaid: Boolean = false,
    val oaid: String = "",
    val canUseNetworkState: Boolean = false,
    val canUseStoragePermission: Boolean = false,
    val canReadInstalledPackages: Boolean = false,
    val installedPackages: MutableList<String> = mutableListOf(),
    val canRecordAudio: Boolean = false,
    val canReadBootId: Boolean = false,
    val canReadNearbyWifiList: Boolean = false,
    val canUseSensor: Boolean = false,
    val canUseSimOperator: Boolean = false,
    val simOperatorCode: String = "",
    val simOperatorName: String = ""
)
