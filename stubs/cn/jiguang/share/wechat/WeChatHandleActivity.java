package cn.jiguang.share.wechat;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the JShare SDK's WeChat entry: no WeChat here, so it just finishes. */
public class WeChatHandleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
