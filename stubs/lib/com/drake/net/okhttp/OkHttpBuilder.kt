// Stand-in for the HTTP library com.drake.net (not served by the registry): NetConfig settings
// made inside NetConfig.initialize's OkHttpClient.Builder block.
package com.drake.net.okhttp

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import com.drake.net.interceptor.RequestInterceptor
import okhttp3.OkHttpClient

fun OkHttpClient.Builder.setConverter(converter: NetConverter): OkHttpClient.Builder = apply { NetConfig.converter = converter }

fun OkHttpClient.Builder.setRequestInterceptor(interceptor: RequestInterceptor?): OkHttpClient.Builder =
    apply { NetConfig.requestInterceptor = interceptor }
