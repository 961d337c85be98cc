/*
 * Adapts one of two KChatRoomViewModel error-handling lambdas to ObjectFunction, binding the view
 * model and a callback. Kind 0 routes to the checkText lambda and any other kind to the joinGroup
 * lambda. The invoke argument is cast to Exception.
 */
package unnamed;

import com.cynoza.qkyz.presentation.KChatRoomViewModel;

public final class ChatRoomCallback implements ObjectFunction {
    public final int kind;
    public final KChatRoomViewModel viewModel;
    public final ObjectFunction callback;

    public ChatRoomCallback(KChatRoomViewModel kChatRoomViewModel, ObjectFunction function, int i) {
        this.kind = i;
        this.viewModel = kChatRoomViewModel;
        this.callback = function;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return KChatRoomViewModel.checkText$lambda$9(this.viewModel, this.callback, (Exception) obj);
            default:
                return KChatRoomViewModel.joinGroup$lambda$5(this.viewModel, this.callback, (Exception) obj);
        }
    }
}
