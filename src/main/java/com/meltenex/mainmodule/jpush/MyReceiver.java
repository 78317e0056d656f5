/*
 * Handles broadcasts from the JPush SDK. It only logs registration, custom-message, rich-push,
 * connection and unknown actions, and acts on notification arrival and notification taps. On
 * arrival it reads extraMsgType from the EXTRA JSON, may play a sound, posts a StatusEvent,
 * TagHolder or TagEvent on RxBus, and for type 116 passes the noticeId to AppCall. On a tap it
 * sends a logged-out user to WelcomeActivity. Otherwise it picks a screen from the message type
 * and the current role, and falls back to SwitchRoleActivity with a toast when the role does not
 * match. Targets are named by class-name strings given to ReflectUtils.
 */
package com.meltenex.mainmodule.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.hawk.Hawk;
import com.meltenex.basemodule.role.RoleChecker;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.common.WebViewActivity;
import com.meltenex.basemodule.event.RxBus;
import com.meltenex.basemodule.event.StatusEvent;
import com.meltenex.basemodule.event.TagEvent;
import com.meltenex.basemodule.event.TagHolder;
import com.meltenex.basemodule.utils.MessageUtils;
import com.meltenex.basemodule.utils.SoundUtils;
import com.meltenex.mainmodule.R;
import com.meltenex.routermodule.AppCall;
import com.meltenex.routermodule.ReflectUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收极光推送的广播，并根据通知类型跳转到对应页面
 */
public class MyReceiver extends BroadcastReceiver {

    /**
     * Log tag shared by every PushLog call in this receiver, including those in the static
     * extrasToString.
     */
    private static final String TAG = "jgpush";
    private Context context;

    /**
     * Dispatches on intent.getAction(). Each comparison calls equals on the constant string, so a
     * null action matches no branch and reaches the final Unhandled log instead of throwing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Every step runs inside this try. Any exception, such as a JSON error from a missing or
        // malformed EXTRA, ends handling and is logged. Events already posted and activities
        // already started stay as they are.
        try {
            // getExtras returns null for an intent without extras. extrasToString then throws on
            // keySet, and the catch below ends handling before any action branch runs.
            Bundle bundle = intent.getExtras();
            // The extras dump is built before the action is checked, so it is logged for every
            // broadcast, known or not.
            PushLog.debug(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                // The registration ID is only logged here, not stored. A missing ID is logged as
                // the text null.
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                PushLog.debug(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                // Custom messages are logged and otherwise ignored; nothing in the app is
                // notified.
                PushLog.debug(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                PushLog.debug(TAG, "[MyReceiver] 接收到推送下来的通知");
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                // optString with a default turns a missing extraMsgType into an empty string. That
                // value matches none of the type checks below, so no sound plays and no event is
                // posted.
                String msgType = jsonObject.optString("extraMsgType", "");

                // The Hawk value defaults to true, so the sound plays unless the toggle has been
                // stored as false.
                boolean isSoundOpen = Hawk.get("SOUND_TOGGLE_KEY", Boolean.TRUE);
                // Only type 101 plays grab_order. Type 102 posts the same StatusEvent, but
                // silently.
                if (isSoundOpen && "101".equals(msgType)) {
                    SoundUtils.playSound(R.raw.grab_order);
                }
                // The type code itself is the event payload. 101 and 102 post a StatusEvent, 107
                // to 109 a TagHolder, and 104 and 114 to 116 a TagEvent; any other type posts
                // nothing. Subscribers to one event class must tell the codes apart themselves.
                if ("101".equals(msgType) || "102".equals(msgType)) {
                    RxBus.getInstance().post(new StatusEvent(msgType));
                } else if ("107".equals(msgType) || "108".equals(msgType) || "109".equals(msgType)) {
                    RxBus.getInstance().post(new TagHolder(msgType));
                } else if ("114".equals(msgType) || "115".equals(msgType) || "116".equals(msgType)) {
                    RxBus.getInstance().post(new TagEvent(msgType));
                } else if ("104".equals(msgType)) {
                    RxBus.getInstance().post(new TagEvent(msgType));
                }
                // This check is independent of the chain above. Type 116 therefore gets its
                // TagEvent posted first and receiveNotification called second.
                if ("116".equals(msgType)) {
                    String noticeId = jsonObject.optString("noticeId", "");
                    // AppCallImpl is looked up at runtime by its class name. When the lookup gives
                    // null, the check below skips the call without any log.
                    AppCall appCall = (AppCall) ReflectUtils.getModuleCall("com.meltenex.mainmodule.AppCallImpl");
                    if (appCall != null) {
                        appCall.receiveNotification(noticeId);
                    }
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                // Runs for every tap before any navigation, even for types that never played a
                // sound on arrival.
                SoundUtils.releaseSoundPool();
                PushLog.debug(TAG, "[MyReceiver] 用户点击打开了通知");
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                jsonObject.optString("extraModule", "");
                String extraMsgType = jsonObject.optString("extraMsgType", "");
                // Read for every type, but used only by the 101 and 102 paths.
                String extraEnquiryId = jsonObject.optString("extraEnquiryId", "");
                // A null user sends every tap, whatever its type, to WelcomeActivity with
                // jpushcome=true. The message type and ids from the payload are not passed on.
                if (TankerApp.getInstance().getUserManager().getUser() == null) {
                    Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.mainmodule.view.WelcomeActivity");
                    intent1.putExtra("jpushcome", true);
                    // FLAG_ACTIVITY_NEW_TASK is required because this context belongs to a
                    // receiver, not an Activity. CLEAR_TOP removes activities above an existing
                    // instance of the target. Every start in this method uses the same pair of
                    // flags.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    ReflectUtils.startActivity(context, intent1);
                } else {
                    // Types 101 to 106 and 112 to 114 need RoleChecker.isCarrier(). Types 107 to
                    // 109 and 115 to 117 compare the payload's noticeRole with
                    // RoleChecker.getRole(). Types 110 and 111 need isDriver(). Any other type,
                    // including the empty default, matches no branch, so the tap does nothing more
                    // than release the sound pool.
                    if ("101".equals(extraMsgType)) {
                        if (RoleChecker.isCarrier()) {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.graborder.view.TankerGrabOrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // extraEnquiryId defaults to an empty string when absent and is
                            // forwarded anyway.
                            intent1.putExtra("enquiryId", extraEnquiryId);
                            intent1.putExtra("jpushcome", true);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("102".equals(extraMsgType)) {
                        // Handled the same way as 101: same detail screen, same extras and same
                        // fallback.
                        if (RoleChecker.isCarrier()) {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.graborder.view.TankerGrabOrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("enquiryId", extraEnquiryId);
                            intent1.putExtra("jpushcome", true);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("103".equals(extraMsgType)) {
                        if (RoleChecker.isCarrier()) {
                            // Carriers go to the home screen with argument 0 instead of a detail
                            // page. No payload fields are used.
                            ReflectUtils.navigationToHome(context, 0);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("104".equals(extraMsgType)) {
                        if (RoleChecker.isCarrier()) {
                            // Only this 104 path passes jpushcome=true to CertificateInfoActivity;
                            // the 114 path opens the same screen without it.
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.CertificateInfoActivity");
                            intent1.putExtra("jpushcome", true);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("105".equals(extraMsgType)) {
                        if (RoleChecker.isCarrier()) {
                            // Both values default to empty strings when absent and are forwarded
                            // as they are to DriverDetailActivity.
                            String driverId = jsonObject.optString("extraDriverId", "");
                            String driverRole = jsonObject.optString("driverRole", "");
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.DriverDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("driverId", driverId);
                            intent1.putExtra("driverRole", driverRole);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("106".equals(extraMsgType)) {
                        if (RoleChecker.isCarrier()) {
                            String vehicleId = jsonObject.optString("extraVehicleId", "");
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.CarDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The extra key here is the upper-case VEHICLE_ID, unlike the
                            // camelCase keys sent to the other screens. Renaming it means changing
                            // the reader too.
                            intent1.putExtra("VEHICLE_ID", vehicleId);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("107".equals(extraMsgType)) {
                        // On every order-detail path the order id goes out under the key
                        // carrierOrderId, whichever role opens it.
                        String orderId = jsonObject.optString("extraOrderId", "");
                        String noticeRole = jsonObject.optString("noticeRole", "");
                        String role = RoleChecker.getRole();
                        // equals is called on the payload value, which optString never leaves
                        // null, so a null role simply fails the match. Example: if noticeRole is
                        // absent it becomes "", which never equals a non-empty role, so the tap
                        // falls back to SwitchRoleActivity.
                        if (noticeRole.equals(role)) {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.ordersmodule.view.OrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("carrierOrderId", orderId);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            // The tip follows the current role: the isdriver text for drivers, and
                            // the iscarrier text for anyone else, including a role that is
                            // neither.
                            if (RoleChecker.isDriver()) {
                                String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            } else {
                                String tip = context.getResources().getString(R.string.jpush_iscarrier_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            }
                        }
                    } else if ("108".equals(extraMsgType)) {
                        // Types 108 and 109 repeat the 107 handling exactly: noticeRole match to
                        // OrderDetailActivity, otherwise the role-dependent fallback.
                        String orderId = jsonObject.optString("extraOrderId", "");
                        String noticeRole = jsonObject.optString("noticeRole", "");
                        String role = RoleChecker.getRole();
                        if (noticeRole.equals(role)) {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.ordersmodule.view.OrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("carrierOrderId", orderId);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            if (RoleChecker.isDriver()) {
                                String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            } else {
                                String tip = context.getResources().getString(R.string.jpush_iscarrier_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            }
                        }
                    } else if ("109".equals(extraMsgType)) {
                        String orderId = jsonObject.optString("extraOrderId", "");
                        String noticeRole = jsonObject.optString("noticeRole", "");
                        String role = RoleChecker.getRole();
                        if (noticeRole.equals(role)) {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.ordersmodule.view.OrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("carrierOrderId", orderId);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            if (RoleChecker.isDriver()) {
                                String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            } else {
                                String tip = context.getResources().getString(R.string.jpush_iscarrier_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            }
                        }
                    } else if ("110".equals(extraMsgType)) {
                        String orderId = jsonObject.optString("extraOrderId", "");
                        // Types 110 and 111 check isDriver() instead of noticeRole. Their fallback
                        // always shows the iscarrier tip.
                        if (RoleChecker.isDriver()) {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.ordersmodule.view.OrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("carrierOrderId", orderId);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_iscarrier_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("111".equals(extraMsgType)) {
                        String orderId = jsonObject.optString("extraOrderId", "");
                        if (RoleChecker.isDriver()) {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.ordersmodule.view.OrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("carrierOrderId", orderId);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_iscarrier_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("112".equals(extraMsgType)) {
                        if (RoleChecker.isCarrier()) {
                            // Types 112 and 113 forward only driverRole to DriverManagerActivity.
                            // Non-carriers get the same fallback as 101.
                            String driverRole = jsonObject.optString("driverRole", "");
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.DriverManagerActivity");
                            intent1.putExtra("driverRole", driverRole);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("113".equals(extraMsgType)) {
                        if (RoleChecker.isCarrier()) {
                            String driverRole = jsonObject.optString("driverRole", "");
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.DriverManagerActivity");
                            intent1.putExtra("driverRole", driverRole);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("114".equals(extraMsgType)) {
                        if (RoleChecker.isCarrier()) {
                            // The qualificationKey entry is removed from Hawk, if present, before
                            // CertificateInfoActivity opens.
                            if (Hawk.contains("qualificationKey")) {
                                Hawk.delete("qualificationKey");
                            }
                            String noticeId = jsonObject.optString("noticeId", "");
                            // updateIsRead runs before the screen opens, and only when AppCallImpl
                            // resolves. The non-carrier path never calls it.
                            AppCall appCall = (AppCall) ReflectUtils.getModuleCall("com.meltenex.mainmodule.AppCallImpl");
                            if (appCall != null) {
                                appCall.updateIsRead(noticeId);
                            }
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.CertificateInfoActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                            MessageUtils.showShortToast(tip);
                        }
                    } else if ("115".equals(extraMsgType)) {
                        // Unlike 107, this type also calls updateIsRead with noticeId on a role
                        // match, before it opens OrderDetailActivity.
                        String orderId = jsonObject.optString("extraOrderId", "");
                        String noticeId = jsonObject.optString("noticeId", "");
                        String noticeRole = jsonObject.optString("noticeRole", "");
                        String role = RoleChecker.getRole();
                        if (noticeRole.equals(role)) {
                            AppCall appCall = (AppCall) ReflectUtils.getModuleCall("com.meltenex.mainmodule.AppCallImpl");
                            if (appCall != null) {
                                appCall.updateIsRead(noticeId);
                            }
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.ordersmodule.view.OrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("carrierOrderId", orderId);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            if (RoleChecker.isDriver()) {
                                String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            } else {
                                String tip = context.getResources().getString(R.string.jpush_iscarrier_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            }
                        }
                    } else if ("116".equals(extraMsgType)) {
                        // All notice fields are read before the role check, but they are used only
                        // on a match. Each defaults to an empty string, so WebViewActivity
                        // receives an empty URL when noticeWebUrl is absent.
                        String noticeId = jsonObject.optString("noticeId", "");
                        String noticeTitle = jsonObject.optString("noticeTitle", "");
                        String noticeDescription = jsonObject.optString("noticeDescription", "");
                        String noticeWebUrl = jsonObject.optString("noticeWebUrl", "");
                        String noticeRole = jsonObject.optString("noticeRole", "");
                        String role = RoleChecker.getRole();
                        if (noticeRole.equals(role)) {
                            AppCall appCall = (AppCall) ReflectUtils.getModuleCall("com.meltenex.mainmodule.AppCallImpl");
                            if (appCall != null) {
                                appCall.updateIsRead(noticeId);
                            }
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.basemodule.common.WebViewActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Action tells WebViewActivity to open in its notice mode. isRead is
                            // always false on this path.
                            intent1.putExtra("Action", WebViewActivity.ACTION_NOTICE);
                            intent1.putExtra("noticeId", noticeId);
                            intent1.putExtra("noticeTitle", noticeTitle);
                            intent1.putExtra("noticeDescription", noticeDescription);
                            intent1.putExtra("noticeWebUrl", noticeWebUrl);
                            intent1.putExtra("isRead", false);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            if (RoleChecker.isDriver()) {
                                String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            } else {
                                String tip = context.getResources().getString(R.string.jpush_iscarrier_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            }
                        }
                    } else if ("117".equals(extraMsgType)) {
                        // Type 117 is handled like 107; on a match it does not call updateIsRead.
                        String orderId = jsonObject.optString("extraOrderId", "");
                        String noticeRole = jsonObject.optString("noticeRole", "");
                        String role = RoleChecker.getRole();
                        if (noticeRole.equals(role)) {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.ordersmodule.view.OrderDetailActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.putExtra("carrierOrderId", orderId);
                            ReflectUtils.startActivity(context, intent1);
                        } else {
                            Intent intent1 = ReflectUtils.getIntent(context, "com.meltenex.minemodule.view.SwitchRoleActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            ReflectUtils.startActivity(context, intent1);
                            if (RoleChecker.isDriver()) {
                                String tip = context.getResources().getString(R.string.jpush_isdriver_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            } else {
                                String tip = context.getResources().getString(R.string.jpush_iscarrier_waybill_order_tips);
                                MessageUtils.showShortToast(tip);
                            }
                        }
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                // Rich-push callbacks are only logged, with the raw EXTRA string.
                PushLog.debug(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // The flag defaults to false when the extra is missing. This is the only
                // warn-level log in the method.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                PushLog.warn(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                // Any other action, a null one included, is logged and ignored.
                PushLog.debug(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            PushLog.error(TAG, "[MyReceiver] push not handled: " + e);
        }
    }

    // 将所有的 intent extra 数据拼成字符串
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Each key is read with the getter for its known type: NOTIFICATION_ID as an int,
        // CONNECTION_CHANGE as a boolean, EXTRA parsed as JSON, and all others as a String.
        // getString on an int extra returns null, not the number. Every entry begins with a
        // newline, so an empty bundle yields an empty string.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // A null or empty EXTRA adds nothing to the dump and writes a separate info line
                // instead.
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    PushLog.info(TAG, "This message has no Extra data");
                    continue;
                }

                // A parse failure here is logged and swallowed, so the other keys are still
                // dumped. For notification actions, onReceive then fails on its own parse of
                // EXTRA.
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        // Each top-level JSON field becomes its own line, prefixed with the EXTRA
                        // key. Example: {"extraMsgType":"101"} gives key:cn.jpush.android.EXTRA,
                        // value: [extraMsgType - 101]. Nested objects appear as their JSON text.
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    PushLog.error(TAG, "Get message extra JSON error!");
                }

            } else {
                // Values of any type other than String show as null here.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
