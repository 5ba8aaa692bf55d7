/* Stand-in for cn.sharesdk.sina.weibo.SinaWeibo, a ShareSDK platform (see cn.sharesdk.framework.Platform). */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, "微博", "userID");
    }
}
