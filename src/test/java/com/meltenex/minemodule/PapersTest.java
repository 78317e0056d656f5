/*
 * Robolectric tests that drive the mine module's qualification-paper screens against a StubServer,
 * which runs once for the whole class on the port of AppConfig.BASE_URL. Each test logs in its own
 * carrier under a distinct phone number. It then opens each screen from the intent the previous
 * screen started, and polls the main looper until the background work shows up in views, toasts or
 * the server's state. Photos come from an image store list shared with PhotoPickerTest. That list
 * is refilled before every test and served through a MediaStore content provider. The operator's
 * audit is applied directly on the server with MineEndpoints.auditPapers, and screens pass papers
 * to one another through Hawk under "qualificationKey".
 */
package com.meltenex.minemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.view.PhotoPickerTest;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.TagEvent;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.meltenex.basemodule.model.mine_model.QualificationInfoModel;
import com.meltenex.basemodule.view.PhotoPagerActivity;
import com.meltenex.basemodule.view.PhotoPickerActivity;
import com.meltenex.mainmodule.notice.NoticeRepository;
import com.meltenex.minemodule.view.AuthBookActivity;
import com.meltenex.minemodule.view.AuthBookPreviewActivity;
import com.meltenex.minemodule.view.BasicAuthActivity;
import com.meltenex.minemodule.view.BasicAuthDetailActivity;
import com.meltenex.minemodule.view.CertificateInfoActivity;
import com.meltenex.minemodule.view.RoadTransportPermitActivity;
import com.meltenex.routermodule.ReflectUtils;
import com.meltenex.stubserver.Account;
import com.meltenex.stubserver.MineEndpoints;
import com.meltenex.stubserver.StubServer;
import com.orhanobut.hawk.Hawk;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * The qualification papers against the replacement server: the certificate cards, the basic papers with
 * three photos picked from the device's image store, the authorization book with its sample, the road transport
 * permit, the statuses after the operator's audit, and the watermarked preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PapersTest {
    /**
     * URI.getPort returns -1 when BASE_URL names no explicit port, so the stub listens only where
     * the app's requests go if the URL carries one.
     */
    private static final int PORT = URI.create(AppConfig.BASE_URL).getPort();
    /** The device's image store (MediaStore), as PhotoPickerTest serves it. */
    private static final List<String> store = PhotoPickerTest.paths;
    /**
     * Static, so one server and its accounts live across all tests in the class, which is why
     * every test logs in with a different phone.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start(PORT);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Three grey photos and a grey GIF (a still of an animated image) in the image store. */
    @Before
    public void fillImageStore() throws Exception {
        // Clearing first keeps the store at exactly four entries in a fixed order: 0 licence, 1
        // id_front, 2 id_back, 3 permit.gif. The photo indexes passed to pick rely on that order.
        store.clear();
        for (String name : new String[]{"licence.jpg", "id_front.jpg", "id_back.jpg", "permit.gif"}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            // Every pixel is 0x404040, the plain grey that watermarked later measures against.
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 400; x++) {
                for (int y = 0; y < 300; y++) {
                    image.setRGB(x, y, 0x404040);
                }
            }
            // The format name is the text after the first dot, so "permit.gif" is written by the
            // GIF writer and the others by the JPEG writer.
            ImageIO.write(image, name.substring(name.indexOf('.') + 1), file);
            store.add(file.getAbsolutePath());
        }
        // The provider is registered under MediaStore's authority, so the picker's media queries
        // resolve to PhotoPickerTest.MediaProvider and list the files above.
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        Robolectric.buildContentProvider(PhotoPickerTest.MediaProvider.class).create(info);
        // The permission is granted up front so the picker reads the store instead of stopping at
        // a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Polls at most 200 times, idling the main looper so results posted from background threads
     * run, then sleeping 20 ms. That is about 4 s before the final check fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private static Intent nextScreen(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The "next[0] != null ||" guard
        // stops waitFor's final re-check from consuming a second intent and overwriting the one
        // found with null.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new carrier on the server, logged in on the device with the app's config (as login stores them). */
    private static Account login(String phone) {
        // The name and company set here are the values the forms later prefill, and the values the
        // detail checks.
        Account account = server.state().addAccount(phone, null, Account.CARRIER);
        account.info.setUserName("张三");
        account.info.setCompanyName("测试运输有限公司");
        // The round trip through Gson converts the server's account info into the app's UserInfo
        // by matching JSON field names.
        TankerApp.getInstance().getUserManager().saveUser(new Gson().fromJson(new Gson().toJson(account.info), UserInfo.class));
        // blockingFirst fetches the config from the stub synchronously, so it needs the server
        // already started by startServer.
        Hawk.put(TankerApp.HAWK_CONFIG_KEY, NoticeRepository.getInstance().getConfigInfo().blockingFirst().getData());
        return account;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong navigation fail here, instead of building
        // the expected screen from an unrelated intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends Activity> T open(Class<T> type) {
        // An explicit intent with no extras, which is how the tests open a screen with nothing
        // handed on.
        return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps the photo slot, ticks the store's photo in the picker the screen opened and hands the selection back. */
    private static void pick(Activity screen, int slot, int photo) throws Exception {
        screen.findViewById(slot).performClick();
        Intent started = nextScreen(screen);
        // The picker is built from the intent the slot actually started, so the screen's own
        // extras reach it.
        PhotoPickerActivity picker = open(PhotoPickerActivity.class, started);
        RecyclerView grid = picker.findViewById(R.id.rv_picker_photos);
        // The adapter holds one item more than the store has photos, so store photo i sits at
        // adapter position i + 1. The wait lasts until the store's query has loaded.
        waitFor(() -> grid.getAdapter().getItemCount() == store.size() + 1);
        // Robolectric does not lay out the grid by itself, and findViewHolderForAdapterPosition
        // only finds holders after layout, hence the explicit 1080x1920 measure and layout.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(photo + 1).itemView.findViewById(R.id.v_selected).performClick();
        picker.findViewById(R.id.btn_picker_done).performClick();
        // Forwards the picker's result code and intent to the screen's onActivityResult, just as
        // the system would on return.
        shadowOf(screen).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps the image and waits for the preview it opened to show the photo with the watermark over it. */
    private static void previewWithWatermark(Activity screen, int image) throws Exception {
        screen.findViewById(image).performClick();
        PhotoPagerActivity pager = open(PhotoPagerActivity.class, nextScreen(screen));
        ViewPager pages = pager.findViewById(R.id.vp_photos);
        // The page's image loads asynchronously, so the check repeats until the first page exists
        // and its drawable carries the overlay.
        waitFor(() -> pages.getChildCount() > 0 && watermarked(((ImageView) pages.getChildAt(0).findViewById(R.id.iv_pager)).getDrawable()));
    }

    /** True when the watermark's text shows over the photo: some pixel is no longer its plain grey. */
    private static boolean watermarked(Drawable drawable) {
        // A placeholder or a drawable that is not yet loaded counts as not watermarked, so waitFor
        // keeps polling.
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Only the low (blue) byte is compared with 0x40, with a tolerance of 8 for JPEG
                // rounding. For example, 0x46 still counts as plain grey (difference 6), while
                // 0x80 counts as overlay (difference 64).
                if (Math.abs((bitmap.getPixel(x, y) & 0xFF) - 0x40) > 8) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Fills in the basic papers with their three photos and submits them; returns the screen opened next. */
    private static Intent submitBasicPapers(BasicAuthActivity form) throws Exception {
        // A prefilled company name shows the form has finished loading, so the picked photos are
        // not overwritten by a late load.
        waitFor(() -> text(form, R.id.et_company_name).equals("测试运输有限公司"));
        pick(form, R.id.iv_company_license, 0);
        pick(form, R.id.iv_id_front, 1);
        pick(form, R.id.iv_id_back, 2);
        // Each delete icon appears only once its slot holds a photo, so waiting for all three
        // ensures every result was handled before confirming.
        waitFor(() -> shown(form, R.id.driving_delete) && shown(form, R.id.iv_id_front_delete)
                && shown(form, R.id.iv_id_back_delete));
        type(form, R.id.et_user_name, "张三");
        // The same ID number is later expected on the detail screen.
        type(form, R.id.et_id_no, "11010519491231002X");
        form.findViewById(R.id.btn_confirm).performClick();
        return nextScreen(form);
    }

    /** Picks the signed book on the open screen and confirms. */
    private static void submitAuthBook(AuthBookActivity book) throws Exception {
        pick(book, R.id.iv_auth_book, 0);
        waitFor(() -> shown(book, R.id.iv_auth_book_delete));
        book.findViewById(R.id.btn_confirm).performClick();
    }

    /** Confirms the waiting dialog and checks that the home opens on the mine tab. */
    private static void confirmWaitingDialog(Activity screen) throws Exception {
        // The dialog appears only after the submit's response, hence the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Intent home = nextScreen(screen);
        assertEquals(ReflectUtils.HOME_ACTIVITY, home.getComponent().getClassName());
        // A default of -1 makes a missing tab extra fail the check.
        assertEquals(2, home.getIntExtra(ReflectUtils.HOME_INDEX, -1));
    }

    @Test
    public void certificateCardsShowStatusesAndReloadOn104() throws Exception {
        Account carrier = login("13800000001");
        CertificateInfoActivity cards = open(CertificateInfoActivity.class);
        // With nothing submitted yet, both cards show the "none" state once the first load
        // finishes.
        waitFor(() -> text(cards, R.id.tv_base_state).equals(cards.getString(R.string.qualification_state_none)));
        assertEquals(cards.getString(R.string.qualification_state_none), text(cards, R.id.tv_trans_state));

        // the operator's audit shows after the "104" push event
        MineEndpoints.auditPapers(server.state(), carrier.id(), "2", "1");
        // Without this push event the cards keep their earlier states, since nothing else triggers
        // a reload here.
        RxBus.getInstance().post(new TagEvent("104"));
        // The asserts pin the mapping: audit status "2" shows as rejected and "1" as passed.
        waitFor(() -> text(cards, R.id.tv_base_state).equals(cards.getString(R.string.qualification_state_reject)));
        assertEquals(cards.getString(R.string.qualification_state_pass), text(cards, R.id.tv_trans_state));

        // each card hands the papers on under "qualificationKey"
        cards.findViewById(R.id.cv_base).performClick();
        assertEquals(BasicAuthDetailActivity.class.getName(), nextScreen(cards).getComponent().getClassName());
        // The cache is read after the click, because the card writes the papers before starting
        // the next screen.
        QualificationInfoModel cached = Hawk.get("qualificationKey");
        assertEquals("2", cached.getAuditStatus());
        cards.findViewById(R.id.cv_trans).performClick();
        assertEquals(RoadTransportPermitActivity.class.getName(), nextScreen(cards).getComponent().getClassName());
    }

    @Test
    public void basicPapersUploadThreePhotosAndGoOnToTheAuthBook() throws Exception {
        login("13800000002");
        BasicAuthActivity form = open(BasicAuthActivity.class);
        waitFor(() -> text(form, R.id.et_company_name).equals("测试运输有限公司"));
        // Confirming an empty form is validated at once, so the toast is checked without waiting.
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals(form.getString(R.string.tips_id_num_error), ShadowToast.getTextOfLatestToast());

        Intent next = submitBasicPapers(form);
        assertEquals(AuthBookActivity.class.getName(), next.getComponent().getClassName());
        QualificationInfoModel sent = Hawk.get("qualificationKey");
        // Each file name the form cached must exist on the stub, which proves all three photos
        // were uploaded before the form moved on.
        for (String file : new String[]{sent.getTradingCertificateImage(), sent.getIdentityFrontFile(), sent.getIdentityBackFile()}) {
            assertNotNull("uploaded " + file, server.state().file(file));
        }
        // The cached papers also name the sample authorization book, which the server must hold.
        assertNotNull("the sample book", server.state().file(sent.getCompanyAuthorizationFile()));
    }

    @Test
    public void authBookSampleDownloadsAndFirstSubmitGoesToThePermit() throws Exception {
        Account carrier = login("13800000003");
        // opened with nothing cached, the screen loads the papers itself: a first submission
        AuthBookActivity fresh = open(AuthBookActivity.class);
        // A next_step label marks a first submission, as opposed to the confirm-and-submit label
        // of a resubmission.
        waitFor(() -> text(fresh, R.id.btn_confirm).equals(fresh.getString(R.string.next_step)));

        AuthBookActivity book = open(AuthBookActivity.class, submitBasicPapers(open(BasicAuthActivity.class)));
        assertEquals(book.getString(R.string.next_step), text(book, R.id.btn_confirm));

        // the sample: shown, then saved to the pictures by the download icon
        book.findViewById(R.id.tv_check_auth_book).performClick();
        AuthBookPreviewActivity sample = open(AuthBookPreviewActivity.class, nextScreen(book));
        // The progress bar hides once the sample image has loaded, and only then is the download
        // icon used.
        waitFor(() -> !shown(sample, R.id.base_progress));
        sample.findViewById(R.id.base_toolbar_right_icon).performClick();
        waitForToast("授权书已下载,可在相册查看");
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.startsWith("sampleAuthBook"));
        // Exactly one file with the sample's prefix must exist in the public pictures directory.
        assertEquals(1, saved.length);

        book.findViewById(R.id.btn_confirm).performClick();
        // Confirming with no book picked only shows a toast and submits nothing.
        assertEquals(book.getString(R.string.tips_qualification_upload_certificate), ShadowToast.getTextOfLatestToast());
        submitAuthBook(book);
        assertEquals(RoadTransportPermitActivity.class.getName(), nextScreen(book).getComponent().getClassName());
        // After the book is submitted, the server's copy of the account shows audit status "0".
        assertEquals("0", carrier.info.getAuditStatus());
    }

    @Test
    public void authBookDeletedBeforeConfirmIsNotSubmitted() throws Exception {
        login("13800000006");
        AuthBookActivity book = open(AuthBookActivity.class);
        waitFor(() -> text(book, R.id.btn_confirm).equals(book.getString(R.string.next_step)));
        pick(book, R.id.iv_auth_book, 0);
        waitFor(() -> shown(book, R.id.iv_auth_book_delete));
        // Deleting clears the picked book, so the confirm below must reject the empty slot.
        book.findViewById(R.id.iv_auth_book_delete).performClick();
        book.findViewById(R.id.btn_confirm).performClick();
        assertEquals(book.getString(R.string.tips_qualification_upload_certificate), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roadPermitIsPickedPreviewedWithWatermarkDeletedAndSubmitted() throws Exception {
        Account carrier = login("13800000004");
        RoadTransportPermitActivity permit = open(RoadTransportPermitActivity.class);
        pick(permit, R.id.iv_road_license, 0);
        waitFor(() -> shown(permit, R.id.iv_road_license_delete));
        previewWithWatermark(permit, R.id.iv_road_license);

        permit.findViewById(R.id.iv_road_license_delete).performClick();
        // Deleting hides the icon synchronously, so no wait is needed.
        assertFalse(shown(permit, R.id.iv_road_license_delete));
        permit.findViewById(R.id.btn_confirm).performClick();
        assertEquals(permit.getString(R.string.tips_qualification_upload_certificate), ShadowToast.getTextOfLatestToast());

        // an animated image is shown and previewed with the watermark too
        pick(permit, R.id.iv_road_license, 3);
        waitFor(() -> shown(permit, R.id.iv_road_license_delete));
        previewWithWatermark(permit, R.id.iv_road_license);
        permit.findViewById(R.id.btn_confirm).performClick();
        confirmWaitingDialog(permit);

        // the operator passes it and the card says so
        MineEndpoints.auditPapers(server.state(), carrier.id(), null, "1");
        CertificateInfoActivity cards = open(CertificateInfoActivity.class);
        waitFor(() -> text(cards, R.id.tv_trans_state).equals(cards.getString(R.string.qualification_state_pass)));
    }

    @Test
    public void rejectedBasicPapersShowWhatWasSentAndAreResubmitted() throws Exception {
        Account carrier = login("13800000005");
        AuthBookActivity book = open(AuthBookActivity.class, submitBasicPapers(open(BasicAuthActivity.class)));
        submitAuthBook(book);
        // Waiting for the permit screen ensures the submission reached the server before the audit
        // below is applied to it.
        nextScreen(book);
        MineEndpoints.auditPapers(server.state(), carrier.id(), "2", null);

        // the detail shows what was sent, the photos watermarked in the preview
        CertificateInfoActivity cards = open(CertificateInfoActivity.class);
        waitFor(() -> text(cards, R.id.tv_base_state).equals(cards.getString(R.string.qualification_state_reject)));
        cards.findViewById(R.id.cv_base).performClick();
        BasicAuthDetailActivity detail = open(BasicAuthDetailActivity.class, nextScreen(cards));
        // These are the values typed and logged in by submitBasicPapers and login.
        assertEquals("测试运输有限公司", text(detail, R.id.et_company_name));
        assertEquals("张三", text(detail, R.id.tv_name));
        assertEquals("11010519491231002X", text(detail, R.id.tv_id_num));
        waitFor(() -> !shown(detail, R.id.base_progress));
        previewWithWatermark(detail, R.id.iv_id_front);
        // opened with nothing cached (as from a push), the detail loads the papers itself
        BasicAuthDetailActivity pushed = open(BasicAuthDetailActivity.class);
        waitFor(() -> text(pushed, R.id.tv_name).equals("张三"));

        // editing goes back to the form with what was sent; the book is then resubmitted
        detail.findViewById(R.id.base_toolbar_right_text).performClick();
        BasicAuthActivity form = open(BasicAuthActivity.class, nextScreen(detail));
        waitFor(() -> text(form, R.id.et_user_name).equals("张三"));
        // The form is confirmed as it stands, because the photos sent before are already in its
        // slots.
        form.findViewById(R.id.btn_confirm).performClick();
        AuthBookActivity again = open(AuthBookActivity.class, nextScreen(form));
        // The confirm-and-submit label shows the book screen knows this is a resubmission, not the
        // first pass.
        assertEquals(again.getString(R.string.btn_confirm_and_submit), text(again, R.id.btn_confirm));
        submitAuthBook(again);
        confirmWaitingDialog(again);
        assertEquals("0", carrier.info.getAuditStatus());
    }
}
