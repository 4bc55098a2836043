// Stand-in for the Qiyu SDK product message parser interface (CustomProductParser).
package com.qiyukf.unicorn.api.msg.attachment;

public interface CustomProductParser {
    UnicornAttachmentBase parseCustomProduct(String content);
}
