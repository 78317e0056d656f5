/*
 * Lets the user raise an objection against a carrier order by choosing one or more reasons from a
 * two-column grid, writing an explanation and attaching photos in a single image group.
 * configToolbar reads the order id, order code and objection type from the intent. initData then
 * creates the presenter and asks it for the reason list, which arrives through showObjections.
 * Tapping the add tile runs through location permission, the system location setting and then the
 * photo picker; the picker result starts one upload per new photo. Results come back through
 * showImage, which watermarks the photo off the main thread before addImage shows it, while
 * pendingUploadCount keeps the progress view up until the last result has been handled.
 */
package com.meltenex.ordersmodule.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.adapter.ImageGridAdapter;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageInfoRequest;
import com.meltenex.basemodule.model.ImageTitleBean;
import com.meltenex.basemodule.model.PictureInfo;
import com.meltenex.basemodule.security.Base64Encoder;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.PictureAddressUtils;
import com.meltenex.basemodule.utils.PictureInfoReader;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.utils.WatermarkUtils;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.basemodule.widget.ExpandableGridView;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.adapter.ObjectionAdapter;
import com.meltenex.ordersmodule.contract.ObjectionContract;
import com.meltenex.ordersmodule.model.ObjectionModel;
import com.meltenex.ordersmodule.presenter.ObjectionPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * @Description: 申请异议
 */
public class ObjectionActivity extends BaseActivity<ObjectionPresenter> implements TextWatcher, View.OnClickListener
        , ImageGridAdapter.OnChildClickListener, ObjectionContract.ObjectionView, EasyPermissions.PermissionCallbacks {
    private static final String TAG = OrderDetailActivity.class.getName();
    private EditText contentEditText;
    private TextView lengthTextView;
    private RecyclerView objectionRecyclerView;
    /**
     * Shared with objectionAdapter: showObjections refills it in place and onClick reads each
     * item's selected flag, so it must stay the same instance the adapter was built with.
     */
    private List<ObjectionModel> objectionModels;
    private ObjectionAdapter objectionAdapter;
    private Button submitButton;
    /**
     * Rebuilt from scratch on every submit tap.
     */
    private List<String> selectedReasonKeys;
    private String contentText;
    private String carrierOrderId;
    private String carrierOrderCode;
    private String objectionType;
    private final int permissionRequestCode = 1001;//权限请求
    /**
     * Raised once per upload started in onActivityResult and lowered by each dismissProgress call;
     * the progress view is hidden only when it falls back to zero.
     */
    private int pendingUploadCount;//上传的图片个数
    public ImageGridAdapter imageGridAdapter;
    public ArrayList<ImageTitleBean> imageTitles = new ArrayList<>();
    /**
     * Type 1 marks the add-photo tile; the code checks getType() == 1 at index 0 to tell whether a
     * group shows the tile, and this one instance is what gets reinserted.
     */
    public ImageBean placeholderImage = new ImageBean(1);//占位图
    /**
     * Group whose tile was last tapped, kept across the permission and location settings round
     * trips so openImageSelector opens the picker for that group.
     */
    private int currentPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image group must exist before initGridView builds the adapter over imageTitles, so
        // the default group is added first.
        setupDefaultImageTitle();
        initGridView();
    }

    public int getGridViewId() {
        return R.id.egv_photos;
    }

    protected void initGridView() {
        ExpandableGridView gridView = findViewById(getGridViewId());
        imageGridAdapter = new ImageGridAdapter(this, imageTitles, gridView.getTypedArray(), this);
        gridView.setExpandableGridAdapter(imageGridAdapter);
        gridView.expandAllGroups();
        gridView.setGroupClickable(false);
        gridView.setOnGridItemClickListener(new ExpandableGridView.OnChildItemClickListener() {
            @Override
            public void onChildItemClick(View view, int groupPosition, int childPosition) {
                currentPosition = groupPosition;
                // An empty group gets the placeholder back, so the lookup below has an item to read.
                if (imageTitles.get(groupPosition).getImages().size() <= 0) {
                    imageTitles.get(groupPosition).getImages().add(0, placeholderImage);
                }
                // A type 1 item is the add tile, so a tap on it starts adding photos; a tap on any
                // other tile opens a preview of the group, starting at the tapped image.
                if (imageTitles.get(groupPosition).getImages().get(childPosition).getType() == 1) {
                    //选择照片
                    String[] perms={Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
                    // The watermark carries the address, so both location permissions are needed;
                    // if they are granted the flow goes on to the location service check,
                    // otherwise EasyPermissions asks and onPermissionsGranted resumes the same
                    // flow.
                    if (EasyPermissions.hasPermissions(ObjectionActivity.this, perms)){
                            checkLocationPermission();
                    }else{
                        EasyPermissions.requestPermissions(ObjectionActivity.this, "需要获取地址生成地址水印", permissionRequestCode,perms);
                    }
                } else {
                    //预览图片
                    ImagePreview.newBuilder().setImages(imageTitles.get(groupPosition).getImages()).setCurrentIndex(childPosition).start(ObjectionActivity.this);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 233 is the request code matched for picker results. The location settings screen answers
        // RESULT_CANCELED whatever was changed there, so location turned on there is enough.
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            ArrayList<ImageBean> selectedPhotos = null;
            // The picker reports which group it was opened for; without a POSITION there is no
            // group to update, so the result is dropped.
            int position = -1;
            if (data != null) {
                selectedPhotos = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
                position = data.getIntExtra("POSITION", -1);
            }
            if (position == -1) {
                return;
            }

            // The picker's selection is handed to the group's removeInvalidImage, and the same
            // group object is put back at its own index before the adapter refreshes.
            imageTitles.get(position).removeInvalidImage(selectedPhotos);
            ImageTitleBean imageTitleBean = imageTitles.get(position);
            imageTitles.remove(position);
            imageTitles.add(position, imageTitleBean);
            imageGridAdapter.notifyDataSetChanged();

            if(selectedPhotos != null){
                // Only real photos with no network path are uploaded, and each one raises the
                // progress view and the pending count, so three new photos leave
                // pendingUploadCount at 3 until three dismissProgress calls have run.
                for (ImageBean selectedImage : selectedPhotos) {
                    if (selectedImage.getType() != 1) {
                        if (TextUtils.isEmpty(selectedImage.getNetPath())) {
                            showProgress();
                            pendingUploadCount++;
                            mPresenter.uploadImageWithName(selectedImage, position, carrierOrderId);
                        }
                    }
                }
            }

            // With nothing uploading, no addImage call will follow to restore the add tile, so it
            // is put back here if index 0 is not already the placeholder.
            if (pendingUploadCount == 0) {
                if (imageTitles.get(position).getImages().get(0).getType() != 1) {
                    imageTitles.get(position).getImages().add(0, placeholderImage);
                }
            }
        }else if (requestCode == locationSettingsRequestCode && (resultCode == Activity.RESULT_OK || PictureAddressUtils.isLocationEnabled(mContext))) {
            // The outer check lets in RESULT_OK or location on, so the else below runs only for
            // RESULT_OK with location still off and closes the screen; a cancel with location
            // still off does nothing.
            if(PictureAddressUtils.isLocationEnabled(mContext)){
                openImageSelector();
            }else{
                showMessage("需要打开位置权限才才能添加位置水印");
                finish();
            }
        }
    }
    //检查位置权限是否已打开
    private void checkLocationPermission() {
        // Permission alone is not enough: the device's location service must also be on, otherwise
        // the user is sent to the system settings screen and onActivityResult carries on from
        // there.
        if(!PictureAddressUtils.isLocationEnabled(mContext)){
            showMessage("需要打开位置权限才才能添加位置水印");
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, locationSettingsRequestCode);
        }else{
            openImageSelector();
        }
    }
    //打开拍照或图片选择器
    private void openImageSelector(){
        // The group's current images go in as the starting selection, and setPosition passes the
        // group index that onActivityResult later reads from the POSITION extra.
        PhotoPicker.newBuilder().setMaxCount(AppConfig.getMaxImageCount()).setShowCamera(true).setShowGif(false).setOriginalPhotos(imageTitles.get(currentPosition).getImages()).setPosition(currentPosition).start(ObjectionActivity.this);
    }
    /**
     * Builds the single image group with one add tile; that tile is a fresh ImageBean(1), not
     * placeholderImage, though both are type 1.
     */
    public void setupDefaultImageTitle() {
        ImageTitleBean item = new ImageTitleBean("上传凭证");

        ArrayList<ImageBean> images = new ArrayList<>();
        images.add(new ImageBean(1));
        item.setImages(images);
        imageTitles.add(item);
    }

    @Override
    protected void initView() {
        contentEditText = findViewById(R.id.et_object_content);
        contentEditText.setFilters(new InputFilter[]{emojiFilter});//不支持表情输入
        // The activity itself watches the text so that afterTextChanged can update the
        // remaining-characters counter.
        contentEditText.addTextChangedListener(this);
        lengthTextView = findViewById(R.id.tv_object_content_write_length);
        objectionRecyclerView = findViewById(R.id.rv_objection);
        submitButton = findViewById(R.id.btn_submit_objection);
        submitButton.setOnClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        objectionRecyclerView.setLayoutManager(gridLayoutManager);
        objectionModels = new ArrayList<>();
        // The adapter starts on an empty list, which showObjections fills once the presenter
        // answers.
        objectionAdapter = new ObjectionAdapter(mContext, R.layout.ordersmodul_objection_recycle_item, objectionModels);
        objectionRecyclerView.setAdapter(objectionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initData() {
        super.initData();
        // The presenter is created here, so onClick and onActivityResult depend on initData having
        // run, and objectionType must already have been read from the intent in configToolbar.
        mPresenter = new ObjectionPresenter(this);
        mPresenter.loadObjectionTypes(objectionType);
    }

    @Override
    public void showProgress(boolean show) {
        super.showProgress(show);
    }

    @Override
    public void dismissProgress() {
        // With pendingUploadCount at 2, the first call leaves 1 and returns with the indicator
        // still showing; the second leaves 0 and hides it.
        pendingUploadCount--;
        if (pendingUploadCount > 0) {
            return;
        }
        super.dismissProgress();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_objection;
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        // carrierOrderId goes with each upload and with the submit, carrierOrderCode into the
        // watermark label, and objectionType into the reason query.
        carrierOrderId = getIntent().getStringExtra("carrierOrderId");
        carrierOrderCode = getIntent().getStringExtra("carrierOrderCode");
        objectionType = getIntent().getStringExtra("type");
        config.setBackVisible(true);
        config.setTitle(getString(R.string.ordersmodule_title_objection));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_submit_objection) {
            Log.d(TAG, "datas=" + objectionModels.toString());
            boolean contentRequired = false;
            selectedReasonKeys = new ArrayList<>();
            contentText = contentEditText.getText().toString().trim();
            // Collects the keys of all checked reasons; checking the reason whose key is "10"
            // makes the written explanation mandatory.
            for (ObjectionModel model : objectionModels) {
                if (model.isIsselected()) {
                    String selectReason = model.getKey();
                    selectedReasonKeys.add(selectReason);
                    if ("10".equals(selectReason)) {
                        contentRequired = true;
                    }
                }
            }
            // Submission stops with a message when no reason is checked, or when reason "10" is
            // checked and the trimmed text is empty.
            if (selectedReasonKeys.size() == 0) {
                showMessage(getResources().getString(R.string.ordersmodule_nochoose_reason_tip));
                return;
            }
            if (contentRequired && StringUtils.isEmpty(contentText)) {
                showMessage(getResources().getString(R.string.ordersmodule_nowrite_reason_tip));
                return;
            }
            // Only group 0 is sent, which is the one group setupDefaultImageTitle creates.
            List<ImageInfoRequest> imageInfo = imageTitles.get(0).getImageInfo();
            mPresenter.submitObjectionWithImages(carrierOrderId, selectedReasonKeys, contentText, imageInfo);
        }
    }

    @Override
    public void showObjections(ArrayList<ObjectionModel> models) {
        Log.d("zyx", "zyxgetObjectionType: " + models.toString());
        // The contents of the adapter's own list are replaced rather than the reference, so the
        // adapter sees the new reasons after the notify.
        objectionModels.clear();
        objectionModels.addAll(models);
        objectionAdapter.notifyDataSetChanged();
    }

    @Override
    public void showImage(final ImageBean imageBean, final int position) {
        // Reading picture info, compressing and watermarking run on a worker thread; every UI
        // step, dismissProgress included, is posted back through runOnUiThread.
        if (imageBean != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final PictureInfo pictureInfo = PictureInfoReader.readPictureInfo(imageBean.getLocalPath());
                    // False means the compressed copy could not be loaded as a bitmap; the image
                    // is then left out and the user is asked to pick again, but the pending count
                    // still drops.
                    if (ObjectionActivity.this.addWatermark(imageBean, pictureInfo)) {
                        imageBean.setPictureInfo(pictureInfo);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                addImage(imageBean, position);
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                showMessage("上传图片不存在，请重新选择");
                            }
                        });
                    }
                }
            }).start();
        } else {
            // A null image still counts as a finished upload; addImage returns at once for null.
            dismissProgress();
            addImage(imageBean, position);
        }
    }

    @Override
    public void showLoading() {
        // Reports success, hands RESULT_OK back to the caller and closes the screen.
        showMessage("确认成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the characters left out of 300: with 120 characters typed, the counter reads 180.
        int writingNum = 300 - contentEditText.getText().length();
        lengthTextView.setText(writingNum + "");
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition) {
        // Removes the tapped image; if the group is then below the maximum and does not start with
        // the add tile, the tile goes back at index 0. With a maximum of 9, nine photos and no
        // tile, one deleted, leave eight photos plus the tile.
        if (imageTitles == null) {
            return;
        }

        ImageTitleBean imageTitle = imageTitles.get(groupPosition);
        // A position past the end of the group is ignored.
        if (imageTitle.getImages().size() > childPosition) {
            //从集合删除图片
            imageTitle.getImages().remove(childPosition);
            if (imageTitle.getImages().size() < AppConfig.getMaxImageCount()) {
                if (imageTitle.getImages().size() <= 0 || imageTitle.getImages().get(0).getType() != 1) {
                    imageTitle.getImages().add(0, placeholderImage);
                }
            }
            imageTitles.remove(groupPosition);
            imageTitles.add(groupPosition, imageTitle);
            imageGridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the image, makes sure the add tile is at index 0, and drops the tile if the group
     * then holds more than the maximum. With a maximum of 9, the tile plus eight photos plus one
     * new photo make ten items, so the tile goes and nine photos remain.
     */
    public void addImage(ImageBean imageBean, int position) {
        if (imageBean == null) {
            return;
        }

        //添加图片
        imageTitles.get(position).getImages().add(imageBean);
        if (imageTitles.get(position).getImages().get(0).getType() != 1) {
            //添加占位图
            imageTitles.get(position).getImages().add(0, placeholderImage);
        }
        // By this point index 0 is always the add tile, so removing index 0 never drops a photo.
        if (imageTitles.get(position).getImages().size() > AppConfig.getMaxImageCount()) {
            //如果超出最多显示张数，删除占位图
            imageTitles.get(position).getImages().remove(0);
        }
        imageGridAdapter.notifyDataSetChanged();
    }

    /**
     * Runs on showImage's worker thread. The output file sits under downloadDir and is named from
     * the Base64Encoder encoding of the local path plus .jpg; the compressed copy is written
     * there, loaded back, watermarked with the picture info and the order code label, then saved
     * over itself.
     */
    private boolean addWatermark(ImageBean imageBean, PictureInfo pictureInfo) {
        if (!FileUtils.isFileExists(downloadDir)) {
            Logger.d("Morgan", "创建成功" + FileUtils.createOrExistsDir(new File(downloadDir)));
        }
        String watermarkPath = downloadDir + File.separator + Base64Encoder.encode(imageBean.getLocalPath()) + ".jpg";
        BitmapUtils.compressImage(imageBean.getLocalPath(), watermarkPath, 800);//降低照片质量
        Bitmap bitmap = BitmapUtils.loadBitmap(watermarkPath);
        if (bitmap == null) {
            return false;
        }
        Bitmap waterMark = WatermarkUtils.createWatermarkedBitmap(bitmap, pictureInfo, "运单号："+carrierOrderCode);
        BitmapUtils.saveBitmap(watermarkPath, waterMark);
        // The bean records the watermarked file's path; showImage attaches the picture info
        // afterwards.
        imageBean.setWaterMarkPath(watermarkPath);
        return true;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        switch (requestCode) {
            case permissionRequestCode:
                Toast.makeText(this, "已获取" + perms.toString() + "权限", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "已获取WRITE_EXTERNAL_STORAGE和WRITE_EXTERNAL_STORAGE权限", Toast.LENGTH_SHORT).show();
                break;
        }
        // Whatever the request code, the flow goes on to the location service check once the toast
        // is shown.
        checkLocationPermission();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        //需要将 List<String> perms转换成StringBuffer 去除尾部换行
        StringBuffer permsBuffer = new StringBuffer();
        // Denied permissions are joined one per line and the final newline is cut, for use in the
        // messages below.
        for (String perm : perms) {
            permsBuffer.append(perm + "\n");
        }
        permsBuffer.replace(permsBuffer.length() - 1, permsBuffer.length(), "");
        switch (requestCode) {
            case permissionRequestCode:
                Toast.makeText(this, "已拒绝权限" + perms.get(0), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, "已拒绝WRITE_EXTERNAL_STORAGE和WRITE_EXTERNAL_STORAGE权限" + perms.get(0), Toast.LENGTH_SHORT).show();
                break;
        }
        //当拒绝了该权限时 再次询问是否打开设置
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            Toast.makeText(this, "已拒绝权限" + permsBuffer + "并不再询问", Toast.LENGTH_SHORT).show();
            new AppSettingsDialog.Builder(this).setRationale("此功能需要" + permsBuffer + "权限，否则无法正常使用，是否打开设置").setPositiveButton("是").setNegativeButton("否").build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result so that EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * An InputFilter that returns "" replaces the whole inserted text, so a paste with a single
     * matching character is dropped entirely, while returning null keeps the input unchanged.
     */
    InputFilter emojiFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                showMessage("不支持输入表情");
                return "";
            }
            return null;
        }
    };


    private static final class DecimalLimitWatcher implements TextWatcher {
        public void afterTextChanged(Editable editable) {
            int maxDecimals=2 ;
            String str = editable.toString();
            int dotIndex = str.indexOf(".");
            if (dotIndex < 0)
                return;
            int deleteStart = dotIndex;
            //小数位超出时删除多余的一位
            if ((maxDecimals > 0) && (str.length() - dotIndex - 1 > maxDecimals)) {
                deleteStart = dotIndex + 1 + maxDecimals;
                editable.delete(deleteStart, deleteStart + 1);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Output folder for the watermarked copies; addWatermark creates it when it is missing.
     */
    private String downloadDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/ExampleDownload";
    /**
     * Request code for the location settings screen, matched in onActivityResult.
     */
    private int locationSettingsRequestCode = 2002;

}
