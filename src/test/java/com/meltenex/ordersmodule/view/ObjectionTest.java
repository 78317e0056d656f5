/*
 * Drives a dispute from the order detail through the dispute form, with Robolectric and the stub
 * server. The detail's button starts the form for a result, and the form's required-field toasts
 * are checked in order. A photo is then uploaded, and the submission is read back both from the
 * server's order record and from the reloaded detail. The form's intent is kept so the same one
 * can be handed back to the detail as its result.
 */
package com.meltenex.ordersmodule.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.meltenex.basemodule.model.ImageBean;
import com.meltenex.ordersmodule.OrdersTestBase;
import com.meltenex.ordersmodule.R;
import com.meltenex.stubserver.OrderEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/**
 * J6 dispute: the reasons of the order's step, the rules of the form, a photo, and the record on the order.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectionTest extends OrdersTestBase {

    @Before
    public void logIn() {
        login("2");
    }

    /**
     * Clicks every laid-out row whose reason button reads exactly the given text; a reason with no
     * such row is silently not chosen, and duplicate rows would all be clicked.
     */
    private static void choose(RecyclerView reasons, String reason) {
        for (int i = 0; i < reasons.getChildCount(); i++) {
            if (reason.equals(text(reasons.getChildAt(i), R.id.btn_object_type))) {
                reasons.getChildAt(i).findViewById(R.id.btn_object_type).performClick();
            }
        }
    }

    @Test
    public void raisesADisputeThatTheOrderThenShows() throws Exception {
        OrderEndpoints.Order order = newOrder(OrderEndpoints.ARRIVE_LOADING);
        OrderDetailActivity detail = OrderDetailTest.open(order);
        detail.findViewById(R.id.btn_submit_objection).performClick();
        Intent form = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals("1", form.getStringExtra("type"));  // the arrive-at-loading step's reasons
        ObjectionActivity objection = Robolectric.buildActivity(ObjectionActivity.class, form).setup().get();
        RecyclerView reasons = objection.findViewById(R.id.rv_objection);
        waitFor(() -> reasons.getChildCount() == 3);

        // With no reason chosen the form only toasts and stays open; after choosing the
        // other-reason entry it still toasts, because that entry needs a description.
        objection.findViewById(R.id.btn_submit_objection).performClick();
        assertEquals("请选择异议原因", ShadowToast.getTextOfLatestToast());
        choose(reasons, "其他");
        objection.findViewById(R.id.btn_submit_objection).performClick();
        assertEquals("请填写异议描述", ShadowToast.getTextOfLatestToast());

        // Choosing a second reason replaces the first, since the saved content checked below
        // begins with this reason and not with the other-reason entry.
        choose(reasons, "车辆故障无法到达");
        ((EditText) objection.findViewById(R.id.et_object_content)).setText("水箱漏水");
        // The counter shows the characters left: four typed against a limit of 300 leaves 296.
        assertEquals("296", text(objection, R.id.tv_object_content_write_length));
        objection.onActivityResult(233, Activity.RESULT_OK, new Intent().putExtra("POSITION", 0)
                .putParcelableArrayListExtra("SELECTED_PHOTOS",
                        new ArrayList<>(Collections.singletonList(new ImageBean(photo("leak"))))));
        // Two images are the group's add tile plus the uploaded photo, as on the step screens.
        waitFor(() -> objection.imageTitles.get(0).getImages().size() == 2);
        objection.findViewById(R.id.btn_submit_objection).performClick();
        waitFor(objection::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        assertEquals(OrderEndpoints.OBJECTION, order.status);
        OrderEndpoints.Objection raised = order.carrierObjectionItems.get(0);
        // The server stores the reason and the description joined by a full-width colon; its
        // picture list holds only the uploaded photo, not the add tile.
        assertEquals("车辆故障无法到达：水箱漏水", raised.objectionContent);
        assertEquals(1, raised.pictures.size());

        // Handing back the form's own intent as an OK result makes the detail reload the order,
        // which then shows the dispute status and adds a dispute-record tab last.
        shadowOf(detail).receiveResult(form, Activity.RESULT_OK, null);
        waitFor(() -> "异议中".equals(text(detail, R.id.tv_order_dtl_type_text)));
        ViewPager tabs = detail.findViewById(R.id.vp_tab);
        assertEquals("异议记录", tabs.getAdapter().getPageTitle(tabs.getAdapter().getCount() - 1));
    }
}
