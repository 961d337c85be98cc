/*
 * Fills a BodyRequest for a phone login, using the login identifier, secret and Geetest validation
 * data captured at construction. Mode 0 hands them to the code-login helper and every other mode
 * to the password-login helper; both get the same three stored values plus the request passed to
 * invoke.
 */
package unnamed;

import com.drake.net.request.BodyRequest;
import com.cynoza.qkyz.presentation.KLoginViewModel$loginByPhoneCode$2;
import com.cynoza.qkyz.presentation.KLoginViewModel$loginByPhonePass$2;
import com.dorvetor.qyty.data.GeetestValidateData;

public final class LoginRequestHandler implements SingleArgCallback {
    public final int mode;
    public final String loginId;
    public final String secret;
    public final GeetestValidateData validateData;

    public LoginRequestHandler(String loginId, String secret, GeetestValidateData validateData, int mode) {
        this.mode = mode;
        this.loginId = loginId;
        this.secret = secret;
        this.validateData = validateData;
    }

    @Override
    public final Object invoke(Object value) {
        // Both branches cast the argument to BodyRequest, so any other type fails before a helper
        // runs.
        switch (this.mode) {
            case 0:
                {
                    GeetestValidateData validateData = this.validateData;
                    BodyRequest request = (BodyRequest) value;
                    return KLoginViewModel$loginByPhoneCode$2.invokeSuspend$lambda$2(
                            this.loginId, this.secret, validateData, request);
                }
            default:
                {
                    GeetestValidateData validateData = this.validateData;
                    BodyRequest request = (BodyRequest) value;
                    return KLoginViewModel$loginByPhonePass$2.addPhonePassParams(
                            this.loginId, this.secret, validateData, request);
                }
        }
    }
}
