package cn.jiguang.share.qqmodel;

/** Stand-in for the JShare SDK's QZone platform: its name. */
public class QZone {

    public static final String Name = "QZone";
}
