/*
 * Adapts a static date-format factory on the login logger to the Supplier interface, and get()
 * returns whatever that factory yields.
 */
package unnamed;

import com.cynoza.qkyz.screen.login.KOneKeyLoginLocalLogger;

import java.util.function.Supplier;

public final class DateFormatSupplier implements Supplier {
    @Override
    public final Object get() {
        return KOneKeyLoginLocalLogger.dateFormat$lambda$0();
    }
}
