/*
 * Holds the server endpoints as string constants, all built by concatenation from one base. API
 * appends api/ to BASE_URL, and each endpoint appends its own path segment to API. BASE_URL comes
 * from System.getProperty, so it and every constant built from it are not compile-time constants.
 * They are evaluated once, when the class is initialized, which means the property must be set
 * before any of these fields is first read.
 */
package com.evbetor.huanlejiac.util.net;

/**
 * 服务器地址与接口。服务器地址是一个设置（系统属性 server.url），默认指向本机的回环地址。
 */
public class NetConfig {
    /**
     * A value for server.url must end with a slash because API is joined by plain concatenation. A
     * base without the trailing slash runs straight into api/ and breaks every endpoint path.
     */
    public static final String BASE_URL = System.getProperty("server.url", "http://127.0.0.1:18080/");
    /**
     * Every endpoint below depends on this prefix, so changing it moves all API paths at once
     * while PLANBOOK_URL stays at the base root.
     */
    private static final String API = BASE_URL + "api/";

    //图片缩略图参数，拼在图片地址后
    public static final String COMPRESS_URL = "?s=1";
    //方案书 H5 页面
    public static final String PLANBOOK_URL = BASE_URL + "planbook.html";
    //微信开放平台（占位值）
    public static final String WX_APPID = "wx0000000000000000";
    public static final String WX_SECRET = "00000000000000000000000000000000";

    /**
     * Each endpoint is API followed by its own name as the last path segment. For example,
     * ADD_ADDR ends in api/add_addr. The text after api/ is sent exactly as written, so the server
     * route must match it character for character.
     */
    public static final String ADD_ADDR = API + "add_addr";
    public static final String ADD_CART = API + "add_cart";
    public static final String ADD_FAVOR = API + "add_favor";
    public static final String ADD_HISTORY = API + "add_history";
    public static final String ADD_MAT_COMMENT = API + "add_mat_comment";
    public static final String ADD_MAT_LIKE = API + "add_mat_like";
    public static final String ADD_MY_LP = API + "add_my_lp";
    public static final String ADD_ORDER = API + "add_order";
    public static final String ADD_WX = API + "add_wx";
    public static final String ADD_WXCARD = API + "add_wxcard";
    public static final String CHECK_BIND_PHONE = API + "check_bind_phone";
    public static final String DELETE_ADDR = API + "delete_addr";
    public static final String DELETE_HISTORY = API + "delete_history";
    public static final String DEL_MAT_COMMENT = API + "del_mat_comment";
    public static final String DEL_MAT_LIKE = API + "del_mat_like";
    public static final String FIND_ADDR_LIST = API + "find_addr_list";
    public static final String FIND_BRAND_LIST = API + "find_brand_list";
    public static final String FIND_CART_LIST = API + "find_cart_list";
    public static final String FIND_COINBY_MONTH = API + "find_coinby_month";
    public static final String FIND_COMMENT_LIST = API + "find_comment_list";
    public static final String FIND_COUPON_LIST = API + "find_coupon_list";
    public static final String FIND_DETAIL = API + "find_detail";
    public static final String FIND_DETAIL_BYID = API + "find_detail_byid";
    public static final String FIND_FAVOR_PROG_LIST = API + "find_favor_prog_list";
    public static final String FIND_GOODS_LIST = API + "find_goods_list";
    public static final String FIND_HISTORY = API + "find_history";
    public static final String FIND_HOST_BRAND_LIST = API + "find_host_brand_list";
    /**
     * Unlike its neighbours this constant name mixes case, but the path segment it builds is all
     * lower case.
     */
    public static final String FIND_House_LIST = API + "find_house_list";
    public static final String FIND_ISFAVOR = API + "find_isfavor";
    public static final String FIND_LPLIST = API + "find_lplist";
    public static final String FIND_MENU_LIST = API + "find_menu_list";
    public static final String FIND_MONTH_COINBY_DETAIL = API + "find_month_coinby_detail";
    public static final String FIND_MY_LPLIST = API + "find_my_lplist";
    public static final String FIND_MY_SIGN = API + "find_my_sign";
    public static final String FIND_MY_SIGN_LIST = API + "find_my_sign_list";
    public static final String FIND_MY_TASK = API + "find_my_task";
    public static final String FIND_NEWS_INFO = API + "find_news_info";
    public static final String FIND_NEWS_LIST = API + "find_news_list";
    public static final String FIND_PORDER_DEATIL = API + "find_porder_deatil";
    public static final String FIND_PORDER_LIST = API + "find_porder_list";
    public static final String FIND_PROGINFO = API + "find_proginfo";
    public static final String FIND_PROG_GOODS = API + "find_prog_goods";
    public static final String FIND_PROG_LIST = API + "find_prog_list";
    public static final String FIND_PROG_NEWS_INFO = API + "find_prog_news_info";
    public static final String FIND_PROG_NEWS_LIST = API + "find_prog_news_list";
    public static final String FIND_SYSTEM_MSG = API + "find_system_msg";
    public static final String FIND_TOP_NEWS_LIST = API + "find_top_news_list";
    public static final String FIND_USERINFO = API + "find_userinfo";
    public static final String FIND_VERLATEST = API + "find_verlatest";
    public static final String FIND_VIP_INFO = API + "find_vip_info";
    public static final String FIND_WORLD_LIST = API + "find_world_list";
    public static final String FIND_ZXLOG_INFO = API + "find_zxlog_info";
    public static final String FIND_ZXLOG_LIST = API + "find_zxlog_list";
    public static final String GET_SMS = API + "get_sms";
    public static final String HOMEPAGE = API + "homepage";
    public static final String INSERT_KFMSG = API + "insert_kfmsg";
    public static final String LOGOUT = API + "logout";
    public static final String MALL_PAY = API + "mall_pay";
    public static final String MALL_REVIP_PAY = API + "mall_revip_pay";
    public static final String MALL_SUPPERVIP_PAY = API + "mall_suppervip_pay";
    public static final String MALL_VIP_PAY = API + "mall_vip_pay";
    public static final String MY_INVITE_INFO = API + "my_invite_info";
    public static final String MY_LP_UPDATE = API + "my_lp_update";
    public static final String PHONE_LOGIN = API + "phone_login";
    public static final String PROG_COMMENT = API + "prog_comment";
    public static final String PROG_LIKE = API + "prog_like";
    public static final String REMOVE_CART = API + "remove_cart";
    public static final String REMOVE_FAVOR_LIST = API + "remove_favor_list";
    public static final String SAVE_SHARE_BY_COIN = API + "save_share_by_coin";
    public static final String SAVE_SIGN = API + "save_sign";
    public static final String SUB_ONECAET_ORDER = API + "sub_onecaet_order";
    public static final String SUB_ORDER = API + "sub_order";
    public static final String UPDATE_ADDR = API + "update_addr";
    public static final String UPDATE_MALL = API + "update_mall";
    public static final String UPDATE_MSG_STATUS = API + "update_msg_status";
    public static final String UPDATE_PHONE = API + "update_phone";
    public static final String UPDATE_PORDER = API + "update_porder";
    public static final String UPDATE_WXCARD = API + "update_wxcard";
    public static final String UP_LOAD = API + "up_load";
    public static final String WX_LOGIN = API + "wx_login";

    /**
     * Throwing, rather than only being private, also blocks instantiation through reflection and
     * from inside the class itself.
     */
    private NetConfig() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }
}
