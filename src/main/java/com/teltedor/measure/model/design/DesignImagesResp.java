/*
 * Wraps an images string. The inner classes describe design pictures as HD images, a plan, and
 * whole-house and per-room panoramas, each image a thumbnail plus url.
 */
package com.teltedor.measure.model.design;

import java.util.ArrayList;

/**
 * @Desc 设计图合集
 */
public class DesignImagesResp {

    public String images;

    public class DesignPic{
        public ArrayList<ImageData> hds;//高清效果图
        public ImageData plan;//平面图
        public ArrayList<ImageData> panoramas;//整屋全景效果图
        public ArrayList<ImageData> room_panoramas;//房间全景效果图

    }

    public class ImageData{
        public String thumbnail;
        public String url;
    }

}
