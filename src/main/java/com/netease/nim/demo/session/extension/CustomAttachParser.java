/*
 * Acts as the parser for custom message attachments. The whole JSON text is parsed once, the type
 * field picks the attachment class, and only the nested data object is handed on so that class can
 * read its own fields.
 */
package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Reads a custom attachment as CustomAttachment.toJson writes it, {"type": type, "data": {...}}.
 * Of the types only links (5) are known; any other gives no attachment.
 */
public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        JSONObject object = JSON.parseObject(attach);
        if (object.getIntValue("type") != 5) {
            return null;
        }
        LinkAttachment attachment = new LinkAttachment();
        attachment.fromJson(object.getJSONObject("data"));
        return attachment;
    }
}
