// Stand-in for the RongCloud IM library's io.rong.message.CommandNotificationMessage: a command
// notice with a name and a data string.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class CommandNotificationMessage extends MessageContent {
    private String name;
    private String data;

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getObjectName() {
        return "RC:CmdNtf";
    }
}
