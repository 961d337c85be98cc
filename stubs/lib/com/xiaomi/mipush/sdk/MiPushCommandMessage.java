package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the Xiaomi push SDK (not served by the registry): the result of a command such as "register"
// (result code 0 on success; the register command's first argument is the registration id).
public class MiPushCommandMessage implements Serializable {
    private final String command;
    private final long resultCode;
    private final ArrayList<String> arguments;

    public MiPushCommandMessage(String command, long resultCode, List<String> arguments) {
        this.command = command;
        this.resultCode = resultCode;
        this.arguments = new ArrayList<>(arguments);
    }

    public String getCommand() { return command; }

    public long getResultCode() { return resultCode; }

    public List<String> getCommandArguments() { return arguments; }
}
