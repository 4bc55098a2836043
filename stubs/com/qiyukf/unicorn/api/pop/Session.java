// Stand-in for the Qiyu SDK session (Session); no sessions exist here.
package com.qiyukf.unicorn.api.pop;

public class Session {
}
