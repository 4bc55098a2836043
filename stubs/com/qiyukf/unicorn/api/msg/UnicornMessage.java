// Stand-in for the Qiyu SDK message (UnicornMessage); no messages exist here.
package com.qiyukf.unicorn.api.msg;

public class UnicornMessage {
}
