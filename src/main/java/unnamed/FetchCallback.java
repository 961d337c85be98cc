/*
 * Adapts one of two static error handlers of KMessagePageViewModel to a one-argument callback,
 * choosing the handler by the type code fixed at construction and passing the stored identity and
 * view model along.
 */
package unnamed;

import com.cynoza.qkyz.presentation.KMessagePageViewModel;
import com.dorvetor.tybase.model.AccountIdentity;

public final class FetchCallback implements Function1 {
    public final int type;
    public final AccountIdentity identity;
    public final KMessagePageViewModel viewModel;

    public FetchCallback(AccountIdentity accountIdentity, KMessagePageViewModel kMessagePageViewModel, int i) {
        this.type = i;
        this.identity = accountIdentity;
        this.viewModel = kMessagePageViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        KMessagePageViewModel kMessagePageViewModel = this.viewModel;
        AccountIdentity accountIdentity = this.identity;
        // The argument must be an Exception or null; any other object throws ClassCastException
        // here, before either handler runs.
        Exception exc = (Exception) obj;
        switch (this.type) {
            case 0:
                return KMessagePageViewModel.fetchMyGroups$lambda$8(accountIdentity, kMessagePageViewModel, exc);
            // Every type other than 0 falls through to the notices handler.
            default:
                return KMessagePageViewModel.fetchNotices$lambda$5(accountIdentity, kMessagePageViewModel, exc);
        }
    }
}
