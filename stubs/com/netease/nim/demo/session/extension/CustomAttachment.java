package com.netease.nim.demo.session.extension;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/** Stand-in for the chat demo: a custom attachment, written as {"type": type, "data": packData()}. */
public abstract class CustomAttachment implements MsgAttachment {
    private final int type;

    protected CustomAttachment(int type) {
        this.type = type;
    }

    /** Reads the "data" object of an attachment written by toJson. */
    public void fromJson(JSONObject data) {
        parseData(data);
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        json.put("type", type);
        json.put("data", packData());
        return json.toJSONString();
    }

    protected abstract void parseData(JSONObject data);

    protected abstract JSONObject packData();
}
