/*
 * Collects the carrier's qualification data: company and person names, ID number, uploaded paper
 * images and two review status codes. getImageList flattens the basic papers into a display list
 * with blank entries removed, and the road transport certificate is never part of that list. The
 * model is parsed and stored whole, and its setters let an edit screen change single fields before
 * the update is sent.
 */
package com.meltenex.basemodule.model.mine_model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The carrier's qualification papers, also kept in Hawk under "qualificationKey". auditStatus
 * (basic papers) and roadLicenseStatus (road transport permit) are "-1" (none), "0" (in review),
 * "1" (passed) or "2" (rejected). MineApi.updateQualification sends the Gson form minus the keys
 * userId, auditStatus, companyAuthorizationFile, isShowExit and roadLicenseStatus.
 */
public class QualificationInfoModel {
    /**
     * userId has neither getter nor setter here, so only parsing fills it.
     */
    private String userId;
    private String carrierCompanyName;
    private String userName;
    private String identityNumber;
    private String identityFrontFile;
    private String identityBackFile;
    private String tradingCertificateImage;
    private String companyAuthorizationFile;
    private String roadTransportCertificateImage;
    private String auditStatus;
    private String roadLicenseStatus;
    /**
     * Gson uses the field name as the key, so this flag appears as "isShowExit", the name the
     * update request removes. Only setShowExit writes it, and the class has no getter for it.
     */
    private boolean isShowExit;

    /**
     * The uploaded basic papers in display order (ID front, ID back, trading certificate,
     * authorization), empty ones left out.
     */
    public List<String> getImageList() {
        List<String> images = new ArrayList<>();
        // The order is fixed. Example: front "a", back "", trading null, authorization "d" gives
        // ["a", "d"]. If all four are empty the result is an empty list, never null.
        for (String image : new String[]{identityFrontFile, identityBackFile, tradingCertificateImage, companyAuthorizationFile}) {
            // Both null and "" count as missing, so neither is added.
            if (!TextUtils.isEmpty(image)) {
                images.add(image);
            }
        }
        return images;
    }

    public void setShowExit(boolean showExit) {
        isShowExit = showExit;
    }

    public String getCarrierCompanyName() {
        return carrierCompanyName;
    }

    public void setCarrierCompanyName(String carrierCompanyName) {
        this.carrierCompanyName = carrierCompanyName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getIdentityFrontFile() {
        return identityFrontFile;
    }

    public void setIdentityFrontFile(String identityFrontFile) {
        this.identityFrontFile = identityFrontFile;
    }

    public String getIdentityBackFile() {
        return identityBackFile;
    }

    public void setIdentityBackFile(String identityBackFile) {
        this.identityBackFile = identityBackFile;
    }

    public String getTradingCertificateImage() {
        return tradingCertificateImage;
    }

    public void setTradingCertificateImage(String tradingCertificateImage) {
        this.tradingCertificateImage = tradingCertificateImage;
    }

    public String getCompanyAuthorizationFile() {
        return companyAuthorizationFile;
    }

    public void setCompanyAuthorizationFile(String companyAuthorizationFile) {
        this.companyAuthorizationFile = companyAuthorizationFile;
    }

    public String getRoadTransportCertificateImage() {
        return roadTransportCertificateImage;
    }

    public void setRoadTransportCertificateImage(String roadTransportCertificateImage) {
        this.roadTransportCertificateImage = roadTransportCertificateImage;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getRoadLicenseStatus() {
        return roadLicenseStatus;
    }

    public void setRoadLicenseStatus(String roadLicenseStatus) {
        this.roadLicenseStatus = roadLicenseStatus;
    }
}
