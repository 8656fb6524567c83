package cn.jiguang.share.weibo;

/** Stand-in for the JShare SDK's SinaWeibo platform: its name. */
public class SinaWeibo {

    public static final String Name = "SinaWeibo";
}
