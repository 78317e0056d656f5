package com.meltenex.basemodule.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.PhotoDirectoryAdapter;
import com.meltenex.basemodule.adapter.PhotoGridAdapter;
import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.basemodule.model.Photo;
import com.meltenex.basemodule.model.PhotoDirectory;
import com.meltenex.basemodule.utils.PhotoCapture;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Picks images from the device's MediaStore, folder by folder, or takes one with the camera. Opened
 * through PhotoPicker with its options as extras; returns the selection (the photos given as
 * ORIGINAL_PHOTOS stay selected until tapped off) under SELECTED_PHOTOS, and POSITION as it came.
 */
public class PhotoPickerActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_STORAGE = 11;
    private static final int REQUEST_CAMERA = 12;
    private static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final List<PhotoDirectory> directories = new ArrayList<>();
    private int maxCount;
    private boolean showGif;
    private PhotoGridAdapter photoAdapter;
    private PhotoDirectoryAdapter directoryAdapter;
    private PhotoCapture capture;
    private TextView doneButton;
    private TextView directoryText;
    private ListPopupWindow directoryPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_picker);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, PhotoPicker.DEFAULT_MAX_COUNT);
        showGif = intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_GIF, false);
        int column = intent.getIntExtra(PhotoPicker.EXTRA_COLUMN, PhotoPicker.DEFAULT_COLUMN);
        capture = new PhotoCapture(this);
        capture.restoreState(savedInstanceState);

        RequestManager requestManager = Glide.with(this);
        ArrayList<ImageBean> originalPhotos = intent.getParcelableArrayListExtra(PhotoPicker.EXTRA_ORIGINAL_PHOTOS);
        photoAdapter = new PhotoGridAdapter(this, requestManager, directories, originalPhotos, column,
                intent.getBooleanExtra(PhotoPicker.EXTRA_CACHE_ENABLED, true));
        photoAdapter.setShowCamera(intent.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true));
        // With preview enabled a tap on a photo previews it and its badge selects it; otherwise a
        // tap selects.
        photoAdapter.setPreviewEnabled(intent.getBooleanExtra(PhotoPicker.EXTRA_PREVIEW_ENABLED, true));
        photoAdapter.setOnItemCheckListener((position, photo, countAfterToggle) -> checkCount(countAfterToggle));
        photoAdapter.setOnPhotoClickListener((view, position, cameraShown) -> preview(cameraShown ? position - 1 : position));
        photoAdapter.setOnCameraClickListener(v -> openCameraWithPermission());
        RecyclerView recyclerView = findViewById(R.id.rv_picker_photos);
        recyclerView.setLayoutManager(new GridLayoutManager(this, column));
        recyclerView.setAdapter(photoAdapter);

        directoryAdapter = new PhotoDirectoryAdapter(requestManager, directories);
        directoryText = findViewById(R.id.tv_picker_directory);
        directoryText.setOnClickListener(v -> showDirectories());
        doneButton = findViewById(R.id.btn_picker_done);
        doneButton.setOnClickListener(v -> returnSelection());
        findViewById(R.id.tv_picker_back).setOnClickListener(v -> finish());
        showCount(photoAdapter.getSelectedImages().size());

        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            loadPhotos();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.picker_permission_storage),
                    REQUEST_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * The selection limit: a toggle that would select more than MAX_COUNT photos is refused.
     */
    private boolean checkCount(int countAfterToggle) {
        if (countAfterToggle > maxCount) {
            Toast.makeText(this, getString(R.string.picker_over_max_count, maxCount), Toast.LENGTH_SHORT).show();
            return false;
        }
        showCount(countAfterToggle);
        return true;
    }

    private void showCount(int count) {
        doneButton.setText(getString(R.string.picker_done, count, maxCount));
    }

    private void returnSelection() {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(PhotoPicker.EXTRA_SELECTED_PHOTOS, photoAdapter.copySelectedImages());
        data.putExtra(PhotoPicker.EXTRA_POSITION, getIntent().getIntExtra(PhotoPicker.EXTRA_POSITION, -1));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Previews the current folder from the tapped photo; at most 100 photos go into the intent.
     */
    private void preview(int index) {
        List<ImageBean> images = photoAdapter.getCurrentImages();
        int from = Math.max(0, index - 50);
        ImagePreview.newBuilder().setImages(images.subList(from, Math.min(images.size(), from + 100)))
                .setCurrentIndex(index - from).start(this);
    }

    /**
     * Reads the images off the main thread: the first folder holds all of them, newest first.
     */
    private void loadPhotos() {
        new Thread(() -> {
            final List<PhotoDirectory> found = queryDirectories();
            runOnUiThread(() -> {
                directories.clear();
                directories.addAll(found);
                directoryText.setText(directories.get(photoAdapter.currentDirIndex).getName());
                photoAdapter.notifyDataSetChanged();
                directoryAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    private List<PhotoDirectory> queryDirectories() {
        List<PhotoDirectory> found = new ArrayList<>();
        PhotoDirectory all = new PhotoDirectory(getString(R.string.picker_all_image));
        found.add(all);
        String[] mimeTypes = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                : new String[]{"image/jpeg", "image/png"};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                MediaStore.Images.Media.MIME_TYPE + (showGif ? " in (?,?,?)" : " in (?,?)"), mimeTypes,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return found;
        }
        Map<String, PhotoDirectory> buckets = new HashMap<>();
        while (cursor.moveToNext()) {
            Photo photo = new Photo(cursor.getString(0));
            PhotoDirectory directory = buckets.get(cursor.getString(1));
            if (directory == null) {
                directory = new PhotoDirectory(cursor.getString(2));
                buckets.put(cursor.getString(1), directory);
                found.add(directory);
            }
            directory.getPhotos().add(photo);
            all.getPhotos().add(photo);
        }
        cursor.close();
        return found;
    }

    private void showDirectories() {
        if (directoryPopup == null) {
            directoryPopup = new ListPopupWindow(this);
            directoryPopup.setAnchorView(directoryText);
            directoryPopup.setAdapter(directoryAdapter);
            directoryPopup.setModal(true);
            directoryPopup.setOnItemClickListener((parent, view, position, id) -> {
                directoryPopup.dismiss();
                photoAdapter.setCurrentDirIndex(position);
                directoryText.setText(directoryAdapter.getDirectory(position).getName());
                photoAdapter.notifyDataSetChanged();
            });
        }
        directoryPopup.show();
    }

    private void openCameraWithPermission() {
        if (EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS)) {
            openCamera();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.picker_permission_camera),
                    REQUEST_CAMERA, CAMERA_PERMISSIONS);
        }
    }

    private void openCamera() {
        try {
            startActivityForResult(capture.buildCaptureIntent(), PhotoCapture.REQUEST_CODE_CAPTURE);
        } catch (IOException | ActivityNotFoundException e) {
            Toast.makeText(this, R.string.picker_camera_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A photo just taken goes first in the all-images folder and is selected if the limit allows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PhotoCapture.REQUEST_CODE_CAPTURE && resultCode == RESULT_OK) {
            capture.notifyMediaScanner();
            Photo photo = new Photo(capture.getPhotoPath());
            if (directories.isEmpty()) {
                directories.add(new PhotoDirectory(getString(R.string.picker_all_image)));
            }
            directories.get(0).getPhotos().add(0, photo);
            if (photoAdapter.getSelectedImages().size() < maxCount) {
                photoAdapter.toggleSelection(photo);
                showCount(photoAdapter.getSelectedImages().size());
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        capture.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_STORAGE) {
            loadPhotos();
        } else if (requestCode == REQUEST_CAMERA && EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS)) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, R.string.picker_permission_denied, Toast.LENGTH_SHORT).show();
    }
}
