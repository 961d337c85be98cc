/*
 * Picks and loads circular avatar images, choosing between a remote logo URL and one of the app's
 * bundled default drawables. loadUserAvatar asks shouldUseLocalDefault whether the URL means "no
 * real avatar", and asks localDefaultAvatarRes for a bundled drawable, which hashes the user's id,
 * name or URL through stableIndex so the same user always gets the same one. localAvatarResIds
 * reads the candidate list from a typed array and returns nothing when AvatarConfig switches the
 * feature off, which turns every local path off. avatarOptions and createUploadUri serve the
 * picker, turning a chosen local drawable into a PNG file Uri.
 */
package com.cynoza.qkyz.support

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.loadImg
import com.cynoza.qkyz.foundation.support.loadImgSimple
import com.dorvetor.tybase.model.AvatarItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlin.math.abs
import android.graphics.Bitmap
import android.graphics.Canvas
import unnamed.AvatarConfig

/**
 * 头像显示策略：
 * - 有头像时优先展示远端/数据库中的 logo。
 * - 头像为空或本地占位图时，按用户信息稳定随机一个本地默认头像。
 * - 头像选择页保留本地头像候选，并把远端头像也纳入展示。
 */
object KProductAvatarProvider {

    /**
     * A non-zero localResId wins in loadOptionAvatar, and remoteUrl is then ignored; id and
     * remoteUrl stay 0 and "" when no database avatar shares the local entry's index.
     */
    data class AvatarOption(
        val id: Int = 0,
        val remoteUrl: String = "",
        val localResId: Int = 0
    )

    fun loadUserAvatar(
        view: ImageView,
        url: String,
        userId: Int = 0,
        name: String = "",
        defaultRes: Int = R.mipmap.ic_logo,
        localDefault: Boolean = true
    ) {
        /**
         * With localDefault off, the default-URL case shows the caller's defaultRes instead of a
         * hashed local drawable.
         */
        if (!localDefault) {
            if (shouldUseLocalDefault(url)) view.loadImgSimple(defaultRes, true)
            else view.loadImg(KUrlUtils.fullUrl(url), defaultRes, isCircle = true)
            return
        }
        val ctx = view.context
        /**
         * This is 0 when local avatars are disabled or the array is empty, so the remote load
         * below falls back to defaultRes as its placeholder.
         */
        val localRes = localDefaultAvatarRes(ctx, url, userId, name)
        if (shouldUseLocalDefault(url) && localRes != 0) {
            view.loadImgSimple(localRes, true)
            return
        }
        view.loadImg(KUrlUtils.fullUrl(url), if (localRes != 0) localRes else defaultRes, isCircle = true)
    }

    fun loadOptionAvatar(view: ImageView, option: AvatarOption) {
        if (option.localResId != 0) {
            view.loadImgSimple(option.localResId, true)
        } else {
            view.loadImg(KUrlUtils.fullUrl(option.remoteUrl), isCircle = true)
        }
    }

    /**
     * When local drawables exist, the result has one option per drawable, paired with the database
     * avatar at the same index; database entries past the local count are dropped.
     */
    fun avatarOptions(ctx: Context, dbAvatars: List<com.dorvetor.tybase.model.AvatarItem>): List<AvatarOption> {
        val localRes = localAvatarResIds(ctx)
        if (localRes.isEmpty()) return dbAvatars.map { AvatarOption(it.id, it.url) }
        return localRes.mapIndexed { idx, res ->
            val remote = dbAvatars.getOrNull(idx)
            AvatarOption(remote?.id ?: 0, remote?.url ?: "", res)
        }
    }

    /**
     * Returns null for id 0, for a missing drawable, or for any exception during drawing or
     * writing, because runCatching swallows it.
     */
    suspend fun createUploadUri(ctx: Context, localResId: Int): Uri? = withContext(Dispatchers.IO) {
        if (localResId == 0) return@withContext null
        val appCtx = ctx.applicationContext
        // mutate keeps the setBounds call below from changing state shared with other uses of the
        // same drawable.
        val drawable = ContextCompat.getDrawable(appCtx, localResId)?.mutate() ?: return@withContext null
        runCatching {
            val bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
            try {
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, 512, 512)
                drawable.draw(canvas)
                val dir = File(appCtx.cacheDir, "avatar_upload").apply { mkdirs() }
                // The resource entry name plus the current millis gives each call its own file in
                // the cache subfolder.
                val file = File(dir, "${appCtx.resources.getResourceEntryName(localResId)}_${System.currentTimeMillis()}.png")
                FileOutputStream(file).use { out ->
                    check(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
                }
                Uri.fromFile(file)
            } finally {
                // Recycled in finally, after the PNG is written, whether or not compression
                // succeeded.
                bitmap.recycle()
            }
        }.getOrNull()
    }

    /**
     * Matches case-insensitively on the trimmed URL; blank or any default-avatar marker counts,
     * and it is always false when local avatars are disabled.
     */
    fun shouldUseLocalDefault(url: String): Boolean {
        if (!isLocalAvatarEnabled()) return false
        val clean = url.trim().lowercase(Locale.ROOT)
        return clean.isBlank() ||
                clean.contains("/default-avatar/") ||
                clean.contains("default_avatar") ||
                clean.contains("default-avatar") ||
                clean.contains("/avatar/default") ||
                clean.endsWith("/default.png")
    }

    fun localDefaultAvatarRes(ctx: Context, url: String, userId: Int, name: String): Int {
        val ids = localAvatarResIds(ctx)
        if (ids.isEmpty()) return 0
        // The seed is the positive user id if there is one, otherwise the name, then the URL, then
        // a fixed package string, so anonymous users share one drawable.
        val seed = when {
            userId > 0 -> userId.toString()
            name.isNotBlank() -> name
            url.isNotBlank() -> url
            else -> "com.cynoza.qkyz"
        }
        return ids[stableIndex(seed, ids.size)]
    }

    fun localAvatarResIds(ctx: Context): List<Int> {
        if (!isLocalAvatarEnabled()) return emptyList()
        val array = ctx.resources.obtainTypedArray(R.array.product_default_avatar_drawables)
        return try {
            buildList {
                for (i in 0 until array.length()) {
                    val id = array.getResourceId(i, 0)
                    // Entries that aren't resource references come back as 0 and are skipped, so
                    // list indices need not match array indices.
                    if (id != 0) add(id)
                }
            }
        } finally {
            array.recycle()
        }
    }

    /**
     * A Java-style string hash reduced into 0 until size; for seed "12" with size 4, hash =
     * 31*49+50 = 1569 and 1569 % 4 = 1.
     */
    fun stableIndex(seed: String, size: Int): Int {
        if (size <= 1) return 0
        var hash = 0
        seed.forEach { hash = 31 * hash + it.code }
        // Taking the remainder before abs keeps an overflowed negative hash in range: the
        // remainder's magnitude is below size.
        return abs(hash % size)
    }

    fun isLocalAvatarEnabled(): Boolean = AvatarConfig.localAvatarEnabled
}
