/*
 * Validates a password with regex checks: length 8 to 20, at least one ASCII letter and at least
 * one digit.
 */
package com.cynoza.qkyz.foundation.support;

import java.util.regex.Pattern;

public final class KVerifyUtils {

    public static final KVerifyUtils INSTANCE = new KVerifyUtils();

    public static final boolean checkPwd(String password) {
        password.getClass();
        if (password.length() == 0) {
            return false;
        }
        boolean hasLetter = true;
        // The upper bound is exclusive, so 20 characters pass and 21 fail. For example, "abc12345"
        // passes.
        boolean lengthOk = password.length() >= 8 && password.length() < 21;
        if (!findRegex(password, "[a-z]") && !findRegex(password, "[A-Z]")) {
            hasLetter = false;
        }
        return lengthOk && hasLetter && findRegex(password, "[0-9]");
    }

    public static final boolean findRegex(String input, String regex) {
        // Compiles the pattern on each call and looks for a match anywhere in the input, not a
        // full-string match.
        return Pattern.compile(regex).matcher(input).find();
    }
}
