/*
 * Holds the state attached to an image while it loads asynchronously: its name, whether to display
 * it on arrival, whether the network fetch has finished, and the handler to notify. The fields are
 * public and also have accessors, and both reach the same state. sendGetBitmapHandleMessage needs
 * the handler passed at construction.
 */
package com.selnotor.businessrun.util.imageloder;

import android.os.Handler;

/****
 * 图片异步加载时的图片标签信息实体类（自定义的）
 */
public class CustomTagInfo {

    /**
     * 是否直接显示图像
     */
    public boolean autoShow = true;
    /**
     * 图像名字
     */
    public String imageName;

    /**
     * 是否获取网络获取完毕
     */
    public boolean getNetBitmapFinish;

    /**
     * 获取网络图片时的handler
     */
    public Handler mHandler;


    /**
     * 带有参数的构造方法
     */
    public CustomTagInfo(Handler handler, boolean autoShow, String imageName) {
        super();
        this.autoShow = autoShow;
        this.imageName = imageName;
        this.mHandler = handler;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * 发送获取bitmap的handler消息
     */
    public void sendGetBitmapHandleMessage() {
        // Sends only the what code 819 with no data, so the receiving handler must check that
        // code. A null handler throws NullPointerException here.
        mHandler.sendEmptyMessage(819);
    }

    public boolean isGetNetBitmapFinish() {
        return getNetBitmapFinish;
    }

    public void setGetNetBitmapFinish(boolean getNetBitmapFinish) {
        this.getNetBitmapFinish = getNetBitmapFinish;
    }

    public boolean isAutoShow() {
        return autoShow;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }
}
