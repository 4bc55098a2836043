// Stand-in for the Qiyu (NIM) message interface (IMMessage): only its attachment is read.
package com.qiyukf.nimlib.sdk.msg.model;

public interface IMMessage {
    /** 自定义消息时是 CustomProductParser 解析出的附件 */
    Object getAttachment();
}
