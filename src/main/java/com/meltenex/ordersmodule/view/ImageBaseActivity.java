/*
 * Base screen for grouped image grids: users add photos to a group through a picker that needs
 * location permission and device location turned on, preview a group's images, delete entries, and
 * upload newly picked images through the presenter. Subclasses supply the layout and the grid view
 * id, and onCreate builds the grid after the layout is set. A group's image list can hold the
 * shared add-button entry (type 1) at index 0, and the add, delete and picker-result paths insert
 * or remove it to keep it first. selectedGroup carries the tapped group across the permission,
 * settings and picker round trips, and pendingUploads counts uploads so the progress indicator
 * closes after the last one.
 */
package com.meltenex.ordersmodule.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.adapter.ImageGridAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageTitleBean;
import com.meltenex.basemodule.utils.PictureAddressUtils;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.basemodule.widget.ExpandableGridView;
import com.meltenex.ordersmodule.contract.ImageUploadContract;
import com.meltenex.ordersmodule.presenter.OrderStatusPresenter;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class ImageBaseActivity extends BaseActivity<OrderStatusPresenter> implements ImageGridAdapter
        .OnChildClickListener, ImageUploadContract.ImageUploadView, EasyPermissions.PermissionCallbacks {
    /**
     * A final field with a constant initializer is a compile-time constant, which lets the
     * permission callbacks use it as a switch case label.
     */
    private final int permissionRequestCode = 1001;
    public ArrayList<ImageTitleBean> imageTitleBeans = new ArrayList<>();
    /**
     * One instance is shared by every group, and its type 1 is what the click handler and the
     * insertion checks test for.
     */
    public ImageBean addButtonBean = new ImageBean(1);
    private int selectedGroup;//当前选中的组id
    private int settingsRequestCode = 2002;//打开设置界面的请求码
    public ImageGridAdapter gridAdapter;
    /**
     * Incremented for each upload started in onActivityResult and decremented in dismissProgress.
     */
    private int pendingUploads;//剩余未上传的图片数

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initGridView, because findViewById looks the grid up inside
        // it.
        setContentLayout();
        initGridView();
    }

    @IdRes
    public abstract int getGridViewId();

    public abstract void setContentLayout();

    protected void initGridView() {
        ExpandableGridView expandableGridView = findViewById(getGridViewId());
        // This activity is passed as the adapter's OnChildClickListener, so onChildClick below
        // handles those callbacks.
        expandableGridView.setExpandableGridAdapter(gridAdapter = new ImageGridAdapter(this, imageTitleBeans,
                expandableGridView.getTypedArray(), this));
        expandableGridView.expandAllGroups();
        expandableGridView.setGroupClickable(false);
        expandableGridView.setOnGridItemClickListener(new ExpandableGridView.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int groupPosition, int childPosition) {
                // Stored before the permission and settings flows because openPhotoPicker reads it
                // later, after those asynchronous steps.
                selectedGroup = groupPosition;
                // An empty group gets the add button first, so tapping position 0 in it resolves
                // to the add button on the next line.
                if (imageTitleBeans.get(groupPosition).getImages().size() <= 0)
                    imageTitleBeans.get(groupPosition).getImages().add(0, addButtonBean);
                if (imageTitleBeans.get(groupPosition).getImages().get(childPosition).getType() == 1) {//选择图片
                    String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                            .ACCESS_COARSE_LOCATION};
                    // Both location permissions are needed because picked photos get an address
                    // watermark; once granted, EasyPermissions calls onPermissionsGranted, which
                    // continues to ensureLocationThenPick.
                    if (EasyPermissions.hasPermissions(ImageBaseActivity.this, perms)) {
                        ensureLocationThenPick();
                    } else {
                        EasyPermissions.requestPermissions(ImageBaseActivity.this, "需要获取地址生成地址水印",
                                permissionRequestCode, perms);
                    }
                } else {
                    // Any entry that is not the add button opens a preview of the whole group
                    // list, starting at the tapped index.
                    ImagePreview.newBuilder()
                            .setImages(imageTitleBeans.get(groupPosition).getImages())//图片集合
                            .setCurrentIndex(childPosition)//初始化展示位置
                            .start(ImageBaseActivity.this);
                }
            }
        });
    }

    private void openPhotoPicker() {
        // The group index is passed as the position, and onActivityResult reads the target group
        // back from the POSITION extra.
        PhotoPicker.newBuilder()
                .setMaxCount(AppConfig.getMaxImageCount())
                .setPreviewEnabled(true)//是否可以点击放大看大图
                .setShowCamera(false)//是否显示拍照
                .setOriginalPhotos(imageTitleBeans.get(selectedGroup).getImages())//已选中的照片地址
                .setPosition(selectedGroup)
                .start(ImageBaseActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            //处理添加图片事件
            List<ImageBean> photos = null;
            // Stays -1 when data is null or the extra is missing, and the method then returns
            // without changes.
            int groupId = -1;
            if (data != null) {
                photos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                groupId = data.getIntExtra("POSITION", -1);
            }
            if (groupId == -1)//没有组，不能修改
                return;

            imageTitleBeans.get(groupId).removeInvalidImage(photos);//移除无效图片

            //移除后放回原位置，达到刷新的效果
            ImageTitleBean temp = imageTitleBeans.get(groupId);
            // Removing and re-inserting the same group object at the same index leaves the list
            // unchanged.
            imageTitleBeans.remove(groupId);
            imageTitleBeans.add(groupId, temp);
            gridAdapter.notifyDataSetChanged();

            if (photos != null)
                for (ImageBean tempImage : photos) {
                    // Only entries that are not the add button and have no network path yet are
                    // uploaded; each one shows progress and raises pendingUploads.
                    if (tempImage.getType() != 1 && TextUtils.isEmpty(tempImage.getNetPath())) {
                        showProgress();
                        pendingUploads++;
                        mPresenter.uploadImage(tempImage, groupId);
                    }
                }
            // When no upload is pending, the add button is put back at the front if it is missing,
            // for example when every returned photo already has a network path.
            if (pendingUploads == 0 && imageTitleBeans.get(groupId).getImages().get(0).getType() != 1) {
                imageTitleBeans.get(groupId).getImages().add(0, addButtonBean);
            }
        } else if (requestCode == settingsRequestCode && (resultCode == Activity.RESULT_OK || PictureAddressUtils.isLocationEnabled(mContext))) {
            //从设置界面返回 (the settings screen answers RESULT_CANCELED, so location turned on there is enough)
            if (PictureAddressUtils.isLocationEnabled(mContext)) {
                openPhotoPicker();
            } else {
                // Reached when the user returns from settings with location still off; the screen
                // closes instead of opening the picker.
                showMessage("需要打开位置权限才才能添加位置水印");
                finish();
            }
        }
    }

    @Override
    public void dismissProgress() {
        // Counts down once per call: with three uploads started, the first two calls only
        // decrement (3 to 2 to 1), and the third reaches 0 and closes the progress indicator.
        pendingUploads--;
        if (pendingUploads <= 0) super.dismissProgress();
    }

    @Override
    public void onChildClick(int groupId, int childId) {
        if (imageTitleBeans == null) return;
        ImageTitleBean temp = imageTitleBeans.get(groupId);
        // An index past the end of the list is ignored and nothing is refreshed.
        if (temp.getImages().size() > childId) {
            temp.getImages().remove(childId);
        } else {
            return;
        }
        // The add button returns at the front when the group is below the maximum and doesn't
        // already start with it; with a maximum of 9, deleting one of 9 photos leaves 8, and the
        // button makes 9 entries.
        if (temp.getImages().size() < AppConfig.getMaxImageCount() && !(temp.getImages().size() > 0 && temp
                .getImages().get(0).getType() == 1))
            temp.getImages().add(0, addButtonBean);//加到第一个
        imageTitleBeans.remove(groupId);
        imageTitleBeans.add(groupId, temp);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * With a maximum of 9, a group holding the button plus 8 photos reaches 10 entries when a
     * ninth photo is appended, so the button at index 0 is removed.
     */
    public void addImage(ImageBean bean, int groupId) {
        if (bean == null) return;
        imageTitleBeans.get(groupId).getImages().add(bean);
        if (imageTitleBeans.get(groupId).getImages().get(0).getType() != 1) {//没有添加按钮按钮
            imageTitleBeans.get(groupId).getImages().add(0, addButtonBean);
        }
        if (imageTitleBeans.get(groupId).getImages().size() > AppConfig.getMaxImageCount()) {//超过规定数量
            imageTitleBeans.get(groupId).getImages().remove(0);//移除添加按钮
        }
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {
        super.initData();
        // onActivityResult calls uploadImage on mPresenter, which is assigned here.
        this.mPresenter = new OrderStatusPresenter(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Both known codes only show a toast; for any request code, the flow then continues to the
        // location check and the picker.
        switch (requestCode) {
            case 2: {
                Toast.makeText(this, "已获取WRITE_EXTERNAL_STORAGE和WRITE_EXTERNAL_STORAGE权限", Toast.LENGTH_SHORT)
                        .show();
                break;
            }
            case permissionRequestCode: {
                Toast.makeText(this, "已获取" + perms.toString() + "权限", Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
        ensureLocationThenPick();
    }

    /**
     * If location services are off, the system location settings open with settingsRequestCode,
     * and the flow resumes in onActivityResult; otherwise the picker opens directly.
     */
    private void ensureLocationThenPick() {
        if (!PictureAddressUtils.isLocationEnabled(mContext)) {
            showMessage("需要打开位置权限才才能添加位置水印");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, settingsRequestCode);
        } else {
            openPhotoPicker();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Builds a newline-separated list of the denied permissions and then trims the trailing
        // newline, so "A\nB\n" becomes "A\nB".
        StringBuffer stringBuffer = new StringBuffer();
        for (String per : perms) {
            stringBuffer.append(per);
            stringBuffer.append("\n");
        }
        stringBuffer.replace(stringBuffer.length() - 1, stringBuffer.length(), "");

        switch (requestCode) {
            case 2: {
                Toast.makeText(this, "已拒绝WRITE_EXTERNAL_STORAGE和WRITE_EXTERNAL_STORAGE权限" + perms
                        .get(0), Toast.LENGTH_SHORT).show();
                break;
            }
            case permissionRequestCode: {
                Toast.makeText(this, "已拒绝权限" + perms.get(0), Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
        // Check whether the user denied any permissions and checked "NEVER ASK AGAIN."
        // This will display a dialog directing them to enable the permission in app settings.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "已拒绝权限" + stringBuffer + "并不再询问", Toast.LENGTH_SHORT).show();
            new AppSettingsDialog.Builder(this).setRationale("此功能需要" + stringBuffer + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("否")
                    .build().show();
        }
    }
}
