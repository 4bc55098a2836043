// Stand-in for the Qiyu SDK "request a staff member" event (RequestStaffEntry).
package com.qiyukf.unicorn.api.event.entry;

public class RequestStaffEntry {
}
