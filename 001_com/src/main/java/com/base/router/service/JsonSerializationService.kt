/*
 * Performs the router's object and JSON conversions through the shared Gson instance from
 * GsonFactory; init does nothing.
 */
package com.base.router.service

import android.content.Context
import com.alibaba.android.arouter.facade.service.SerializationService
import com.base.utils.GsonFactory
import java.lang.reflect.Type

class JsonSerializationService : SerializationService {

    override fun init(context: Context?) {

    }

    override fun <T : Any?> json2Object(input: String?, clazz: Class<T>?): T? {
        return GsonFactory.getGson().fromJson(input, clazz)
    }

    override fun object2Json(instance: Any?): String {
        return GsonFactory.getGson().toJson(instance)
    }

    /**
     * Unlike json2Object, this takes a java.lang.reflect.Type, so generic targets such as a
     * parameterized list can be parsed.
     */
    override fun <T : Any?> parseObject(input: String?, clazz: Type?): T? {
        return GsonFactory.getGson().fromJson(input, clazz)
    }
}
