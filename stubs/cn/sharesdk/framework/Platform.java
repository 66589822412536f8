/*
 * Stand-in for ShareSDK's Platform (not served by any registry). The share targets are apps on the
 * device, and this host has none: share() reports onError to the listener, with a
 * WechatClientNotExistException for the WeChat platforms, as the SDK does on a device without WeChat.
 */
package cn.sharesdk.framework;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_EMOJI = 9;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The params are never read, and onComplete and onCancel are never called: every share ends in
     * onError, or in nothing if no listener is set.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, name.startsWith("Wechat")
                    ? new WechatClientNotExistException() : new Exception(name + " client is not installed"));
        }
    }

    /** What to share: the image (by URL or path), texts, link and share type. */
    public static class ShareParams {
        private String imageUrl;
        private String imagePath;
        private int shareType;
        private String title;
        private String text;
        private String url;
        private String titleUrl;

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }
    }
}
