/*
 * Adapts the three-argument SuspendFunction3 call to the read reporter's static init lambda,
 * casting the arguments to two Strings and a Long.
 */
package unnamed;

import com.cynoza.qkyz.presentation.KConversationReadReporter;

public final class ReadReportCallback implements SuspendFunction3 {
    @Override
    public final Object invoke(Object first, Object second, Object third) {
        return KConversationReadReporter._init_$lambda$0((String) first, (String) second, (Long) third);
    }
}
