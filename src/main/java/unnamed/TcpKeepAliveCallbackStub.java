/*
 * Binder stub serving one of two remote interfaces, chosen by which constructor ran: an upload-log
 * service or a modem TCP keep-alive indication callback. The kind field selects the branch in
 * onTransact. The matching descriptor is attached at construction and written back when a caller
 * asks for the interface name. Upload requests hand a task to ItemCallback.execute unless one is
 * already in progress. Keep-alive results feed a shared state machine, success statistics, failure
 * reporting and per-result counters.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;

import com.xiaomi.push.service.UploadLogSDKService;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class TcpKeepAliveCallbackStub extends Binder implements IInterface {
    /**
     * 0 means the upload-log service and 1 the keep-alive callback; target holds the matching
     * object and is cast according to kind.
     */
    public final int kind;
    public final Object target;

    @Override
    public final IBinder asBinder() {
        switch (this.kind) {
            default:
                return this;
        }
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only transaction 1 carries a call here; every other code falls through to the checks
        // below the switch.
        if (code == 1) {
            switch (this.kind) {
                case 0:
                    // enforceInterface rejects a parcel written for a different descriptor, so the
                    // reads below see the layout they expect.
                    data.enforceInterface("com.xiaomi.market.IUploadThirdLogService");
                    // The caller writes a nonzero int before a present Bundle and zero for null,
                    // so the flag must be read before the bundle.
                    Bundle bundle = data.readInt() != 0 ? (Bundle) Bundle.CREATOR.createFromParcel(data) : null;
                    IBinder binderStrongBinder = data.readStrongBinder();
                    UploadLogCallback callback = null;
                    if (binderStrongBinder != null) {
                        // A binder living in this process returns its local callback object
                        // directly. A remote binder, or one of another type, is wrapped in a proxy
                        // that holds it.
                        IInterface iInterfaceQueryLocalInterface = binderStrongBinder.queryLocalInterface("com.xiaomi.market.IUploadThirdLogServiceCallback");
                        if (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof UploadLogCallback)) {
                            UploadLogCallbackProxy proxy = new UploadLogCallbackProxy();
                            proxy.remote = binderStrongBinder;
                            callback = proxy;
                        } else {
                            callback = (UploadLogCallback) iInterfaceQueryLocalInterface;
                        }
                    }
                    UploadLogSDKService uploadLogSDKService = (UploadLogSDKService) this.target;
                    // If the compare-and-set fails, this request is only logged and no task
                    // starts. The reply reports no exception either way.
                    if (!uploadLogSDKService.b.compareAndSet(false, true)) {
                        Logger.logWithTag("UploadLogSDKService", "New request come when another log retrieval is in progress.");
                    } else {
                        // The caller's uid has to be read here, because Binder only reports it
                        // during the incoming transaction.
                        int callingUid = Binder.getCallingUid();
                        ItemCallback.execute("uploadLog", new LogUploadOrTrackTask(this, bundle, callback, callingUid));
                    }
                    reply.writeNoException();
                    return true;
                default:
                    data.enforceInterface("android.telephony.tcpka.IModemTcpKeepAliveIndCallback");
                    // The result string drives everything below. It is compared with equals, so a
                    // null result takes the failure path.
                    String string = data.readString();
                    // The handling runs once for each entry in the manager's listener set; with an
                    // empty set nothing is logged, posted or counted.
                    for (KeepAliveListener listener : (CopyOnWriteArraySet<KeepAliveListener>) ((KeepAliveManager) this.target).listeners) {
                        Logger.logWithTag("HwKaMgr", "[Modem Callback] onTcpKaInd, result=" + string);
                        if ("KEEP_ALIVE_RESULT_OK".equals(string)) {
                            KeepAliveStateMachine machine = KeepAliveStateRegistry.current;
                            Handler handler = (Handler) machine.handler;
                            // With no handler the state machine is not told, but the success
                            // statistics below are still updated.
                            if (handler != null) {
                                handler.post(new StateMachineTask(machine, string, 4));
                            }
                            SuccessCounter counter = (SuccessCounter) KeepAliveStatsHolder.manager.stats;
                            AtomicLong firstSuccessAt = (AtomicLong) counter.firstSuccessAt;
                            // Only the first success sets the timestamp; a value of zero or below
                            // means none has been recorded yet.
                            if (firstSuccessAt.get() <= 0L) {
                                firstSuccessAt.set(SystemClock.elapsedRealtime());
                            }
                            ((AtomicInteger) counter.successCount).incrementAndGet();
                        } else {
                            KeepAliveStateMachine machine = KeepAliveStateRegistry.current;
                            // The state name is read before the failure task is posted, so the
                            // log, the stat map and handleFailure all see the state the machine
                            // held when this result arrived.
                            String state = ((KeepAliveState) ((AtomicReference) machine.state).get()).getName();
                            Handler handler = (Handler) machine.handler;
                            if (handler != null) {
                                handler.post(new StateMachineTask(machine, string, 5));
                            }
                            KeepAliveManager manager = KeepAliveStatsHolder.manager;
                            Logger.logWithTag("HwKaMgr", "[stat] onMdKaFail,result= " + string + " state=" + state);
                            // The stat map carries the event type, the raw result and the state
                            // name, and passes through fillStatMap before submitStatMap.
                            HashMap map = new HashMap<>();
                            map.put("type_str", "md_ka_fail");
                            map.put("state_str", string);
                            map.put("current_state", state);
                            KeepAliveManager.fillStatMap(map);
                            KeepAliveManager.submitStatMap(map);
                            // Failure handling gets that state and a fixed reason, and then
                            // refresh runs.
                            manager.handleFailure(state, "modemKeepAliveCallbackError");
                            manager.refresh();
                        }
                        // Counters are bumped after the success or failure path: one bucket for
                        // OK, three for known error strings, and OTHER for anything else,
                        // including null.
                        CounterRecorder counters = ModemCallbackStats.counters;
                        if ("KEEP_ALIVE_RESULT_OK".equals(string)) {
                            counters.increment("MODEM_CALLBACK_SUCCESS", 1L);
                            continue;
                        }
                        if ("KEEP_ALIVE_NETWORK_DOWN_ERROR".equals(string)) {
                            counters.increment("MODEM_CALLBACK_NETWORK_DOWN_ERROR", 1L);
                            continue;
                        }
                        if ("KEEP_ALIVE_RESULT_FAIL".equals(string)) {
                            counters.increment("MODEM_CALLBACK_RESULT_FAIL", 1L);
                            continue;
                        }
                        if ("KEEP_ALIVE_RESULT_ERROR".equals(string)) {
                            counters.increment("MODEM_CALLBACK_RESULT_ERROR", 1L);
                            continue;
                        }
                        counters.increment("MODEM_CALLBACK_OTHER", 1L);
                    }
                    reply.writeNoException();
                    return true;
            }
        }
        // Other codes go to Binder's default handling. For this code the stub replies with the
        // descriptor that matches its kind.
        if (code != 1598968902) {
            return super.onTransact(code, data, reply, flags);
        }
        switch (this.kind) {
            case 0:
                reply.writeString("com.xiaomi.market.IUploadThirdLogService");
                return true;
            default:
                reply.writeString("android.telephony.tcpka.IModemTcpKeepAliveIndCallback");
                return true;
        }
    }

    /**
     * attachInterface lets queryLocalInterface on this binder return the stub itself to callers in
     * the same process.
     */
    public TcpKeepAliveCallbackStub(UploadLogSDKService uploadLogSDKService) {
        this.kind = 0;
        this.target = uploadLogSDKService;
        attachInterface(this, "com.xiaomi.market.IUploadThirdLogService");
    }

    public TcpKeepAliveCallbackStub(KeepAliveManager keepAliveManager) {
        this.kind = 1;
        this.target = keepAliveManager;
        attachInterface(this, "android.telephony.tcpka.IModemTcpKeepAliveIndCallback");
    }
}
