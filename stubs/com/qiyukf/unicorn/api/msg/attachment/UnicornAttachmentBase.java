// Stand-in for the Qiyu SDK message attachment base (UnicornAttachmentBase).
package com.qiyukf.unicorn.api.msg.attachment;

public class UnicornAttachmentBase {
    private final String content;

    public UnicornAttachmentBase(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
