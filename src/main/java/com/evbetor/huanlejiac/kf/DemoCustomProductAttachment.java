/*
 * Attachment for a custom product message. It passes the raw content to the superclass and keeps a
 * second string, which is set afterwards by the parser in this package and read by the message
 * view holder.
 */
package com.evbetor.huanlejiac.kf;

import com.qiyukf.unicorn.api.msg.attachment.UnicornAttachmentBase;

public class DemoCustomProductAttachment extends UnicornAttachmentBase {

    private String customProductString;

    public DemoCustomProductAttachment(String content) {

        super(content);
    }

    public String getCustomProductString() {
        return customProductString;
    }

    public void setCustomProductString(String customProductString) {
        this.customProductString = customProductString;
    }
}
