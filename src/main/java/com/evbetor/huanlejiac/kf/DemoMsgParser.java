/*
 * Turns raw custom-product message content into a DemoCustomProductAttachment. It pulls the
 * productCustomField string out of the JSON so the view holder can parse it later. One lazily
 * created instance is shared through getInstance.
 */
package com.evbetor.huanlejiac.kf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.qiyukf.unicorn.api.msg.attachment.CustomProductParser;
import com.qiyukf.unicorn.api.msg.attachment.UnicornAttachmentBase;

public class DemoMsgParser implements CustomProductParser {

    private static DemoMsgParser instance = null;

    public static DemoMsgParser getInstance() {
        // The instance is created on the first call and reused after that.
        if (instance == null) {
            instance = new DemoMsgParser();
        }
        return instance;
    }

    private DemoMsgParser() {

    }

    @Override
    public UnicornAttachmentBase parseCustomProduct(String content) {

        DemoCustomProductAttachment  attachment =
                new DemoCustomProductAttachment (content);

        try {
            // Invalid JSON is caught and printed, and it leaves the stored string null. A missing
            // field also gives null, and in both cases the holder hides every section.
            JSONObject json = JSON.parseObject(content);
            String productCustomField = json.getString("productCustomField");
            attachment.setCustomProductString(productCustomField);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The attachment is returned even when parsing failed, holding the raw content.
        return attachment;
    }
}
