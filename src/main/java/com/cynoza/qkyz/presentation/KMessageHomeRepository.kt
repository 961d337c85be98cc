/*
 * Serves the message home data from an in-memory snapshot store, a disk copy saved as one MMKV
 * string, and a GET on the host's message home path. request fetches fresh data through the store
 * and queues a disk save; loadDisk reads the disk copy; invalidate drops both. Disk jobs share one
 * IO scope and mutex, and each checks diskRevision, and the host or identity it captured, so
 * results from before an invalidation or account switch are dropped. Every snapshot returned
 * passes through visible.
 */
package com.cynoza.qkyz.presentation

import com.drake.net.Get
import com.dorvetor.qyty.api.HostManager
import com.dorvetor.qyty.data.LiveMessageVisibility
import com.dorvetor.qyty.data.MessageHomeData
import com.dorvetor.qyty.data.MessageHomeDiskCache
import com.dorvetor.tybase.cache.UserCache
import com.dorvetor.tybase.utils.MMKVUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import unnamed.ChannelConfig

object KMessageHomeRepository {
    private const val DISK_KEY = "message_home_snapshot_v1"

    private val disk = MessageHomeDiskCache(
        read = { MMKVUtil.getString(DISK_KEY, "").orEmpty() },
        write = { MMKVUtil.putString(DISK_KEY, it) })
    private val snapshots = KSessionSnapshotStore(
        identity = { UserCache.getInstance().identitySnapshot() },
        scope = { identity, block ->
            UserCache.getInstance().withCurrentIdentity(identity, block)
        },
        offline = {
            coroutineScope {
                Get<MessageHomeData>(HostManager.getAuthenticatedHostOrCurrent() + "/api/message" + "/home").await()
            }
        },
        ownerKey = { HostManager.getAuthenticatedHostOrCurrent() })
    /**
     * SupervisorJob keeps one failed disk job from cancelling the other jobs in this scope.
     */
    private val diskScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val diskLock = Mutex()

    // Bumped on every invalidation so disk work started for an older revision is discarded.
    @Volatile private var diskRevision = 0L

    fun cached(): MessageHomeData? = snapshots.cached()?.visible()

    fun invalidate() {
        snapshots.invalidate()
        diskRevision += 1
        val revision = diskRevision
        diskScope.launch {
            diskLock.withLock {
                // A newer invalidate has already bumped the revision, so this clear is skipped.
                if (diskRevision == revision) {
                    disk.clear()
                }
            }
        }
    }

    suspend fun loadDisk(): MessageHomeData? {
        val identity = UserCache.getInstance().identitySnapshot()
        val host = HostManager.getAuthenticatedHostOrCurrent()
        val revision = diskRevision
        val cached = withContext(Dispatchers.IO) {
            diskLock.withLock {
                // If an invalidate came while this call waited for the lock, nothing is read; a
                // failing load also yields null through runCatching.
                if (diskRevision != revision) null else runCatching {
                    disk.load(MessageHomeDiskCache.ownerHash(host, identity.token))
                }.getOrNull()
            }
        }
        return cached
            ?.takeIf {
                UserCache.getInstance().isCurrentIdentity(identity) &&
                    host == HostManager.getAuthenticatedHostOrCurrent() &&
                    revision == diskRevision
            }
            ?.visible()
    }

    suspend fun request(): MessageHomeData {
        val identity = UserCache.getInstance().identitySnapshot()
        val host = HostManager.getAuthenticatedHostOrCurrent()
        val revision = diskRevision
        val fresh = snapshots.request()
        // The save is fire-and-forget: fresh is returned before the disk write finishes.
        diskScope.launch {
            diskLock.withLock {
                val prepared = runCatching {
                    disk.prepare(MessageHomeDiskCache.ownerHash(host, identity.token), fresh)
                }.getOrNull()
                // The save is skipped if preparing failed, an invalidate came after this request
                // began, or the host has changed.
                if (prepared != null && revision == diskRevision &&
                    host == HostManager.getAuthenticatedHostOrCurrent()
                ) {
                    UserCache.getInstance().withCurrentIdentity(identity) { runCatching { disk.savePrepared(prepared) } }
                }
            }
        }
        return fresh.visible()
    }

    /**
     * Applies the live-feature filter, then replaces each conversation's unread value with the one
     * from KConversationReadRepository.
     */
    private fun MessageHomeData.visible(): MessageHomeData {
        val strict = ChannelConfig.canUseLiveFeatures()
        val messageHome = LiveMessageVisibility.homeVisible(this, strict)
        return messageHome.copy(conversations = messageHome.conversations.map {
            it.copy(unread = KConversationReadRepository.unread(it))
        })
    }
}
