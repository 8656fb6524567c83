/*
 * All behaviour comes from the inherited WeChat share-handling activity.
 */
package bar.foo.hjl.activity;

import cn.jiguang.share.wechat.WeChatHandleActivity;

public class WXEntryActivity extends WeChatHandleActivity {
}
