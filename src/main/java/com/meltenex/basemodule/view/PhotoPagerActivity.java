package com.meltenex.basemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.meltenex.basemodule.R;
import com.meltenex.basemodule.adapter.PhotoPagerAdapter;
import com.meltenex.basemodule.model.ImageBean;

import java.util.ArrayList;

/**
 * Full-screen preview of images (see ImagePreview); a tap on an image closes it. With the delete
 * action shown, the images left are returned under PhotoPicker.EXTRA_SELECTED_PHOTOS.
 */
public class PhotoPagerActivity extends AppCompatActivity {
    public static final String EXTRA_PHOTOS = "PHOTOS";
    public static final String EXTRA_CURRENT_INDEX = "CURRENT_INDEX";
    public static final String EXTRA_WATERMARK = "WATERMARK";
    public static final String EXTRA_SHOW_DELETE = "SHOW_DELETE";

    private ArrayList<ImageBean> photos;
    private ViewPager viewPager;
    private PhotoPagerAdapter adapter;
    private TextView indexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pager);
        Intent intent = getIntent();
        photos = intent.getParcelableArrayListExtra(EXTRA_PHOTOS);
        indexText = findViewById(R.id.tv_pager_index);
        viewPager = findViewById(R.id.vp_photos);
        adapter = new PhotoPagerAdapter(Glide.with(this), photos, intent.getStringExtra(EXTRA_WATERMARK), true);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        viewPager.setCurrentItem(intent.getIntExtra(EXTRA_CURRENT_INDEX, 0), false);
        showIndex();

        View deleteView = findViewById(R.id.tv_pager_delete);
        deleteView.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_DELETE, false) ? View.VISIBLE : View.GONE);
        deleteView.setOnClickListener(v -> deleteCurrent());
    }

    private void showIndex() {
        indexText.setText(getString(R.string.picker_pager_index, viewPager.getCurrentItem() + 1, photos.size()));
    }

    private void deleteCurrent() {
        photos.remove(viewPager.getCurrentItem());
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(PhotoPicker.EXTRA_SELECTED_PHOTOS, photos));
        if (photos.isEmpty()) {
            finish();
            return;
        }
        adapter.notifyDataSetChanged();
        showIndex();
    }
}
