/*
 * Backs one row of the driver and guarder list: server fields arrive as strings, and the row turns
 * them into display labels for role, enabled state, audit status through CarModel.auditText, and
 * an invitation badge of text, colour and background. The badge fields and openTools are transient
 * and left out of the parcel, so after parsing or unparceling, initInvitation must run before the
 * badge is read. switchEnabled flips the driver-enabled flag locally, while followerEnabled is
 * only read here.
 */
package com.meltenex.basemodule.model.mine_model;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltenex.basemodule.R;

/**
 * A row of the driver/guarder list, also carried inside DispatcherInfoModel. role "1" driver,
 * "2" guarder, "3" both; auditStatus "0" in review, "1" passed, "2" rejected; enabled "1" enabled
 * (as driver), followerEnabled "1" enabled as guarder; invitationState "0" not invited, "1" invited,
 * "2" refused, "3" accepted; ifAllowDelete "1" allows deleting. Equality is identity: the dispatch
 * screen looks up the same instances. openTools and the invitation texts are screen state.
 */
public class DriverModel implements Parcelable {
    private String driverId;
    private String driverName;
    private String driverPhone;
    private String remark;
    private String role;
    private String auditStatus;
    private String enabled;
    private String followerEnabled;
    private String invitationState;
    private String ifAllowDelete;
    /**
     * Gson skips these transient fields and writeToParcel omits them, so after a round trip
     * openTools is false, invitationText is null and both resource ids are 0.
     */
    private transient boolean openTools;
    private transient String invitationText;
    private transient int invitationTextColor;
    private transient int invitationBg;

    public DriverModel() {
    }

    /**
     * Row for a person just added on the add-driver screen; the enabled flag counts for both roles.
     */
    public DriverModel(DriverInfoModel info) {
        // The single enabled value of the info is copied into both enabled and followerEnabled.
        // remark, invitationState and ifAllowDelete stay null, so initInvitation picks the
        // not-invited badge and isAllowDelete is false.
        driverId = info.getDriverId();
        driverName = info.getDriverName();
        driverPhone = info.getDriverPhone();
        role = info.getRole();
        auditStatus = info.getAuditStatus();
        enabled = info.getEnabled();
        followerEnabled = info.getEnabled();
    }

    /**
     * Reads the ten server strings in write order; the four transient fields are not in the
     * parcel.
     */
    protected DriverModel(Parcel in) {
        driverId = in.readString();
        driverName = in.readString();
        driverPhone = in.readString();
        remark = in.readString();
        role = in.readString();
        auditStatus = in.readString();
        enabled = in.readString();
        followerEnabled = in.readString();
        invitationState = in.readString();
        ifAllowDelete = in.readString();
    }

    public static final Creator<DriverModel> CREATOR = new Creator<DriverModel>() {
        @Override
        public DriverModel createFromParcel(Parcel in) {
            return new DriverModel(in);
        }

        @Override
        public DriverModel[] newArray(int size) {
            return new DriverModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(driverId);
        dest.writeString(driverName);
        dest.writeString(driverPhone);
        dest.writeString(remark);
        dest.writeString(role);
        dest.writeString(auditStatus);
        dest.writeString(enabled);
        dest.writeString(followerEnabled);
        dest.writeString(invitationState);
        dest.writeString(ifAllowDelete);
    }

    /**
     * Sets the invitation text, text colour and background from invitationState; call before
     * reading them.
     */
    public void initInvitation() {
        // String comparisons from the literal side tolerate null; null, "0" or any unknown code
        // falls through to the last branch.
        if ("1".equals(invitationState)) {
            invitationText = "已邀请";
            // These are resource ids, not colour values, and a view has to resolve them.
            invitationTextColor = R.color.text_yellow;
            invitationBg = R.drawable.btn_line_shape_yellow;
        } else if ("2".equals(invitationState)) {
            invitationText = "已拒绝";
            invitationTextColor = R.color.text_red;
            invitationBg = R.drawable.btn_line_shape_red;
        } else if ("3".equals(invitationState)) {
            invitationText = "已接受";
            invitationTextColor = R.color.text_green;
            invitationBg = R.drawable.btn_line_shape_green;
        } else {
            invitationText = "未邀请";
            invitationTextColor = R.color.text_orange;
            invitationBg = R.drawable.btn_bg_4rd_line_normal_orange;
        }
    }

    public String getInvitationText() {
        return invitationText;
    }

    public int getInvitationTextColor() {
        return invitationTextColor;
    }

    public int getInvitationBg() {
        return invitationBg;
    }

    public String getInvitationState() {
        return invitationState;
    }

    public void setInvitationState(String invitationState) {
        this.invitationState = invitationState;
    }

    public boolean getEnabledBoolean() {
        return "1".equals(enabled);
    }

    public boolean getFollowerEnabled() {
        return "1".equals(followerEnabled);
    }

    /**
     * Flips enabled after the server accepted the switch.
     */
    public void switchEnabled() {
        // Example: "1" becomes "0"; any other value, including null, becomes "1".
        enabled = getEnabledBoolean() ? "0" : "1";
    }

    public String getEnabledText() {
        return getEnabledBoolean() ? "已启用" : "已禁用";
    }

    public String getRoleText() {
        if ("1".equals(role)) {
            return "司机";
        } else if ("2".equals(role)) {
            return "押车员";
        } else if ("3".equals(role)) {
            return "司机/押车员";
        }
        // An unknown or null role gives an empty label rather than null.
        return "";
    }

    public String getAuditStatusText() {
        // Audit codes share their text mapping with CarModel.auditText.
        return CarModel.auditText(auditStatus);
    }

    public boolean isAllowDelete() {
        return "1".equals(ifAllowDelete);
    }

    public boolean isOpenTools() {
        return openTools;
    }

    public void setOpenTools(boolean openTools) {
        this.openTools = openTools;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public String getRemark() {
        return remark;
    }

    public String getRole() {
        return role;
    }

    public String getAuditStatus() {
        return auditStatus;
    }
}
