/*
 * Holds one process-wide flag for whether live features are shown, and the flag stays false until
 * a config arrives. apply and markConfigUnavailable write the flag, getEnabled reads its current
 * value, and getChanges exposes the same state to observers as a read-only flow.
 */
package com.dorvetor.qyty.data;

import com.dorvetor.tybase.model.AppConfig;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import unnamed.Equality;
import unnamed.StringChecksKt;
import unnamed.StringPrefixChecks;

public final class LiveFeatureStore {
    public static final LiveFeatureStore INSTANCE = new LiveFeatureStore();

    private static final MutableStateFlow<Boolean> remoteEnabled = StateFlowKt.MutableStateFlow(Boolean.FALSE);
    private static final StateFlow<Boolean> changes = FlowKt.asStateFlow(remoteEnabled);

    private LiveFeatureStore() {
    }

    public static final boolean getEnabled() {
        return ((Boolean) remoteEnabled.getValue()).booleanValue();
    }

    public static final StateFlow<Boolean> getChanges() {
        return changes;
    }

    public static final void apply(AppConfig config) {
        // 收到 liveFeatureEnabled 时以其为准；为空时回退到 homeLiveTabEnabled。
        String liveFeatureEnabled = config.getLiveFeatureEnabled();
        String rawValue = StringChecksKt.isNullOrBlank(liveFeatureEnabled) ? config.getHomeLiveTabEnabled() : liveFeatureEnabled;
        String normalized = StringChecksKt.trim(rawValue).toString();
        // After trimming, only "1" or text starting with "true" in any case enables the flag; for
        // example " TRUE " becomes "TRUE" and enables it, while "0", "yes" or "false" disable it.
        remoteEnabled.setValue(Boolean.valueOf(Equality.isEqual(normalized, "1") || StringPrefixChecks.startsWith(normalized, "true", true)));
    }

    public static final void markConfigUnavailable() {
        // 配置不可用时，当前进程立即隐藏直播。
        remoteEnabled.setValue(Boolean.FALSE);
    }
}
