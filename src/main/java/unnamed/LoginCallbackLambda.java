/*
 * Error callback that hands an Exception, with the captured login view model, to one of four
 * static handlers: a configuration fetch, SMS code sending, phone-code login or phone-password
 * login.
 */
package unnamed;

import com.cynoza.qkyz.presentation.KLoginViewModel;

public final class LoginCallbackLambda implements UnaryFunction {
    /**
     * 0 to 2 pick the first three handlers; any other value selects the phone-password login
     * handler.
     */
    public final int switching_field;
    public final KLoginViewModel viewModel;

    public LoginCallbackLambda(KLoginViewModel viewModel, int i) {
        this.switching_field = i;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast runs before the switch, so a non-Exception argument fails in every case.
        Exception ex = (Exception) obj;
        switch (this.switching_field) {
            case 0:
                return KLoginViewModel.fetchGeetestConfig$lambda$0(this.viewModel, ex);
            case 1:
                return KLoginViewModel.sendSmsCode$lambda$1(this.viewModel, ex);
            case 2:
                return KLoginViewModel.loginByPhoneCode$lambda$2(this.viewModel, ex);
            default:
                return KLoginViewModel.loginByPhonePass$lambda$3(this.viewModel, ex);
        }
    }
}
