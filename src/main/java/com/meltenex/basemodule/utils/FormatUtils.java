package com.meltenex.basemodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

import com.meltenex.basemodule.AppConfig;
import com.meltenex.basemodule.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input rules (tonnage, names, ID number, SMS code, company name) and display texts (masked phone, phone links,
 * agreement links).
 */
public class FormatUtils {

    public static final int USER_NAME_MAX_LENGTH = 15;
    public static final int COMPANY_NAME_MIN_LENGTH = 4;
    public static final int COMPANY_NAME_MAX_LENGTH = 50;

    /** Up to 3 whole digits and 2 decimals, e.g. "30", "0.5", "31.25". */
    private static final Pattern TONNAGE = Pattern.compile("^\\d{1,3}(\\.\\d{1,2})?$");
    /** 2 to 15 Chinese characters; a middle dot may join the parts of a transcribed name. */
    private static final Pattern USER_NAME = Pattern.compile("^[\\u4e00-\\u9fa5][\\u4e00-\\u9fa5·]{0,13}[\\u4e00-\\u9fa5]$");
    /** 18-character resident ID: region, birth date yyyyMMdd, sequence, check character. */
    private static final Pattern ID_NUMBER = Pattern.compile(
            "^[1-9]\\d{5}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CHARS = "10X98765432";
    private static final Pattern SMS_CODE = Pattern.compile("^\\d{6}$");
    private static final Pattern COMPANY_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9()（）·&\\-]+$");
    /** Service numbers (400-xxx-xxxx), landlines (0xx-xxxxxxxx) and mobiles in running text. */
    private static final Pattern PHONE_IN_TEXT = Pattern.compile(
            "400[- ]?\\d{3}[- ]?\\d{4}|0\\d{2,3}-?\\d{7,8}|1[3-9]\\d{9}");
    /** Document names in book-title marks, e.g. 《用户协议》. */
    private static final Pattern AGREEMENT = Pattern.compile("《[^》]+》");

    /** An address the image loader can use as it is (http or https), rather than a path on the image server. */
    public static boolean isFullUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** A load above 0 tonnes with at most 2 decimals, below 1000. */
    public static boolean isValidTonnage(String tonnage) {
        if (tonnage == null || !TONNAGE.matcher(tonnage.trim()).matches()) {
            return false;
        }
        return new BigDecimal(tonnage.trim()).signum() > 0;
    }

    /** A valid tonnage as sent to the server, with 2 decimals: "30" gives "30.00", "0.5" gives "0.50". */
    public static String formatTonnage(String tonnage) {
        return new BigDecimal(tonnage.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isValidUserName(String name) {
        return name != null && USER_NAME.matcher(name).matches();
    }

    /** Format, birth date range and the ISO 7064 MOD 11-2 check character (x and X alike). */
    public static boolean isValidIdNumber(String idNumber) {
        if (idNumber == null || !ID_NUMBER.matcher(idNumber).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idNumber.charAt(17)) == ID_CHECK_CHARS.charAt(sum % 11);
    }

    /** SMS verification code: 6 digits. */
    public static boolean isValidCode(String code) {
        return code != null && SMS_CODE.matcher(code).matches();
    }

    /** "13812345678" gives "138****5678"; anything that is not 11 digits is shown unchanged (null as ""). */
    public static String maskPhoneNumber(String phone) {
        if (phone == null) {
            return "";
        }
        if (!phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Server text for display: null gives "", escaped line breaks ("\\n" as two characters) become real ones. */
    public static String formatText(String text) {
        return text == null ? "" : text.replace("\\n", "\n");
    }

    /** "" when the company name is acceptable, otherwise the tip to show. */
    public static String checkCompanyName(String name) {
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isEmpty()) {
            return "请输入公司名称";
        }
        if (trimmed.length() < COMPANY_NAME_MIN_LENGTH || trimmed.length() > COMPANY_NAME_MAX_LENGTH) {
            return "公司名称应为" + COMPANY_NAME_MIN_LENGTH + "-" + COMPANY_NAME_MAX_LENGTH + "个字";
        }
        if (!COMPANY_NAME.matcher(trimmed).matches()) {
            return "公司名称只能包含汉字、字母、数字和括号";
        }
        return "";
    }

    public static void setCompanyNameFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COMPANY_NAME_MAX_LENGTH)});
    }

    public static void setUserNameFilter(EditText editText) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(USER_NAME_MAX_LENGTH)});
    }

    /**
     * The text with every phone number in it made a link that opens the dialer. The TextView needs
     * LinkMovementMethod for the taps.
     */
    public static SpannableString buildLinkSpan(Context context, String text) {
        SpannableString span = new SpannableString(text);
        int color = ContextCompat.getColor(context, R.color.ui_link_text);
        Matcher matcher = PHONE_IN_TEXT.matcher(text);
        while (matcher.find()) {
            span.setSpan(new DialSpan(matcher.group(), color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** The whole text as one dial link in the given colour resource. */
    public static SpannableString createPhoneSpan(Context context, String phone, int colorRes) {
        SpannableString span = new SpannableString(phone);
        span.setSpan(new DialSpan(phone, ContextCompat.getColor(context, colorRes)), 0, phone.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** The text with each 《document》 made a link that opens the agreement page of the server. */
    public static SpannableString getAgreementSpannable(Context context, String text) {
        SpannableString span = new SpannableString(text);
        final int color = ContextCompat.getColor(context, R.color.ui_link_text);
        Matcher matcher = AGREEMENT.matcher(text);
        while (matcher.find()) {
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    widget.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppConfig.BASE_URL + "/agreement")));
                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setColor(color);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** Opens the dialer with the number (no call permission needed; the user places the call). */
    private static class DialSpan extends ClickableSpan {
        private final String number;
        private final int color;

        DialSpan(String number, int color) {
            this.number = number.replaceAll("[^\\d]", "");
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            widget.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setColor(color);
        }
    }
}
