/*
 * Fetches IM token data with a GET to the given URL.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.tybase.model.ImTokenData
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.fetchImToken(
    apiUrl: String
): ImTokenData? {

    return Get<ImTokenData>(apiUrl).await()
}
