package com.meltenex.basemodule.model;

/**
 * An uploaded photo as sent with a form: its server id and address, and where and when it was
 * taken (empty when it carries no PictureInfo).
 */
public class ImageInfoRequest {
    private String picId;
    private String picPath;
    private String picAddress;
    private String picDate;
    private String picTime;
    private String picWeek;

    public ImageInfoRequest(ImageBean image) {
        picId = image.getId();
        picPath = image.getNetPath();
        PictureInfo info = image.getPictureInfo();
        if (info != null) {
            picAddress = info.getPicAddress();
            picDate = info.getPicDate();
            picTime = info.getPicTime();
            picWeek = info.getPicWeek();
        }
    }

    public String getPicId() {
        return picId;
    }
}
