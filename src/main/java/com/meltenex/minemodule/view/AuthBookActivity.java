/*
 * Lets the user pick one photo of an authorization document, upload it, and submit the uploaded
 * URL through the presenter. A qualification record is passed in through Hawk storage and deleted
 * at once; when it is absent, the presenter loads it. Its audit and road-license statuses decide
 * both the button label and which submit call is made. Tapping the image opens the photo picker
 * when nothing is uploaded yet, or otherwise previews the picked image with a watermark. The
 * picked photo is compressed to a cache file and uploaded; showAuthBookImage then records the URL
 * and moves to STATE_UPLOADED, while clearImage, also used by the delete icon, resets everything.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.ImageLoader;
import com.meltenex.basemodule.utils.ImageViewUtils;
import com.meltenex.basemodule.utils.StringUtils;
import com.meltenex.basemodule.view.ImagePreview;
import com.meltenex.basemodule.view.PhotoPicker;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.RoadPermitContract.AuthBookView;
import com.meltenex.minemodule.listener.WatermarkImageListener;
import com.meltenex.minemodule.presenter.RoadPermitPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AuthBookActivity extends BaseActivity<RoadPermitPresenter> implements View.OnClickListener, AuthBookView {
    private final static String TAG = "AuthBookActivity";
    /**
     * Only STATE_UPLOADED lets the confirm button submit. It is set when showAuthBookImage
     * receives a non-empty path, and dropped when the image is deleted.
     */
    private final static int STATE_EMPTY = 0;
    private final static int STATE_PICKED = 1;
    private final static int STATE_UPLOADED = 2;

    private ImageView authBookImage;
    private TextView checkAuthBookView;
    private Button confirmButton;
    private QualificationInfoModel qualificationInfo;
    /**
     * Empty or null until an upload succeeds; whether it is empty decides if tapping the image
     * picks a new photo or previews the current one.
     */
    private String uploadedUrl;
    private int state = STATE_EMPTY;
    private String localImagePath;
    private ImageBean selectedImage;
    private ImageView deleteImage;


    private Button nextButton;


    @Override
    protected void initView() {
        checkAuthBookView = findViewById(R.id.tv_check_auth_book);
        authBookImage = findViewById(R.id.iv_auth_book);
        deleteImage = findViewById(R.id.iv_auth_book_delete);
        confirmButton = findViewById(R.id.btn_confirm);
        authBookImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        checkAuthBookView.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_auth_book;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbar) {
        // The record is read once and removed from Hawk, so a later visit does not reuse it; when
        // nothing is stored it is null and initData fetches it instead.
        qualificationInfo = Hawk.get("qualificationKey");
        Hawk.delete("qualificationKey");
        toolbar.setTitle(getString(R.string.title_book_auth));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_auth_book) {
            if (TextUtils.isEmpty(uploadedUrl)) {
                // Fixed target path for the compressed copy, so each new pick overwrites the
                // previous file.
                localImagePath = FileUtils.getCacheDirectory() + File.separator + "authbook.jpg";
                state = STATE_EMPTY;
                PhotoPicker.newBuilder().setMaxCount(1).setShowCamera(true).setPreviewEnabled(false).start(this);
            } else {
                ArrayList<ImageBean> previewImages = new ArrayList<>();
                previewImages.add(selectedImage);
                ImagePreview.newBuilder().setImages(previewImages)
                        .setWatermark(getResources().getString(R.string.watermark_hint))
                        .setShowDelete(false)
                        .start(this);
            }
        } else if (viewId == R.id.btn_confirm) {
            // STATE_EMPTY and STATE_PICKED both get the upload-needed tip; the message is used
            // only when state is not STATE_UPLOADED.
            String message = "";
            switch (state) {
                case STATE_EMPTY:
                case STATE_PICKED:
                    message = getString(R.string.tips_qualification_upload_certificate);
                    break;
            }
            if (state == STATE_UPLOADED) {
                Log.d(TAG, "onClick: " + qualificationInfo);
                // Audit status "2" resubmits the whole qualification with the new file attached;
                // any other status submits only the URL, flagged by isFirstSubmit.
                if ("2".equals(qualificationInfo.getAuditStatus())) {
                    qualificationInfo.setCompanyAuthorizationFile(uploadedUrl);
                    mPresenter.submitQualification(qualificationInfo);
                } else {
                    mPresenter.submitAuthBook(uploadedUrl, isFirstSubmit());
                }
            } else {
                showMessage(message);
            }
        } else if (viewId == R.id.tv_check_auth_book) {
            Intent intent = new Intent(this, AuthBookPreviewActivity.class);
            intent.putExtra("AuthBookKey", qualificationInfo.getCompanyAuthorizationFile());
            navigationTo(intent);
        } else if (viewId == R.id.iv_auth_book_delete) {
            clearImage();
        }
    }

    /**
     * True only when both the audit status and the road-license status are "-1"; this picks the
     * button label and the flag passed to submitAuthBook.
     */
    private boolean isFirstSubmit() {
        return "-1".equals(qualificationInfo.getAuditStatus()) &&
                "-1".equals(qualificationInfo.getRoadLicenseStatus());
    }

    @Override
    protected void initData() {
        mPresenter = new RoadPermitPresenter(this);
        // Null here means configToolbar found no record in Hawk, so the presenter fetches one and
        // returns it through showQualificationInfo.
        if (qualificationInfo == null) {
            mPresenter.loadQualificationInfo();
        } else {
            showQualificationInfo(qualificationInfo);
        }
    }

    @Override
    public void showQualificationInfo(QualificationInfoModel qualificationInfo) {
        this.qualificationInfo = qualificationInfo;
        if (isFirstSubmit()) {
            confirmButton.setText(getString(R.string.next_step));
        } else {
            confirmButton.setText(getString(R.string.btn_confirm_and_submit));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the photo picker is handled.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
            List<ImageBean> images = null;
            if (data != null) {
                images = data.getParcelableArrayListExtra("SELECTED_PHOTOS");
            }
            if (images != null && images.size() > 0) {
                selectedImage = images.get(0);
                // Compresses the chosen file into localImagePath, which the image tap set before
                // the picker opened.
                BitmapUtils.compressImage(selectedImage.getLocalPath(), localImagePath);
                ImageViewUtils.startLoadingAnimation(authBookImage);
            }
            // The upload is requested whenever the picker returns OK.
            mPresenter.uploadAuthBook(localImagePath);
        }
    }

    @Override
    public void showAuthBookImage(String path) {
        // An empty path leaves uploadedUrl and state unchanged, yet the local image is still
        // loaded below.
        if (!StringUtils.isEmpty(path)) {
            uploadedUrl = path;
            state = STATE_UPLOADED;
        }
        // Shows the picked local file rather than the uploaded URL, passing an empty string when
        // no image is held; the listener gets the delete icon as well as the image view.
        ImageLoader.loadWithListenerCache(this, selectedImage == null ? "" : selectedImage.getLocalPath(), authBookImage, new WatermarkImageListener(mContext, authBookImage, deleteImage), false);
    }

    @Override
    public void clearImage() {
        // Returns to the empty state, so the next tap on the image opens the picker again because
        // uploadedUrl is empty.
        selectedImage = null;
        deleteImage.setVisibility(View.GONE);
        uploadedUrl = "";
        state = STATE_EMPTY;
        authBookImage.clearAnimation();
        authBookImage.setImageDrawable(getmDrawable(R.drawable.icon_add));
    }
}
