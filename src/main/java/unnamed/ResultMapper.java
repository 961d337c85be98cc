/*
 * Presents a two-argument callback as a one-argument one: ids 0 and 1 hand it to a static helper
 * along with the cast argument, and other ids unpack a ValuePair into the callback's two
 * arguments.
 */
package unnamed;

import com.cynoza.qkyz.foundation.support.KDatePickerHelper;
import com.cynoza.qkyz.presentation.KChatRoomViewModel;

public final class ResultMapper implements Function1Callback {
    public final int id;
    public final Function2Callback callback;

    public ResultMapper(int id, Function2Callback function2Callback) {
        this.id = id;
        this.callback = function2Callback;
    }

    @Override
    public final Object invoke(Object obj) {
        int id = this.id;
        switch (id) {
            case 0:
                Function2Callback recallCallback = this.callback;
                return KChatRoomViewModel.recallGroupMessage$lambda$11(recallCallback, (Exception) obj);
            case 1:
                Function2Callback rangeCallback = this.callback;
                return KDatePickerHelper.showRange$lambda$6(rangeCallback, (DateSelection) obj);
            default:
                ValuePair valuePair = (ValuePair) obj;
                // Both getClass() calls just throw NullPointerException on a null pair or a null
                // result; the callback must return a Boolean.
                valuePair.getClass();
                Function2Callback pairCallback = this.callback;
                Boolean result = (Boolean) pairCallback.invoke(valuePair.first, valuePair.second);
                result.getClass();
                return result;
        }
    }
}
