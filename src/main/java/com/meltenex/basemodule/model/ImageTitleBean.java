package com.meltenex.basemodule.model;

import android.text.TextUtils;

import com.meltenex.basemodule.model.order_model.BillInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One titled group of the upload grid. Its images may start with the add tile (type 1), which is
 * never sent.
 */
public class ImageTitleBean {
    private String label;
    private boolean notNull;
    private ArrayList<ImageBean> images = new ArrayList<>();

    public ImageTitleBean(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public ArrayList<ImageBean> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageBean> images) {
        this.images = images;
    }

    /**
     * Drops the images the picker no longer returns as selected; the add tile stays.
     */
    public void removeInvalidImage(List<ImageBean> selected) {
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).getType() != 1 && !selected.contains(images.get(i))) {
                images.remove(i);
            }
        }
    }

    public List<String> getNetPaths() {
        List<String> paths = new ArrayList<>();
        for (ImageBean image : images) {
            if (image.getType() != 1) {
                paths.add(image.getNetPath());
            }
        }
        return paths;
    }

    public List<ImageInfoRequest> getImageInfo() {
        List<ImageInfoRequest> infos = new ArrayList<>();
        for (ImageBean image : images) {
            if (image.getType() != 1) {
                infos.add(new ImageInfoRequest(image));
            }
        }
        return infos;
    }

    /**
     * The group's images as bills: one that is already on the order (same path in billInfos,
     * which may be null) keeps its bill id, a new upload has none.
     */
    public List<BillInfo> getUploadBeans(List<BillInfo> billInfos) {
        List<BillInfo> bills = new ArrayList<>();
        for (ImageBean image : images) {
            if (image.getType() == 1) {
                continue;
            }
            String id = null;
            if (billInfos != null) {
                for (BillInfo info : billInfos) {
                    if (TextUtils.equals(info.getBillPath(), image.getNetPath())) {
                        id = info.getId();
                    }
                }
            }
            bills.add(new BillInfo(id, image.getNetPath()));
        }
        return bills;
    }
}
