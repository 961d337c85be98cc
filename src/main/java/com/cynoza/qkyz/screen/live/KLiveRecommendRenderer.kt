/*
 * Fills a container with one inflated anchor card per recommended live item and replaces any cards
 * it held before. Each card shows the anchor name or the title, a viewer count that switches to
 * ten-thousand units from 10000 up, and an avatar taken from the first non-blank of three fields.
 * One tracking parameter set is built per card and shared by the exposure event and the click
 * event. A click passes the item, scene, rank and batch key to onOpenLive.
 */
package com.cynoza.qkyz.screen.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cynoza.qkyz.R
import com.cynoza.qkyz.foundation.support.KUrlUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.loadImg
import com.dorvetor.qyty.data.LiveItem
import unnamed.ExposureAttachListener
import unnamed.ExposurePreDrawListener
import unnamed.TrackReporter
import unnamed.buildRecommendParams
import unnamed.dispatchExposureIfVisible

class KLiveRecommendRenderer(
    private val context: Context,
    private val container: ViewGroup,
    private val pageName: String,
    private val onOpenLive: (LiveItem, String, Int, String) -> Unit,
) {
    fun render(recommendations: List<LiveItem>) {
        // The container is cleared even for an empty list, so an empty result also removes the old
        // cards.
        container.removeAllViews()
        if (recommendations.isEmpty()) return
        val inflater = LayoutInflater.from(context)
        recommendations.forEachIndexed { index, item ->
            val itemView = inflater.inflate(R.layout.item_recommend_anchor, container, false)
            val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)
            val tvAnchorName = itemView.findViewById<TextView>(R.id.tvAnchorName)
            val tvAnchorHot = itemView.findViewById<TextView>(R.id.tvAnchorHot)
            tvAnchorName.text = item.anchor.ifBlank { item.title }
            // 25000 viewers passes 2.5 to the ten-thousand format string.
            tvAnchorHot.text = if (item.viewers >= 10000) {
                context.getString(
                    R.string.live_recommend_viewers_wan_format,
                    item.viewers / 10000.0,
                )
            } else {
                context.getString(R.string.live_recommend_viewers_format, item.viewers)
            }
            val avatarUrl = item.anchorAvatar.ifBlank { item.avatarImg.ifBlank { item.avatar } }
            // When every avatar field is blank, no image is loaded.
            if (avatarUrl.isNotBlank()) {
                ivAvatar.loadImg(KUrlUtils.fullUrl(avatarUrl), R.mipmap.ic_logo, true)
            }
            // Rank prefers the item's resolved rank and falls back to index+1, so the third
            // unranked card is rank 3. With a blank scene its batch key is
            // "offline_recommend_rank_3".
            val rank = item.resolvedRank.takeIf { it > 0 } ?: (index + 1)
            val batchKey = "${item.resolvedRecScene.ifBlank { "offline_recommend" }}_rank_$rank"
            val params = buildRecommendParams(
                fromModule = pageName,
                recommendBucket = item.resolvedRecScene.ifBlank { "offline_recommend" },
                recGroupKey = batchKey,
                liveId = item.id,
                anchorUid = item.uid,
                liveClassId = item.classId,
                liveTitle = item.title,
                isLive = item.isLive,
                viewerCount = item.viewers,
                recommendRequestId = item.resolvedRequestId,
                recommendScene = item.resolvedRecScene.ifBlank { "offline_recommend" },
                recommendRank = rank,
                algorithmVersion = item.resolvedAlgorithmVersion,
                emptyMap(),
            )
            // 条目露出一半时上报曝光；已挂载但尚未露出时在绘制前继续检查。
            val onExposed: () -> Unit = { TrackReporter.track("live_room_exposure", params) }
            // If the card is not yet attached, exposure waits for attach. If
            // dispatchExposureIfVisible returns false, a pre-draw listener keeps checking, and
            // that listener is removed on detach so it does not stay on the view tree observer.
            if (!itemView.isAttachedToWindow) {
                itemView.addOnAttachStateChangeListener(ExposureAttachListener(0.5f, onExposed))
            } else if (!dispatchExposureIfVisible(itemView, 0.5f, onExposed)) {
                val preDrawListener = ExposurePreDrawListener(itemView, 0.5f, onExposed)
                itemView.viewTreeObserver.addOnPreDrawListener(preDrawListener)
                itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) = Unit

                    override fun onViewDetachedFromWindow(v: View) {
                        // The detach listener removes itself as well, so the cleanup runs only
                        // once.
                        v.removeOnAttachStateChangeListener(this)
                        v.viewTreeObserver.removeOnPreDrawListener(preDrawListener)
                    }
                })
            }
            itemView.click {
                TrackReporter.trackLiveRoomClick(params)
                // The "offline_recommend" fallback is written out at each of its four uses, so
                // changing it means editing all of them.
                onOpenLive(item, item.resolvedRecScene.ifBlank { "offline_recommend" }, rank, batchKey)
            }
            // Cards are added in list order, so their screen order matches the rank fallback.
            container.addView(itemView)
        }
    }
}
