/*
 * Runs one screen that gathers photos for a carrier order and submits them through the presenter.
 * For some certificate types it also gathers a tonnage, density and temperature. The intent
 * supplies the type, the order id, the order code and, for type 1150, the bills already on file.
 * configToolbar and initView must run before setContentLayout, which reads the fields they set and
 * builds the titled image groups in imageTitleBeans. Those groups are then reached by fixed
 * position, both when existing bill images are merged in and when onClick checks them and maps
 * each group onto a request key. For types 1050 and 1130, each newly uploaded photo is compressed
 * and watermarked on a worker thread before it joins its group.
 */
package com.meltenex.ordersmodule.view;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.http.HttpRequest;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.ImageTitleBean;
import com.meltenex.basemodule.model.PictureInfo;
import com.meltenex.basemodule.model.order_model.BillInfo;
import com.meltenex.basemodule.security.Base64Encoder;
import com.meltenex.basemodule.utils.WatermarkUtils;
import com.meltenex.basemodule.utils.FileUtils;
import com.meltenex.basemodule.utils.BitmapUtils;
import com.meltenex.basemodule.utils.PictureInfoReader;
import com.meltenex.ordersmodule.R;
import com.meltenex.ordersmodule.model.CarrierOrderBillListBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the commit button only; onClick still builds a request before
 * it checks the view id.
 */
public class UploadCertificateActivity extends ImageBaseActivity implements View.OnClickListener {

    private String orderId;
    private String carrierOrderCode;
    /**
     * Read from the "type" extra, or -1 when the extra is absent. It selects the layout branch,
     * the checks in onClick and whether photos get watermarked. A value that matches no case
     * builds no image groups and submits only the order id.
     */
    private int certificateType;
    private ToolbarConfig toolbar;
    private EditText tonnageEdit;
    private EditText densityEdit;
    private EditText temperatureEdit;
    /**
     * These lists are set only in the 1150 branch of setContentLayout and are passed to
     * getUploadBeans in onClick. Each stays null when no bill of its type arrives, and a later
     * bill of the same type replaces an earlier one's list.
     */
    private List<BillInfo> outboundBillInfos;//出库单
    private List<BillInfo> signReceiptBillInfos;//签收单
    private List<BillInfo> warehousingPoundsBillInfos;//入库磅单
    private List<BillInfo> carOilSampleBillInfos;//随车油样的照片
    private List<BillInfo> samplingPhotoBillInfos;//取样照片
    private List<BillInfo> leadPhotoBillInfos;//铅封照片
    /**
     * Fixed when the activity object is created; watermarked copies are written here, one file per
     * source path.
     */
    private String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/TankerDownload";

    @Override
    protected void initView() {
        tonnageEdit = findViewById(R.id.et_tonnage);
        densityEdit = findViewById(R.id.et_density);
        temperatureEdit = findViewById(R.id.et_temperature);
        // Only the commit button is wired to onClick; the edit fields are read there rather than
        // watched.
        findViewById(R.id.bt_commit).setOnClickListener(this);
    }

    @Override
    public int getContentView() {
        return R.layout.ordersmodule_activity_upload_certificate;
    }


    @Override
    public void configToolbar(ToolbarConfig toolbarConfig) {
        // Stored here and not in setContentLayout, so that method must run after this one to see
        // the type and the toolbar.
        certificateType = getIntent().getIntExtra("type", -1);
        toolbar = toolbarConfig;
        toolbarConfig.setBackVisible(true);
    }

    @Override
    public int getGridViewId() {
        return R.id.egv_photos;
    }

    @Override
    public void setContentLayout() {
        // Relies on tonnageEdit from initView and on certificateType and toolbar from
        // configToolbar. The selection call moves the cursor to the end of any prefilled tonnage.
        orderId = getIntent().getStringExtra("id");
        carrierOrderCode = getIntent().getStringExtra("carrierOrderCode");
        if (!TextUtils.isEmpty(tonnageEdit.getText().toString())) {
            tonnageEdit.setSelection(tonnageEdit.getText().toString().length());
        }
        switch (certificateType) {
            case 1100://装货确认
                toolbar.setTitle(getResources().getString(R.string.ordersmodule_loading));
                findViewById(R.id.ll_tonnage).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_density).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_temperature).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_tonnage_label)).setText(R.string.ordersmodule_loading_tonnages);
                tonnageEdit.setHint(R.string.ordersmodule_loading_tonnages_hint);
                ((TextView) findViewById(R.id.tv_density_label)).setText(R.string.ordersmodule_loading_density);
                densityEdit.setHint(R.string.ordersmodule_loading_density_hint);
                ((TextView) findViewById(R.id.tv_temperature_label)).setText(R.string.ordersmodule_loading_temperature);
                temperatureEdit.setHint(R.string.ordersmodule_loading_temperature_hint);
                // Each group starts with one type-1 entry, the add placeholder named at the
                // trimming step below, so a group that holds only that entry has no photos.
                String[] imageTitle = new String[]{"上传出库单", "上传随车油样", "上传铅封照片"};
                for (String s : imageTitle) {
                    ImageTitleBean imageTitleBean = new ImageTitleBean(s);
                    ArrayList<ImageBean> images = new ArrayList<>();
                    images.add(new ImageBean(1));
                    imageTitleBean.setImages(images);
                    // Only the first title is marked required, because the three titles differ and
                    // only the first equals imageTitle[0].
                    imageTitleBean.setNotNull(s.equals(imageTitle[0]));
                    imageTitleBeans.add(imageTitleBean);
                }
                break;
            case 1050:
                // The arrival types show the tip row and a single group that is not marked
                // required, in place of the measurement rows.
                toolbar.setTitle(getResources().getString(R.string.ordersmodule_arrive_loading));
                findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                ImageTitleBean imageTitleBean0 = new ImageTitleBean("上传到达装货地凭证");
                ArrayList<ImageBean> images0 = new ArrayList<>();
                images0.add(new ImageBean(1));
                imageTitleBean0.setImages(images0);
                imageTitleBeans.add(imageTitleBean0);
                break;
            case 1150:
                toolbar.setTitle(getResources().getString(R.string.ordersmodule_unloading));
                findViewById(R.id.ll_tonnage).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_density).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_temperature).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_tonnage_label)).setText(R.string.ordersmodule_unloading_tonnages);
                tonnageEdit.setHint(R.string.ordersmodule_unloading_tonnages_hint);
                ((TextView) findViewById(R.id.tv_density_label)).setText(R.string.ordersmodule_unloading_density);
                densityEdit.setHint(R.string.ordersmodule_unloading_density_hint);
                ((TextView) findViewById(R.id.tv_temperature_label)).setText(R.string.ordersmodule_unloading_temperature);
                temperatureEdit.setHint(R.string.ordersmodule_unloading_temperature_hint);

                // May be null when the extra is absent; the null check below then leaves the six
                // groups with only their placeholders.
                List<CarrierOrderBillListBean> carrierOrderBillList = getIntent().getParcelableArrayListExtra("carrierOrderBillList");

                // The order in which groups are added fixes indices 0 to 5 for the bill switch and
                // for onClick. This assumes imageTitleBeans was empty when this branch began;
                // otherwise every index would point at the wrong group.
                ImageTitleBean imageTitleBean1 = new ImageTitleBean("上传出库单");
                ArrayList<ImageBean> images1 = new ArrayList<>();
                images1.add(new ImageBean(1));
                imageTitleBean1.setImages(images1);
                imageTitleBean1.setNotNull(true);
                imageTitleBeans.add(imageTitleBean1);

                ImageTitleBean imageTitleBean2 = new ImageTitleBean("上传签收单");
                ArrayList<ImageBean> images2 = new ArrayList<>();
                images2.add(new ImageBean(1));
                imageTitleBean2.setImages(images2);
                imageTitleBean2.setNotNull(true);
                imageTitleBeans.add(imageTitleBean2);

                ImageTitleBean imageTitleBean3 = new ImageTitleBean("上传入库磅单");
                ArrayList<ImageBean> images3 = new ArrayList<>();
                images3.add(new ImageBean(1));
                imageTitleBean3.setImages(images3);
                imageTitleBeans.add(imageTitleBean3);

                ImageTitleBean imageTitleBean4 = new ImageTitleBean("上传随车油样");
                ArrayList<ImageBean> images4 = new ArrayList<>();
                images4.add(new ImageBean(1));
                imageTitleBean4.setImages(images4);
                imageTitleBeans.add(imageTitleBean4);

                ImageTitleBean imageTitleBean5 = new ImageTitleBean("上传取样照片");
                ArrayList<ImageBean> images5 = new ArrayList<>();
                images5.add(new ImageBean(1));
                imageTitleBean5.setImages(images5);
                imageTitleBeans.add(imageTitleBean5);

                ImageTitleBean imageTitleBean6 = new ImageTitleBean("上传铅封照片");
                ArrayList<ImageBean> images6 = new ArrayList<>();
                images6.add(new ImageBean(1));
                imageTitleBean6.setImages(images6);
                imageTitleBeans.add(imageTitleBean6);

                if (null != carrierOrderBillList) {
                    for (int i = 0; i < carrierOrderBillList.size(); i++) {
                        int index = -1;
                        // Maps bill type codes to group positions: 2 to 0, 6 to 1, 7 to 2, 3 to 3,
                        // 8 to 4 and 4 to 5. Any other code leaves index at -1, so its images are
                        // dropped and the trim test is skipped.
                        switch (carrierOrderBillList.get(i).getBillType()) {
                            case "2":
                                index = 0;
                                imageTitleBeans.get(index).getImages().addAll(carrierOrderBillList.get(i).getImages());
                                outboundBillInfos = carrierOrderBillList.get(i).getBillInfos();
                                break;
                            case "6":
                                index = 1;
                                imageTitleBeans.get(index).getImages().addAll(carrierOrderBillList.get(i).getImages());
                                signReceiptBillInfos = carrierOrderBillList.get(i).getBillInfos();
                                break;
                            case "7":
                                index = 2;
                                imageTitleBeans.get(index).getImages().addAll(carrierOrderBillList.get(i).getImages());
                                warehousingPoundsBillInfos = carrierOrderBillList.get(i).getBillInfos();
                                break;
                            case "3":
                                index = 3;
                                imageTitleBeans.get(index).getImages().addAll(carrierOrderBillList.get(i).getImages());
                                carOilSampleBillInfos = carrierOrderBillList.get(i).getBillInfos();
                                break;
                            case "8":
                                index = 4;
                                imageTitleBeans.get(index).getImages().addAll(carrierOrderBillList.get(i).getImages());
                                samplingPhotoBillInfos = carrierOrderBillList.get(i).getBillInfos();
                                break;
                            case "4":
                                index = 5;
                                imageTitleBeans.get(index).getImages().addAll(carrierOrderBillList.get(i).getImages());
                                leadPhotoBillInfos = carrierOrderBillList.get(i).getBillInfos();
                                break;
                        }

                        // drop the leading "add" placeholder once the list is over the limit
                        if (index != -1 && (imageTitleBeans.get(index).getImages().size() > AppConfig.getMaxImageCount()) && imageTitleBeans.get(index).getImages().get(0).getType() == 1) {
                            imageTitleBeans.get(index).getImages().remove(0);
                        }
                    }
                }
                break;
            case 1130:
                // Same shape as type 1050: one group at index 0, read in onClick under its own
                // request key.
                toolbar.setTitle(getResources().getString(R.string.ordersmodule_arrive_unloading));
                findViewById(R.id.ll_tip).setVisibility(View.VISIBLE);
                ImageTitleBean imageTitleBean = new ImageTitleBean("上传到达卸货地凭证");
                ArrayList<ImageBean> images = new ArrayList<>();
                images.add(new ImageBean(1));
                imageTitleBean.setImages(images);
                imageTitleBeans.add(imageTitleBean);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Built before the view id is checked; carrierOrderId goes into every request, whatever
        // the type.
        HttpRequest httpRequest = HttpRequest.create();
        httpRequest.put("carrierOrderId", orderId);
        if (v.getId() == R.id.bt_commit) {
            //confirm
            String temperature = temperatureEdit.getText().toString();
            // Density and temperature are read for every type and passed to the presenter
            // alongside the request rather than put into it.
            String density = densityEdit.getText().toString();
            switch (certificateType) {
                case 1100:
                    String tonnage = tonnageEdit.getText().toString();
                    // Checks run in order: empty text, then a range above 0 up to 1000, then at
                    // most three decimals. For example, "1000" passes, while "0" and "1000.5" fail
                    // the range. "abc" parses as 0 and fails it too. "12.3456" splits into "12"
                    // and "3456", whose four digits fail the last check.
                    if (TextUtils.isEmpty(tonnage)) {
                        showMessage(getResources().getString(R.string.ordersmodule_loading_tonnages_hint));
                        return;
                    } else if (tonnageOf(tonnage) > 1000 || tonnageOf(tonnage) <= 0) {
                        showMessage(getResources().getString(R.string.ordersmodule_tonnage_invalid));
                        return;
                    } else {
                        String[] strings = tonnage.split("\\.");
                        if (strings.length >= 2 && strings[1].length() > 3) {
                            showMessage(getString(R.string.ordersmodule_tonnage_loading_over_three));
                            return;
                        }
                    }
                    // The first group must hold more than its placeholder. The other two groups
                    // are optional and are sent even with no photos.
                    if(imageTitleBeans.get(0).getImages().size() <= 1) {
                        showMessage(getResources().getString(R.string.ordersmodule_upload_loading_tip));
                        return;
                    }
                    httpRequest.put("loadingTonnage", tonnage);
                    // Type 1100 sends each group's network paths, while 1050 and 1130 send
                    // getImageInfo and 1150 sends getUploadBeans with the stored bill lists.
                    httpRequest.put("outPutOrderFiles", imageTitleBeans.get(0).getNetPaths());
                    httpRequest.put("followerOilFiles", imageTitleBeans.get(1).getNetPaths());
                    httpRequest.put("carSealFiles", imageTitleBeans.get(2).getNetPaths());
                    break;
                case 1050:
                    // No check runs for the arrival types; the request is built from whatever the
                    // single group holds.
                    httpRequest.put("arriveLoadingFiles", imageTitleBeans.get(0).getImageInfo());
                    break;
                case 1130:
                    httpRequest.put("arriveUnloadingFiles", imageTitleBeans.get(0).getImageInfo());
                    break;
                case 1150:
                    String unloadingTonnage = tonnageEdit.getText().toString();
                    if (TextUtils.isEmpty(unloadingTonnage)) {
                        showMessage(getResources().getString(R.string.ordersmodule_unloading_tonnages_hint));
                        return;
                    } else if (tonnageOf(unloadingTonnage) > 1000 || tonnageOf(unloadingTonnage) <= 0) {
                        showMessage(getResources().getString(R.string.ordersmodule_tonnage_invalid));
                        return;
                    } else {
                        String[] strings = unloadingTonnage.split("\\.");
                        if (strings.length >= 2 && strings[1].length() > 3) {
                            showMessage(getString(R.string.ordersmodule_tonnage_unloading_over_three));
                            return;
                        }
                    }
                    // Both the first and second groups must hold a photo beyond the placeholder.
                    // Only the message for the first failing group is shown.
                    if(imageTitleBeans.get(0).getImages().size() <= 1) {
                        showMessage(getResources().getString(R.string.ordersmodule_upload_loading_tip));
                        return;
                    }else if(imageTitleBeans.get(1).getImages().size() <= 1) {
                        showMessage(getResources().getString(R.string.ordersmodule_upload_sign_tip));
                        return;
                    }
                    httpRequest.put("unloadingTonnage", unloadingTonnage);
                    // Each group is paired with the bill list stored for its position in
                    // setContentLayout; a list stays null when no matching bill arrived.
                    httpRequest.put("outboundOrderList", this.imageTitleBeans.get(0).getUploadBeans(outboundBillInfos));
                    httpRequest.put("signReceiptOrderList", this.imageTitleBeans.get(1).getUploadBeans(signReceiptBillInfos));
                    httpRequest.put("warehousingPoundsOrderList", this.imageTitleBeans.get(2).getUploadBeans(warehousingPoundsBillInfos));
                    httpRequest.put("carOilSampleOrderList", this.imageTitleBeans.get(3).getUploadBeans(carOilSampleBillInfos));
                    httpRequest.put("samplingPhotoOrderList", this.imageTitleBeans.get(4).getUploadBeans(samplingPhotoBillInfos));
                    httpRequest.put("leadPhotoOrderList", this.imageTitleBeans.get(5).getUploadBeans(leadPhotoBillInfos));
                    break;
            }
            // Reached by every type, including values that match no case, whose request then holds
            // only the order id.
            mPresenter.submit(httpRequest, certificateType, orderId, density, temperature);
        }
    }

    /**
     * The typed tonnage, or 0 when the text is no number (such as a lone "." or "-"), which the
     * range check then refuses as invalid.
     */
    private static float tonnageOf(String text) {
        try {
            return Float.parseFloat(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void showUploadedPhoto(final ImageBean image, final int position) {
        // A null image, and every type other than 1050 and 1130, skips watermarking and is added
        // at once on the calling thread.
        if (image == null || (certificateType != 1050 && certificateType != 1130)) {
            dismissProgress();
            addImage(image, position);
            return;
        }
        //添加水印
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PictureInfo info = PictureInfoReader.readPictureInfo(image.getLocalPath());
                if (addWatermark(image, info)) {
                    // The picture info is attached only after watermarking succeeds. On failure
                    // the image is not added and the user is asked to choose again.
                    image.setPictureInfo(info);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            addImage(image, position);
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

    }

    /**
     * Returns false only when the compressed copy cannot be loaded as a bitmap; the results of the
     * directory, compress and save steps are not checked.
     */
    private boolean addWatermark(ImageBean image, PictureInfo info) {
        // A false result from createOrExistsDir is only logged and does not stop the attempt.
        if (!FileUtils.createOrExistsDir(new File(downloadDir))) {
            Logger.d("UploadCert", "创建成功" + FileUtils.getFileInfo(new File(downloadDir)));
        }
        // The file name is the Base64 form of the source path, so picking the same source again
        // overwrites the same file rather than adding a new one.
        String downloadPath = downloadDir + File.separator + Base64Encoder.encode(image.getLocalPath()) + ".jpg";
        // The compressed copy is written first and then reloaded, so the watermark is drawn on the
        // reduced image, not on the original.
        BitmapUtils.compressImage(image.getLocalPath(), downloadPath, 800);
        Bitmap bitmap = BitmapUtils.loadBitmap(downloadPath);
        if (bitmap == null) {
            return false;
        } else {
            // The watermark combines the picture info read from the source file with the order
            // code taken from the intent.
            Bitmap newBitmap = WatermarkUtils.createWatermarkedBitmap(bitmap, info, "运单号：" + carrierOrderCode);
            // Overwrites the compressed copy in place. The ImageBean keeps its local path and gets
            // this file as its watermark path.
            BitmapUtils.saveBitmap(downloadPath, newBitmap);
            image.setWaterMarkPath(downloadPath);
            return true;
        }
    }

    @Override
    public void showLoading() {
        // Shows a success message, returns RESULT_OK to the caller and closes the screen.
        showMessage("确认成功");
        setResult(RESULT_OK);
        finish();
    }
}
