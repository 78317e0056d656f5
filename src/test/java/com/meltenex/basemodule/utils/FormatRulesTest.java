/*
 * Plain JVM checks of PhoneUtils, FormatUtils and JsonUtils, with no Android runtime involved.
 * Most assertions pair an accepted input with rejected inputs just either side of a length, range
 * or character boundary.
 */
package com.meltenex.basemodule.utils;

import com.meltenex.basemodule.model.mine_model.LineModel;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The input rules that login, registration, driver/car forms and the dispatch dialog rest on, the phone mask, and
 * JSON lists read into a class.
 */
public class FormatRulesTest {

    @Test
    public void accountRules() {
        // A mobile number must be exactly 11 digits starting with 1. The test accepts 3 and 9 as
        // the second digit and rejects 2. Ten or twelve digits, a letter, or null all fail.
        assertTrue(PhoneUtils.isMobileNumber("13812345678"));
        assertTrue(PhoneUtils.isMobileNumber("19900000000"));
        assertFalse(PhoneUtils.isMobileNumber("12812345678"));
        assertFalse(PhoneUtils.isMobileNumber("1381234567"));
        assertFalse(PhoneUtils.isMobileNumber("138123456789"));
        assertFalse(PhoneUtils.isMobileNumber("1381234567a"));
        assertFalse(PhoneUtils.isMobileNumber(null));

        // A password is 6 to 16 characters and needs both letters and digits: five characters or
        // seventeen fail, as do all digits, all letters, a space, "!" or null.
        assertTrue(PhoneUtils.isValidPassword("abc12345"));
        assertTrue(PhoneUtils.isValidPassword("A1b2c3"));
        assertTrue(PhoneUtils.isValidPassword("abcdefghij123456"));
        assertFalse(PhoneUtils.isValidPassword("a1b2c"));
        assertFalse(PhoneUtils.isValidPassword("abcdefghij1234567"));
        assertFalse(PhoneUtils.isValidPassword("12345678"));
        assertFalse(PhoneUtils.isValidPassword("abcdefgh"));
        assertFalse(PhoneUtils.isValidPassword("abc 12345"));
        assertFalse(PhoneUtils.isValidPassword("abc123!"));
        assertFalse(PhoneUtils.isValidPassword(null));

        // A code is exactly six digits, and a leading zero is allowed.
        assertTrue(FormatUtils.isValidCode("012345"));
        assertFalse(FormatUtils.isValidCode("12345"));
        assertFalse(FormatUtils.isValidCode("12345a"));
        assertFalse(FormatUtils.isValidCode(null));
    }

    @Test
    public void identityRules() {
        // An ID is 18 characters, whose last may be X in either case; the month 13 case shows the
        // embedded date is checked too.
        assertTrue(FormatUtils.isValidIdNumber("11010519491231002X"));
        assertTrue(FormatUtils.isValidIdNumber("11010519491231002x"));
        assertTrue(FormatUtils.isValidIdNumber("110101199003074477"));
        assertFalse("wrong check character", FormatUtils.isValidIdNumber("110101199003074478"));
        assertFalse("month 13", FormatUtils.isValidIdNumber("110101199013074477"));
        assertFalse("17 characters", FormatUtils.isValidIdNumber("11010119900307447"));
        assertFalse(FormatUtils.isValidIdNumber(null));

        // A name needs at least two Chinese characters. A middle dot is allowed between parts but
        // not at the start. Latin letters and an overlong name fail.
        assertTrue(FormatUtils.isValidUserName("张三"));
        assertTrue(FormatUtils.isValidUserName("阿卜杜·热合曼"));
        assertFalse(FormatUtils.isValidUserName("张"));
        assertFalse(FormatUtils.isValidUserName("·张三"));
        assertFalse(FormatUtils.isValidUserName("Tom"));
        assertFalse(FormatUtils.isValidUserName("张三三三三三三三三三三三三三三三"));

        // checkCompanyName returns an empty string for a valid name and a non-empty message
        // otherwise. Full-width brackets pass; a blank, a name that is too short, or an "@" each
        // yield a message.
        assertEquals("", FormatUtils.checkCompanyName("江苏某某物流有限公司"));
        assertEquals("", FormatUtils.checkCompanyName("某某（上海）运输有限公司"));
        assertFalse(FormatUtils.checkCompanyName(" ").isEmpty());
        assertFalse(FormatUtils.checkCompanyName("物流").isEmpty());
        assertFalse(FormatUtils.checkCompanyName("某某物流@公司").isEmpty());
    }

    @Test
    public void tonnageRules() {
        // Tonnage must be a positive number below 1000 with at most two decimals, and surrounding
        // spaces are trimmed. Zero in any form, a negative, a unit suffix, empty and null all
        // fail.
        assertTrue(FormatUtils.isValidTonnage("30"));
        assertTrue(FormatUtils.isValidTonnage("0.5"));
        assertTrue(FormatUtils.isValidTonnage(" 31.25 "));
        assertFalse(FormatUtils.isValidTonnage("0"));
        assertFalse(FormatUtils.isValidTonnage("0.00"));
        assertFalse(FormatUtils.isValidTonnage("1.234"));
        assertFalse(FormatUtils.isValidTonnage("1000"));
        assertFalse(FormatUtils.isValidTonnage("-3"));
        assertFalse(FormatUtils.isValidTonnage("3t"));
        assertFalse(FormatUtils.isValidTonnage(""));
        assertFalse(FormatUtils.isValidTonnage(null));

        // Formatting trims the value and pads it to two decimals: "0.5" becomes "0.50" and "30"
        // becomes "30.00".
        assertEquals("30.00", FormatUtils.formatTonnage("30"));
        assertEquals("0.50", FormatUtils.formatTonnage("0.5"));
        assertEquals("31.25", FormatUtils.formatTonnage(" 31.25 "));
    }

    @Test
    public void jsonListItemsTakeTheGivenClass() {
        // Items come back as LineModel instances rather than generic maps, so the typed getter
        // works.
        List<LineModel> lines = JsonUtils.fromJsonList("[{\"startCityName\":\"青岛\",\"endCityName\":\"济南\"}]", LineModel.class);
        assertEquals("济南", lines.get(0).getEndCityName());
    }

    @Test
    public void phoneMask() {
        // An 11-digit mobile number keeps its first three and last four digits with four stars
        // between them. A landline comes back unchanged, and null becomes an empty string.
        assertEquals("138****5678", FormatUtils.maskPhoneNumber("13812345678"));
        assertEquals("0571-8888", FormatUtils.maskPhoneNumber("0571-8888"));
        assertEquals("", FormatUtils.maskPhoneNumber(null));
    }
}
