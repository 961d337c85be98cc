/*
 * Ties one result callback to a lifecycle by updating the registry's maps and bundle according to
 * the event received. ON_START records the contract and callback under the key, then delivers
 * results that were stored while no callback was registered. ON_STOP drops only the live callback,
 * and ON_DESTROY calls unregister for the key.
 */
package unnamed;

import android.os.Bundle;

import java.util.HashMap;

// Registers the callback on start, delivering any pending result, and unregisters on stop and destroy.
public final class SavedStateRestorer2 implements StateChangeListener {

    public final ActivityResultRegistryBase registry;

    public final String key;

    public final ResultCallback2 callback;

    public final ResultContract contract;

    public SavedStateRestorer2(ActivityResultRegistryBase activityResultRegistryBase, String str, ResultCallback2 resultCallback2, ResultContract resultContract) {
        this.registry = activityResultRegistryBase;
        this.key = str;
        this.callback = resultCallback2;
        this.contract = resultContract;
    }

    @Override
    public final void onStateChanged(LifecycleHost lifecycleHost, LifecycleEvent lifecycleEvent) {
        boolean zEquals = LifecycleEvent.ON_START.equals(lifecycleEvent);
        String str = this.key;
        ActivityResultRegistryBase activityResultRegistryBase = this.registry;
        if (zEquals) {
            HashMap map = activityResultRegistryBase.callbacksByKey;
            Bundle bundle = activityResultRegistryBase.pendingResultBundle;
            HashMap map2 = activityResultRegistryBase.pendingResults;
            // Registered before pending results are checked, so the key already has a live entry
            // when onResult runs.
            map.put(str, new ResultEntry(this.contract, this.callback));
            // Raw stored results are removed before delivery and passed as they are, so each one
            // is delivered once.
            if (map2.containsKey(str)) {
                Object obj = map2.get(str);
                map2.remove(str);
                this.callback.onResult(obj);
            }
            // Bundled results hold a result code and data and go through contract.parseResult. If
            // both stores hold the key, the callback fires twice, with the raw value first.
            PendingResult pendingResult = (PendingResult) bundle.getParcelable(str);
            if (pendingResult != null) {
                bundle.remove(str);
                this.callback.onResult(this.contract.parseResult(pendingResult.resultCode, pendingResult.data));
                return;
            }
            return;
        }
        if (LifecycleEvent.ON_STOP.equals(lifecycleEvent)) {
            // Removes only the callbacksByKey entry. pendingResults and the bundle are left alone,
            // so anything stored there is picked up on the next ON_START.
            activityResultRegistryBase.callbacksByKey.remove(str);
        } else if (LifecycleEvent.ON_DESTROY.equals(lifecycleEvent)) {
            activityResultRegistryBase.unregister(str);
        }
    }
}
