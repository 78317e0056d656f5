/*
 * Groups constant values into nested interfaces: numbered digit strings, two pair strings, flag
 * values in both string and int form, Chinese text labels, and the order status codes.
 */
package com.meltenex.ordersmodule.constants;

public class OrderConstants {
    public interface DigitStrings{
        String codeOne="1";
        String codeTwo="2";
        String codeThree="3";
        String codeFour="4";
        String codeFive="5";
        String codeSix="6";
        String codeSeven="7";
        String codeEight="8";
    }

    public interface PairStrings{
        String valueOne="1";
        String valueTwo="2";
    }

    /**
     * These strings mirror FlagValues as text: flagYes "1" matches trueValue 1 and flagNo "0"
     * matches falseValue 0.
     */
    public interface FlagStrings{
        String flagYes="1";
        String flagNo="0";
    }

    public interface FlagValues{
        int falseValue=0;
        int trueValue=1;
    }

    public interface TextLabels{
        String remark="备注";
        String terminationReason="终止原因";
        String vehicle="车辆";
        String vehicleWithBrake="车辆(抱车)";
        String imageCertificate="图片凭证";
        String objectionRecord="异议记录";
    }

    /**
     * The values rise in declaration order from 0 up to 1400, with -1 below all of them for no
     * status. The codes 1050, 1100, 1130 and 1150 are the step codes that ImageUploadContract's
     * submit methods take.
     */
    public interface StatusCodes{
        int noStatus=-1;
        int statusPending=0;
        int statusPrepared=1050;
        int statusDispatched=1100;
        int statusLoading =1130;
        int statusLoaded=1150;
        int statusTransit=1200;
        int statusUnloading=1250;
        int statusCompleted=1400;
    }
}
