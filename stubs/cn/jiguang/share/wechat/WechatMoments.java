package cn.jiguang.share.wechat;

/** Stand-in for the JShare SDK's WechatMoments platform: its name. */
public class WechatMoments {

    public static final String Name = "WechatMoments";
}
