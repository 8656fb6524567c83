package cn.jiguang.share.android.api;

/** Stand-in for the JShare SDK's platform: the name a share went to. */
public class Platform {

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
