package cn.jiguang.share.wechat;

/** Stand-in for the JShare SDK's Wechat platform: its name. */
public class Wechat {

    public static final String Name = "Wechat";
}
