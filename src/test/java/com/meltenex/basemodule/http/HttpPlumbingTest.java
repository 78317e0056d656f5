/*
 * Sends a Retrofit request to a MockWebServer through the app's presenter and observer classes,
 * and checks what comes back. Each test queues one or more canned envelope responses, then calls
 * load. load builds a Recorder, passes the request to ItemPresenter, and runs the Robolectric main
 * looper until the Recorder reports done. setUp starts a fresh server and saves a user with id u1,
 * so that HttpParams has a user id to add. The last two tests call HttpParams and CacheLoader
 * directly and do not use the server.
 */
package com.meltenex.basemodule.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meltenex.basemodule.base.ActivityLifeCycleEvent;
import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.presenter.BasePresenter;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.http.api.HttpResult;
import com.meltenex.basemodule.model.login_model.UserInfo;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * A request made through BasePresenter.execute reaches its CommonObserver on the main thread: the envelope's data on
 * success, and on failure a ResponseThrowable with the server's code and message or ExceptionEngine's network code.
 * Also the rules HttpParams and CacheLoader keep for the requests.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPlumbingTest {

    /**
     * The single endpoint takes a JSON body built by HttpParams and returns the whole envelope,
     * with its code, message and data, as an HttpResult.
     */
    interface ItemApi {
        @Headers("Content-Type: application/json")
        @POST("/test/item")
        Observable<HttpResult<Item>> item(@Body HashMap<String, String> params);
    }

    /**
     * Gson fills name from the envelope's data object, for example "tank" from {"name":"tank"}.
     */
    static class Item {
        String name;
    }

    /**
     * A minimal BaseView: a real Robolectric activity serves as its context, and the tests never
     * publish anything to its lifecycle subject.
     */
    static class ScreenView implements BaseView {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PublishSubject<ActivityLifeCycleEvent> subject = PublishSubject.create();

        public Activity getContext() { return activity; }
        public void showMessage(String message) { }
        public void navigationTo(Class<?> target) { }
        public void navigationTo(Intent intent) { }
        public PublishSubject<ActivityLifeCycleEvent> getLifecycleSubject() { return subject; }
    }

    static class ItemPresenter extends BasePresenter<BaseView> {
        ItemPresenter(BaseView view) {
            super(view);
        }

        /**
         * Chooses the execute overload by whether the observer carries a cache key; the keyed path
         * passes true as the third argument.
         */
        void load(Observable<HttpResult<Item>> request, CommonObserver<Item> observer) {
            if (observer.getCacheKey() == null) {
                execute(request, observer);
            } else {
                execute(request, observer, true);
            }
        }
    }

    /**
     * Records everything CommonObserver hands on. Both onError and onComplete set done, so load's
     * polling loop stops on success and on failure alike.
     */
    static class Recorder extends CommonObserver<Item> {
        Item item;
        final List<String> names = new ArrayList<>();
        boolean onMainThread;
        ExceptionEngine.ResponseThrowable error;
        boolean done;

        /**
         * Takes its context from the view's activity, so results are delivered to a live Activity.
         */
        Recorder(BaseView view, String cacheKey) {
            super(cacheKey, view.getContext(), false);
        }

        @Override
        public void onNext(Item item) {
            this.item = item;
            names.add(item.name);
            // Checked for each item, so the test proves the item arrived on the main looper and
            // not on the thread that made the call.
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onError(ExceptionEngine.ResponseThrowable responseThrowable) {
            error = responseThrowable;
            done = true;
        }

        @Override
        public void onComplete() {
            // super.onComplete runs before done is set, so CommonObserver's own completion work
            // has finished before the test reads the results.
            super.onComplete();
            done = true;
        }
    }

    private MockWebServer server;
    private ItemApi api;
    private ScreenView view;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new server, and its URL becomes the base URL, so responses queued in
        // one test reach only that test's requests.
        server = new MockWebServer();
        server.start();
        api = new Retrofit.Builder().baseUrl(server.url("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ItemApi.class);
        view = new ScreenView();
        UserInfo user = new UserInfo();
        user.setUserId("u1");
        // HttpParams.create() reads this saved user as userId;
        // successDeliversTheUnwrappedDataOnTheMainThread checks for it in the request body.
        TankerApp.getInstance().getUserManager().saveUser(user);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Recorder load() throws InterruptedException {
        return load(null);
    }

    /** With a cache key, the request goes through the keyless execute with caching on. */
    private Recorder load(String cacheKey) throws InterruptedException {
        Recorder recorder = new Recorder(view, cacheKey);
        new ItemPresenter(view).load(api.item(HttpParams.create().put("id", "7").build()), recorder);
        // Polls up to 200 rounds of 20 ms, about 4 s in all. Each round runs the main-looper tasks
        // where results are posted, then sleeps so the network call can progress.
        for (int i = 0; i < 200 && !recorder.done; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("request finished", recorder.done);
        return recorder;
    }

    @Test
    public void successDeliversTheUnwrappedDataOnTheMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":{\"name\":\"tank\"}}"));

        Recorder recorder = load();

        assertNull(recorder.error);
        assertEquals("tank", recorder.item.name);
        assertTrue(recorder.onMainThread);
        // The recorded body must contain both the builder's id 7 and the logged-in user's u1.
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("\"userId\":\"u1\"") && body.contains("\"id\":\"7\""));
    }

    @Test
    public void serverFailureKeepsTheServerCodeAndMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"message\":\"订单不存在\",\"data\":null}"));

        Recorder recorder = load();

        assertNull(recorder.item);
        assertEquals(500, recorder.error.code);
        assertEquals("订单不存在", recorder.error.message);
    }

    @Test
    public void networkFailureIsCode1002() throws Exception {
        // With the server shut down before the request, the connection fails; ExceptionEngine maps
        // that failure to NETWORK_ERROR and the fixed network message.
        server.shutdown();

        Recorder recorder = load();

        assertEquals(ExceptionEngine.NETWORK_ERROR, recorder.error.code);
        assertEquals("网络连接失败，请检查网络", recorder.error.message);
    }

    @Test
    public void keylessCachedRequestsAreCachedUnderTheirObserversKeys() throws Exception {
        // The three responses are served in order: tank, then truck, then trailer.
        for (String name : new String[]{"tank", "truck", "trailer"}) {
            server.enqueue(new MockResponse().setBody("{\"code\":200,\"message\":\"ok\",\"data\":{\"name\":\"" + name + "\"}}"));
        }

        // Each load uses a new Recorder. The third load reuses the key orderA, so it first
        // receives the "tank" stored by the first load and then the fresh "trailer". The "truck"
        // stored under orderB never appears under orderA.
        assertEquals(list("tank"), load("orderA").names);
        assertEquals(list("truck"), load("orderB").names);
        assertEquals(list("tank", "trailer"), load("orderA").names);
    }

    @Test
    public void paramsCarryTheLoggedInUserExceptBeforeLogin() {
        // create() adds the saved user's id; create(true) leaves it out.
        assertEquals("u1", HttpParams.create().build().get("userId"));
        assertFalse(HttpParams.create(true).build().containsKey("userId"));

        HashMap<String, Object> parsed = new HashMap<>();
        parsed.put("tonnage", 2.5);
        parsed.put("enabled", true);
        // putAll turns non-string values into their string form: 2.5 becomes "2.5" and true
        // becomes "true".
        HashMap<String, String> params = HttpParams.create(true).putAll(parsed).build();
        assertEquals("2.5", params.get("tonnage"));
        assertEquals("true", params.get("enabled"));
    }

    @Test
    public void cacheEmitsTheStoredResultFirstOnlyWhenAsked() {
        // The first call finds nothing stored under "key", so it emits only "a" and stores it. The
        // second call emits the stored "a" before the fresh "b", then overwrites the key with "b".
        assertEquals(list("a"), CacheLoader.loadWithCache("key", Observable.just("a"), true, true).toList().blockingGet());
        assertEquals(list("a", "b"), CacheLoader.loadWithCache("key", Observable.just("b"), true, true).toList().blockingGet());
        assertEquals("b", Hawk.get("key"));

        // With the third argument false, only the fresh value comes out and nothing is stored
        // under the key.
        assertEquals(list("c"), CacheLoader.loadWithCache("other", Observable.just("c"), false, true).toList().blockingGet());
        assertFalse(Hawk.contains("other"));
    }

    private static List<String> list(String... items) {
        List<String> list = new ArrayList<>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }
}
