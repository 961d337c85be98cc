// Stand-in for RongCloud IMLib (not served by the registry): the core error codes the app tests for.
package io.rong.imlib;

public interface IRongCoreEnum {
    enum CoreErrorCode {
        FORBIDDEN_IN_CHATROOM(23408), KICKED_FROM_CHATROOM(23409);

        private final int value;

        CoreErrorCode(int value) { this.value = value; }

        public int getValue() { return value; }
    }
}
