/*
 * A fixed set of eight Chinese messages about needing to log in or an expired login, built once by
 * ArrayCopyUtils.toSet.
 */
package unnamed;

import java.util.Set;

public abstract class LoginErrorMessages {

    public static final Set MESSAGES = ArrayCopyUtils.toSet(new String[]{"请先登录", "请重新登录", "登录已过期", "登录已过期，请重新登录", "登录失效", "登录失效，请重新登录", "登录已失效，请重新登录", "登录状态已失效，请重新登录"});
}
