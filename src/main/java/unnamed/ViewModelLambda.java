/*
 * Error callback that casts its argument to Exception and passes it, with a captured live view
 * model and string, to the crypto-key fetch handler for 0 or the chat-history fetch handler for
 * any other value.
 */
package unnamed;

import com.cynoza.qkyz.presentation.KLiveViewModel;

public final class ViewModelLambda implements UnaryFunction {
    public final int switching_field;
    public final String value;
    public final KLiveViewModel viewModel;

    public ViewModelLambda(KLiveViewModel kLiveViewModel, String str, int i) {
        this.switching_field = i;
        this.viewModel = kLiveViewModel;
        this.value = str;
    }

    @Override
    public final Object invoke(Object obj) {
        Exception exc = (Exception) obj;
        switch (this.switching_field) {
            case 0:
                return KLiveViewModel.fetchLiveChatCryptoKey$lambda$9(this.viewModel, this.value, exc);
            default:
                return KLiveViewModel.fetchLiveChatHistory$lambda$10(this.viewModel, this.value, exc);
        }
    }
}
