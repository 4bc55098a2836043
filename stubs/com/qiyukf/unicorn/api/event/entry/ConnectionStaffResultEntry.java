// Stand-in for the Qiyu SDK staff-connection result event (ConnectionStaffResultEntry).
package com.qiyukf.unicorn.api.event.entry;

public class ConnectionStaffResultEntry {
    private final int code;

    public ConnectionStaffResultEntry(int code) {
        this.code = code;
    }

    /** 200、201 为分配到客服，其他为没有 */
    public int getCode() {
        return code;
    }
}
