/*
 * Runs PhotoPicker end to end under Robolectric. setUp writes three small files into the app's
 * files directory and lists them through MediaProvider, registered under MediaStore's authority.
 * It also grants storage read permission and builds a plain caller activity. openPicker starts the
 * builder from the caller, builds PhotoPickerActivity from the captured intent, and waits for the
 * grid to fill. badge and tapBadge lay the grid out and click a cell's selection view; confirm
 * presses done and returns the result intent.
 */
package com.meltenex.basemodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meltenex.basemodule.R;
import com.meltenex.basemodule.model.ImageBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker reads the device's images from MediaStore (here a provider registered for the "media" authority, since
 * Robolectric has none) and returns the selection to the screen that started it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PhotoPickerTest {
    /** The files MediaProvider lists (PapersTest fills it too). */
    public static final List<String> paths = new ArrayList<>();

    /** MediaStore stand-in: every image file of the test, newest first, all in the bucket "Camera". */
    public static class MediaProvider extends ContentProvider {
        /**
         * Returns one row per entry of paths, in list order, filling only the requested columns.
         * DATA gets the path, BUCKET_ID gets "1", and every other column gets "Camera". The
         * selection, its arguments and the sort order are ignored.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = MediaStore.Images.Media.DATA.equals(projection[i]) ? path
                            : MediaStore.Images.Media.BUCKET_ID.equals(projection[i]) ? "1" : "Camera";
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing; the picker only needs query.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private Activity caller;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // paths is static and shared with another test class, so it is cleared before refilling to
        // hold exactly this test's three files.
        paths.clear();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            File file = new File(app.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file gets the same four bytes, so it exists on disk with content.
                out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
            }
            paths.add(file.getAbsolutePath());
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes the picker's MediaStore queries to
        // MediaProvider.
        Robolectric.buildContentProvider(MediaProvider.class).create(info);
        // Granted up front, so any permission check the picker makes finds it already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Starts the builder's intent from the caller and opens the picker with it once its photos are listed. */
    private PhotoPickerActivity openPicker(PhotoPicker.Builder builder) throws InterruptedException {
        builder.start(caller);
        // The builder must use startActivityForResult with PhotoPicker.REQUEST_CODE. The captured
        // intent carries the builder's options into the picker built below.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_CODE, started.requestCode);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, started.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_picker_photos);
        // Photos load asynchronously, so this polls the main looper up to 200 times at 20 ms until
        // the camera tile plus the three photos are listed.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("camera tile + 3 photos", 4, grid.getAdapter().getItemCount());
        return picker;
    }

    /** The selection badge of the grid cell at position (0 is the camera tile), after a layout pass. */
    private View badge(PhotoPickerActivity picker, int position) {
        RecyclerView grid = picker.findViewById(R.id.rv_picker_photos);
        // An exact 1080 by 1920 measure and layout pass creates the cells' view holders; without
        // it, findViewHolderForAdapterPosition finds none.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.v_selected);
    }

    private View tapBadge(PhotoPickerActivity picker, int position) {
        // The badge is looked up again after the looper runs, so the caller checks the view as it
        // stands after rebinding.
        badge(picker, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return badge(picker, position);
    }

    private Intent confirm(PhotoPickerActivity picker) {
        // Done must finish the picker with RESULT_OK; the result intent holds the extras that
        // callers check.
        picker.findViewById(R.id.btn_picker_done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void selectedPhotoIsReturnedWithTheOriginalOnesAndThePosition() throws Exception {
        // The group holds a bean made from an int and one for the first path. Only the second
        // matches a listed photo, so cell 1 starts selected.
        ArrayList<ImageBean> group = new ArrayList<>();
        group.add(new ImageBean(1));
        group.add(new ImageBean(paths.get(0)));
        PhotoPickerActivity picker = openPicker(PhotoPicker.newBuilder().setMaxCount(9).setShowCamera(true)
                .setOriginalPhotos(group).setPosition(2));

        assertTrue("the group's photo is preselected", badge(picker, 1).isSelected());
        assertTrue(tapBadge(picker, 2).isSelected());
        Intent result = confirm(picker);

        ArrayList<ImageBean> selected = result.getParcelableArrayListExtra(PhotoPicker.EXTRA_SELECTED_PHOTOS);
        // Two beans come back in selection order: the preselected first path, then the tapped
        // second one. The position 2 given to the builder is returned unchanged.
        assertEquals(2, selected.size());
        assertEquals(paths.get(0), selected.get(0).getLocalPath());
        assertEquals(paths.get(1), selected.get(1).getLocalPath());
        assertEquals(2, result.getIntExtra(PhotoPicker.EXTRA_POSITION, -1));
    }

    @Test
    public void aSelectionBeyondMaxCountIsRefused() throws Exception {
        PhotoPickerActivity picker = openPicker(PhotoPicker.newBuilder().setMaxCount(1).setShowCamera(true));

        // With a maximum of 1, the first tap selects cell 1. The second tap is refused and leaves
        // cell 2 unselected, with a toast built from the over-max string and the count 1.
        assertTrue(tapBadge(picker, 1).isSelected());
        assertFalse(tapBadge(picker, 2).isSelected());
        assertEquals(picker.getString(R.string.picker_over_max_count, 1), ShadowToast.getTextOfLatestToast());
        Intent result = confirm(picker);

        ArrayList<ImageBean> selected = result.getParcelableArrayListExtra(PhotoPicker.EXTRA_SELECTED_PHOTOS);
        assertEquals(1, selected.size());
        assertEquals(paths.get(0), selected.get(0).getLocalPath());
    }
}
