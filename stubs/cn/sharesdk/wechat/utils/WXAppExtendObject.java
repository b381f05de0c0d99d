// Stand-in for WeChat's app-extend payload: the extra info a WeChat message carries for the app.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
