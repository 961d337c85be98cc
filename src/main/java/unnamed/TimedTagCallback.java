/*
 * Pairs a long and a string captured at construction with a one-argument request callback. Ids 0
 * and 1 pass both values with a BodyRequest to the chat view model's send helpers.
 */
package unnamed;

import com.drake.net.request.BodyRequest;
import com.drake.net.request.UrlRequest;
import com.cynoza.qkyz.presentation.KChatViewModel$trackSend$2;
import com.cynoza.qkyz.presentation.KChatViewModel$trackSendImage$3;
import com.cynoza.qkyz.presentation.KMineViewModel$fetchAnchorSchedule$2;

public final class TimedTagCallback implements ObjectCallback {
    public final int id;
    public final long longValue;
    public final String stringValue;

    public TimedTagCallback(int i, long j, String str) {
        this.id = i;
        this.longValue = j;
        this.stringValue = str;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.id) {
            case 0:
                return KChatViewModel$trackSend$2.invokeSuspend$lambda$0(this.longValue, this.stringValue, (BodyRequest) p1);
            case 1:
                return KChatViewModel$trackSendImage$3.addSendParams(this.longValue, this.stringValue, (BodyRequest) p1);
            // Any id other than 0 or 1 ends up here, so the argument must be a UrlRequest for the
            // schedule-fetch helper.
            default:
                return KMineViewModel$fetchAnchorSchedule$2.invokeSuspend$lambda$0(this.longValue, this.stringValue, (UrlRequest) p1);
        }
    }
}
