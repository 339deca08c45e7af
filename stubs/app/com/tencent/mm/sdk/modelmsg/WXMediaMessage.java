// Stand-in for the WeChat SDK (not served): a shared message, its texts, thumbnail and payload.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /** The payload of a message: a web page or an image. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;
}
