/*
 * One-argument callback with two kinds, fixed by which constructor is used. Kind 0 holds a
 * KChatViewModel, an account identity, a key string and a time. It passes them with the argument,
 * cast to Exception, to the chat view model's trackSend lambda. Kind 1 holds a
 * KMultiWatchViewModel, a time, a match and a key. It passes them with the argument, cast to
 * MultiWatchMatch, to that view model's reconcile lambda.
 */
package unnamed;

import com.cynoza.qkyz.foundation.vm.KBaseViewModel;
import com.cynoza.qkyz.presentation.KChatViewModel;
import com.cynoza.qkyz.presentation.KMultiWatchViewModel;
import com.dorvetor.qyty.data.MultiWatchMatch;
import com.dorvetor.tybase.model.AccountIdentity;

public final class TrackingCallback implements UnaryCallback {
    public final int kind;
    public final KBaseViewModel viewModel;
    public final Object payload;
    public final Object key;
    public final long timestamp;

    public TrackingCallback(KChatViewModel kchatviewmodel, AccountIdentity id, String s, long now) {
        this.kind = 0;
        this.viewModel = kchatviewmodel;
        this.payload = id;
        this.key = s;
        this.timestamp = now;
    }

    public TrackingCallback(KMultiWatchViewModel kmultiwatchviewmodel, long now, MultiWatchMatch local, Object obj) {
        this.kind = 1;
        this.viewModel = kmultiwatchviewmodel;
        this.timestamp = now;
        this.payload = local;
        this.key = obj;
    }

    @Override
    public final Object invoke(final Object o) {
        final int kind = this.kind;
        final Object payload = this.payload;
        final KBaseViewModel viewModel = this.viewModel;
        switch (kind) {
            // Any kind other than 0 takes this branch. The argument must be a MultiWatchMatch
            // here, or the cast throws.
            default: {
                final KMultiWatchViewModel kMultiWatchViewModel = (KMultiWatchViewModel)viewModel;
                final MultiWatchMatch multiWatchMatch = (MultiWatchMatch)payload;
                final Object key = this.key;
                final MultiWatchMatch multiWatchMatch2 = (MultiWatchMatch)o;
                return KMultiWatchViewModel.reconcile$lambda$10$lambda$8(kMultiWatchViewModel, timestamp, multiWatchMatch, key, multiWatchMatch2);
            }
            case 0: {
                // Fails with ClassCastException unless the argument is an Exception or null.
                return KChatViewModel.trackSend$lambda$10((KChatViewModel)viewModel, (AccountIdentity)payload, (String)this.key, timestamp, (Exception)o);
            }
        }
    }
}
