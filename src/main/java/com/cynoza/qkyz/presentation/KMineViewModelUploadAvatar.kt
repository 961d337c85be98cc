/*
 * Uploads an avatar file for an account and, if that account is still current, saves the returned
 * user info and marks success on the model.
 */
package com.cynoza.qkyz.presentation

import android.net.Uri
import android.webkit.MimeTypeMap
import com.drake.net.Post
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.model.AccountIdentity
import com.dorvetor.tybase.model.UseInfo
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

suspend fun CoroutineScope.uploadAvatar(
    model: KMineViewModel,
    owner: AccountIdentity,
    fileUri: Uri
) {
    if (!UserCache.instance.isCurrentIdentity(owner)) return
    val data = Post<UseInfo>(
        HostManager.currentHost + "/api" + "/user/avatar/upload"
    ) {
        // File URIs are sent as a File body typed by the lowercased extension, so avatar.PNG looks
        // up png; other URIs use the Uri overload.
        if (fileUri.scheme == "file") {
            require(fileUri.scheme == "file") { "Uri lacks 'file' scheme: $fileUri" }
            val path = requireNotNull(fileUri.path) { "Uri path is null: $fileUri" }
            val file = File(path)
            val mimeType = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(file.name.substringAfterLast('.', "").lowercase())
            val mediaType = mimeType?.toMediaTypeOrNull()
            param("file", file.name, file.asRequestBody(mediaType))
        } else {
            param("file", fileUri)
        }
    }.await()
    // Checked again after the await, since the current account may change while the upload runs.
    if (!UserCache.instance.isCurrentIdentity(owner)) return
    // upAvatarResult is still set when data is null or updateLocal returns false.
    if (data != null && KUserInfoRepository.updateLocal(data, owner)) {
        model.userInfo.value = data
    }
    model.upAvatarResult.value = true
}
