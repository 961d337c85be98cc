/*
 * Zero-argument function whose single int selects one of thirty fixed static calls: JSON loading,
 * token-gate lambdas, main-fragment builder lambdas, serializer getters and repository lambdas.
 * Each invoke calls the chosen target again and returns its result unchanged.
 */
package unnamed;

import com.cynoza.qkyz.presentation.KLoginViewModel;
import com.cynoza.qkyz.presentation.KMainViewModel;
import com.cynoza.qkyz.presentation.KMatchAnchorEnricher;
import com.cynoza.qkyz.presentation.KMatchListViewModel;
import com.cynoza.qkyz.presentation.KMatchReservationWriter;
import com.cynoza.qkyz.presentation.KMessageHomeRepository;
import com.cynoza.qkyz.realtime.KMatchRealtimeSocketManager;
import com.cynoza.qkyz.screen.KMainActivity;
import com.dorvetor.qyty.data.LiveWatchOutbox;
import com.dorvetor.qyty.data.MessageHomeData;

public final class IndexedSupplier implements ZeroArgFunction {

    /**
     * Set once in the constructor. Values 0 through 28 select a listed case; every other value,
     * including negatives, falls through to the default disk lambda.
     */
    public final int kind;

    public IndexedSupplier(int kind) {
        this.kind = kind;
    }

    @Override // unnamed.ZeroArgFunction
    public final Object invoke() {
        // The numbering does not follow lambda order. Kinds 3 to 8 map to lambdas 42 and 52 to 56,
        // while kinds 9 to 17 map to 43 to 51. Renumbering either side silently changes which
        // target an existing kind calls.
        switch (this.kind) {
            case 0:
                return LiveWatchOutbox.loadJson();
            case 1:
                return KLoginViewModel.imTokenGate$lambda$5();
            case 2:
                return KLoginViewModel.imTokenGate$lambda$6();
            case 3:
                return KMainActivity.buildMainFragments$lambda$42();
            case 4:
                return KMainActivity.buildMainFragments$lambda$52();
            case 5:
                return KMainActivity.buildMainFragments$lambda$53();
            case 6:
                return KMainActivity.buildMainFragments$lambda$54();
            case 7:
                return KMainActivity.buildMainFragments$lambda$55();
            case 8:
                return KMainActivity.buildMainFragments$lambda$56();
            case 9:
                return KMainActivity.buildMainFragments$lambda$43();
            case 10:
                return KMainActivity.buildMainFragments$lambda$44();
            case 11:
                return KMainActivity.buildMainFragments$lambda$45();
            case 12:
                return KMainActivity.buildMainFragments$lambda$46();
            case 13:
                return KMainActivity.buildMainFragments$lambda$47();
            case 14:
                return KMainActivity.buildMainFragments$lambda$48();
            case 15:
                return KMainActivity.buildMainFragments$lambda$49();
            case 16:
                return KMainActivity.buildMainFragments$lambda$50();
            case 17:
                return KMainActivity.buildMainFragments$lambda$51();
            case 18:
                return KMainViewModel.imTokenGate$lambda$0();
            case 19:
                return KMainViewModel.imTokenGate$lambda$1();
            case 20:
                return KMatchAnchorEnricher._init_$lambda$0();
            case 21:
                return KMatchListViewModel._init_$lambda$0();
            case 22:
                return KMatchRealtimeSocketManager.client_delegate$lambda$0();
            case 23:
                return KMatchReservationWriter.changes$lambda$0();
            // Kinds 24 to 26 return serializers from MessageHomeData instead of running a lambda.
            case 24:
                return MessageHomeData.conversationsSerializer();
            case 25:
                return MessageHomeData.noticesSerializer();
            case 26:
                return MessageHomeData.discoverGroupsSerializer();
            case 27:
                return KMessageHomeRepository.snapshots$lambda$0();
            case 28:
                return KMessageHomeRepository.snapshots$lambda$2();
            default:
                return KMessageHomeRepository.disk$lambda$3();
        }
    }
}
