/*
 * An in-process event bus keyed by event class, where each class can have two lazily created
 * shared flows in flowMap: a sticky one that replays the latest event and a normal one that does
 * not. Observers launch collectors on these flows and record their jobs in jobMap so that
 * cancelAll and clearAll can stop them. Lifecycle-bound jobs are dropped from jobMap on destroy,
 * and forever jobs are dropped on completion. Posting looks up the flow by the event's exact
 * runtime class, so observers registered for a supertype receive nothing.
 */
package com.cynoza.qkyz.foundation.event

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object KFlowEvent {
    const val TAG = "FlowEvent"
    
    // 1. 使用 ConcurrentHashMap 保证访问时的线程安全
    // 存储 Flow 的时候用 Class 名加粘性标记作为 Key
    val flowMap = ConcurrentHashMap<String, MutableSharedFlow<Any>>()
    
    // 2. 记录每个订阅携带的 Job，方便管理生命周期
    val jobMap = ConcurrentHashMap<String, CopyOnWriteArrayList<Job>>()

    /**
     * For a class com.a.Foo the keys are "com.a.Foo_sticky" and "com.a.Foo_normal", so sticky and
     * normal posts reach separate flows and separate observers.
     */
    fun <T> getKey(clazz: Class<T>, isSticky: Boolean): String {
        return "${clazz.name}_${if (isSticky) "sticky" else "normal"}"
    }

    /**
     * 核心：获取指定类型的事件流
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getFlow(clazz: Class<T>, isSticky: Boolean): MutableSharedFlow<T> {
        val key = getKey(clazz, isSticky)
        // Both sticky and normal flows are created with the same sizing, and a flow is created on
        // first use by either a post or an observer.
        return flowMap.getOrPut(key) {
            // A normal flow keeps nothing, so an event posted while no collector is active is
            // lost. A flow's own buffer gives a lagging collector 64 events of slack, plus the
            // replay slot on a sticky flow, before emit suspends and tryEmit fails.
            MutableSharedFlow<Any>(
                // 逻辑：Sticky 给 1 个 Replay 缓存，非 Sticky 不给
                replay = if (isSticky) 1 else 0,
                // 缓冲区设大点，防止生产者挂起
                extraBufferCapacity = 64
            )
        } as MutableSharedFlow<T>
    }

    /**
     * 监听事件：遵循 Lifecycle 安全原则
     * @param minActiveState 重点：Activity/Fragment 建议用 CREATED，Compose 建议用 RESUMED
     */
    fun <T> observe(
        owner: LifecycleOwner,
        clazz: Class<T>,
        isSticky: Boolean = false,
        minActiveState: Lifecycle.State = Lifecycle.State.CREATED,
        onEvent: (T) -> Unit
    ) {
        val key = getKey(clazz, isSticky)
        
        // Collection runs only while the owner is at least minActiveState, and normal events
        // posted below that state are missed. Each re-entry into the state subscribes again, so a
        // sticky event is delivered again every time.
        val job = owner.lifecycleScope.launch {
            // 在指定的生命周期状态下收集，状态失效时自动挂起/关闭
            owner.repeatOnLifecycle(minActiveState) {
                getFlow(clazz, isSticky).collect { event ->
                    try {
                        onEvent(event)
                    } catch (e: Exception) {
                        // Catching here keeps one failing callback from ending the collector for
                        // all later events.
                        Log.e(TAG, "Event callback error: ${e.message}", e)
                    }
                }
            }
        }

        // 记录下这个任务
        jobMap.getOrPut(key) { CopyOnWriteArrayList() }.add(job)

        // 监听宿主销毁，自动移除记录
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            // The job is removed first so that cancelAll and clearAll no longer see it. The key is
            // then dropped once its list is empty.
            override fun onDestroy(owner: LifecycleOwner) {
                jobMap[key]?.let { jobs ->
                    jobs.remove(job)
                    if (jobs.isEmpty()) jobMap.remove(key)
                }
                job.cancel()
            }

            override fun onCreate(owner: LifecycleOwner) {}
            override fun onStart(owner: LifecycleOwner) {}
            override fun onResume(owner: LifecycleOwner) {}
            override fun onPause(owner: LifecycleOwner) {}
            override fun onStop(owner: LifecycleOwner) {}
        })
    }

    /**
     * 永久监听（ForEver）：需要手动取消返回的 Job
     */
    fun <T> observeForever(
        scope: CoroutineScope,
        clazz: Class<T>,
        isSticky: Boolean = false,
        onEvent: (T) -> Unit
    ): Job {
        val key = getKey(clazz, isSticky)
        val job = scope.launch {
            getFlow(clazz, isSticky).collect { event ->
                try {
                    onEvent(event)
                } catch (e: Exception) {
                    Log.e(TAG, "Event callback error: ${e.message}", e)
                }
            }
        }
        jobMap.getOrPut(key) { CopyOnWriteArrayList() }.add(job)
        // The cleanup runs on any completion, including cancellation through cancelAll or the end
        // of the caller's scope. remove(key, jobs) only removes the entry if it still maps to this
        // same list.
        job.invokeOnCompletion {
            jobMap[key]?.let { jobs ->
                jobs.remove(job)
                if (jobs.isEmpty()) jobMap.remove(key, jobs)
            }
        }
        return job
    }

    /**
     * 发送事件
     */
    suspend fun <T : Any> post(event: T, isSticky: Boolean = false) {
        // The runtime class decides the flow, so posting a subclass instance never reaches
        // observers of its parent class.
        @Suppress("UNCHECKED_CAST")
        val flow = getFlow(event::class.java as Class<T>, isSticky)
        flow.emit(event)
    }

    /**
     * 延迟发送
     */
    fun <T : Any> postDelay(scope: CoroutineScope, event: T, timeMillis: Long, isSticky: Boolean = false) {
        // If the scope is cancelled before timeMillis passes, the event is never posted.
        scope.launch {
            delay(timeMillis)
            post(event, isSticky)
        }
    }

    /**
     * kotlin只包含了postJava 对外暴露是不带delay的
     * delay在kotlin中使用postDelay即可
     */
    @JvmOverloads
    fun <T : Any> postJava(event: T, isSticky: Boolean = false) {
        // Each call launches in a new scope with no handle, so two quick calls may emit in either
        // order.
        CoroutineScope(Dispatchers.IO).launch {
            post(event, isSticky)
        }
    }
    
    /**
     * 同步发送 (类似 EventBus.post)
     * 注意：发送成功仅代表事件进入缓冲区，不保证订阅者处理成功。
     */
    fun <T : Any> postNow(event: T, isSticky: Boolean = false) {
        @Suppress("UNCHECKED_CAST")
        val flow = getFlow(event::class.java as Class<T>, isSticky)
        // tryEmit 是非阻塞操作，它会尝试将数据放入 Replay Buffer 或内部缓冲区
        val success = flow.tryEmit(event)
        // A failed tryEmit drops the event, and the failure is only logged.
        if (!success) {
            Log.w(TAG, "postNow failed: Buffer overflow for event ${event::class.java.simpleName}")
        }
    }

    /**
     * 移除粘性事件（内存清理）
     */
    fun <T> removeStickyEvent(clazz: Class<T>) {
        val key = getKey(clazz, true)
        // This clears only the replayed value. The flow and its collectors stay in place, and
        // nothing is created for a key that has never been used.
        flowMap[key]?.resetReplayCache()
    }

    /**
     * 取消某个 Class 的所有监听
     */
    fun <T> cancelAll(clazz: Class<T>, isSticky: Boolean = false) {
        val key = getKey(clazz, isSticky)
        // Lifecycle observers stay registered, and their later onDestroy finds no entry and
        // cancels a job that is already finished.
        jobMap[key]?.forEach { it.cancel() }
        jobMap.remove(key)
    }

    /**
     * 全局清理
     */
    fun clearAll() {
        val allJobs = jobMap.values.flatten()
        allJobs.forEach { it.cancel() }
        jobMap.clear()
        // Dropping the flows discards every sticky value, and later posts and observers get fresh
        // flows.
        flowMap.clear()
    }
}
