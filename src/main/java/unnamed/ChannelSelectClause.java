/*
 * Captures a BufferedChannel, a SelectInstance and an element so that a later three-argument call
 * can pass them, along with its own arguments (the first cast to Throwable, the third to fn), to
 * the channel's static a.
 */
package unnamed;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.selects.SelectInstance;

public final class ChannelSelectClause implements s20 {
    public final BufferedChannel channel;
    public final Object element;
    public final SelectInstance selectInstance;

    public ChannelSelectClause(BufferedChannel bufferedChannel, SelectInstance selectInstance, Object obj) {
        this.element = obj;
        this.channel = bufferedChannel;
        this.selectInstance = selectInstance;
    }

    @Override // unnamed.s20
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return BufferedChannel.a(this.element, this.channel, this.selectInstance, (Throwable) obj, obj2, (fn) obj3);
    }
}
