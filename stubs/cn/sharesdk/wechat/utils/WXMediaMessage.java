// Stand-in for the WeChat message type ShareSDK hands to WechatHandlerActivity.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    /** The payload of a message, e.g. WXAppExtendObject. */
    public interface IMediaObject {
    }
}
