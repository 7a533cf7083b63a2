/*
 * Registers the app module's routes with ARouter. The root maps each group name to the class that
 * fills that group's path-to-RouteMeta entries. The provider group maps service interface names to
 * the same RouteMeta objects the service group uses. The interceptor group lists interceptors by
 * priority. Each root key has to equal the group string inside that group's RouteMeta entries, or
 * a path will not resolve to its group.
 */
package com.alibaba.android.arouter.routes

import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.alibaba.android.arouter.facade.template.IInterceptorGroup
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.base.router.interceptor.LoginInterceptor
import com.base.router.path.ARouterPath
import com.base.router.service.DegradeServiceImpl
import com.base.router.service.JsonSerializationService
import com.base.webview.activity.GrayWebViewActivity

/**
 * ARouter 自动生成的部分: the app's route groups, services and interceptor, which ARouter finds
 * in this package at init.
 */
class `ARouter$$Root$$app` : IRouteRoot {
    override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
        // The key "service" must equal the group argument of both provider RouteMetas below, and
        // both of their paths start with /service.
        routes["service"] = `ARouter$$Group$$service`::class.java
        routes["webView"] = `ARouter$$Group$$webView`::class.java
    }
}

class `ARouter$$Group$$webView` : IRouteGroup {
    /**
     * The last two build arguments are the route priority and the extra flags value. Both are left
     * at these values for every route here.
     */
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        // 8 is TypeKind.STRING: title and url are autowired as strings
        atlas[ARouterPath.WEBVIEW_PATH] = RouteMeta.build(
            RouteType.ACTIVITY, GrayWebViewActivity::class.java, ARouterPath.WEBVIEW_PATH, "webView",
            hashMapOf("title" to 8, "url" to 8), -1, Int.MIN_VALUE
        )
    }
}

/**
 * One RouteMeta object is shared by the service group and the provider map. A lookup by path and a
 * lookup by interface name therefore resolve to the same destination class.
 */
private val degradeService = RouteMeta.build(
    RouteType.PROVIDER, DegradeServiceImpl::class.java, "/service/degrade", "service", null, -1, Int.MIN_VALUE
)
private val jsonService = RouteMeta.build(
    RouteType.PROVIDER, JsonSerializationService::class.java, "/service/json", "service", null, -1, Int.MIN_VALUE
)

class `ARouter$$Group$$service` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/service/degrade"] = degradeService
        atlas["/service/json"] = jsonService
    }
}

class `ARouter$$Providers$$app` : IProviderGroup {
    override fun loadInto(providers: MutableMap<String, RouteMeta>) {
        // The keys are fully qualified interface names. ARouter finds the degrade and
        // serialization services by these names, so they must match the interface classes exactly.
        providers["com.alibaba.android.arouter.facade.service.DegradeService"] = degradeService
        providers["com.alibaba.android.arouter.facade.service.SerializationService"] = jsonService
    }
}

class `ARouter$$Interceptors$$app` : IInterceptorGroup {
    override fun loadInto(interceptors: MutableMap<Int, Class<out IInterceptor>>) {
        // The key is the interceptor's priority, and ARouter runs interceptors in the order of
        // this key.
        interceptors[1] = LoginInterceptor::class.java
    }
}
