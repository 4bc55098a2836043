// Stand-in for the Qiyu SDK session manager (POPManager): the session list is always empty.
package com.qiyukf.unicorn.api.pop;

import java.util.ArrayList;
import java.util.List;

public class POPManager {
    private POPManager() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static List<Session> getSessionList() {
        return new ArrayList<>();
    }
}
