/*
 * Runs as a full-screen activity that collects a freight quote: a price, an expected arrival time
 * picked from a date-time wheel, and a live total. onCreate inflates the layout and wires the
 * views, and only then reads the "ReportParam" bundle, because fillReport writes into those views.
 * The price type taken from the bundle decides the labels, how the total is worked out and which
 * range check runs at submit. A valid submit returns the price, time and total label text through
 * setResult and finishes, then also calls a SubmitListener if one was set.
 */
package com.meltenex.graborder.widget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.meltenex.basemodule.utils.ScreenUtils;
import com.meltenex.graborder.R;
import com.meltenex.graborder.util.TimeUtils;
import com.meltenex.graborder.util.UiHelper;
import com.meltenex.graborder.util.ValueUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity shown as a quote-entry dialog. Picked dates arrive in onTimeSelect(Date, View), and every price
 * edit arrives in onInputChanged, which recomputes the total.
 */
public class ReportPricesDialogActivity extends AppCompatActivity implements TimePickerView.OnTimeSelectListener, XmTankerEditText.TextChangeCallback {

    /**
     * Price types as read from the bundle key "unitPrice". With 0 the entered price is itself the
     * total; with 1 it is multiplied by defaultTonnage.
     */
    public static final int PACKAGE_PRICE = 0;
    public static final int UNIT_PRICE = 1;
    private TextView timeText;
    private TextView vehicleSelectText;
    private TextView totalPriceText;
    private TextView submitText;
    private TextView promptText;
    private TextView pricesTypeText;
    private XmTankerEditText priceEditText;
    private SubmitListener submitListener;
    private int priceType = PACKAGE_PRICE;
    /**
     * Held as strings from the bundle. defaultTonnage is parsed only when the total is computed,
     * and includeTax counts as tax-inclusive only when it equals "1".
     */
    private String defaultTonnage = "";
    private String includeTax="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_report_prices);
        // setStatusBarColor exists only from API 21; the layout flags let the content draw under
        // the status bar, which is made transparent.
        if(Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        initViews();
        readReportParams();
    }

    /**
     * 填充输入报价dialog的参数
     */
    private void readReportParams() {
        Bundle reportPricesParam = getIntent().getBundleExtra("ReportParam");
        // Without the bundle fillReport is skipped and the fields keep their initial values:
        // package pricing, empty tonnage and excluding tax. A missing "unitPrice" key reads as 0,
        // which is PACKAGE_PRICE.
        if (null != reportPricesParam) {
            fillReport(reportPricesParam.getString("submitText"),reportPricesParam.getString("MoneyUnit"),reportPricesParam.getInt("unitPrice"),reportPricesParam.getString("defaultTonnage"),reportPricesParam.getString("isIncludeTax"),reportPricesParam.getString("arriveTime"));
        }
    }

    /**
     * 填充输入报价dialog的数据
     */
    public void fillReport(String submitText, String moneyUnit, int priceType, String tonnage,String isIncludeTax,String recommendArriveTime) {
        // This method is public and may be called again later; each call overwrites the three
        // pricing fields that onInputChanged and the validators read.
        this.priceType=priceType;
        this.defaultTonnage=tonnage;
        this.includeTax=isIncludeTax;
        timeText.setText(recommendArriveTime);
        Button btnSubmitPrices = findViewById(R.id.tv_submit_prices);
        btnSubmitPrices.setText(submitText);
        TextView unitTypeTextView = findViewById(R.id.tv_unit_type);
        unitTypeTextView.setText(moneyUnit);
        String includeTaxStr = getResources().getString(R.string.tv_include_tax_str);
        String excludingTaxStr = getResources().getString(R.string.excluding_tax);

        String taxLabel;
        if ("1".equals(includeTax)) {
            taxLabel = includeTaxStr;
        } else {
            taxLabel = excludingTaxStr;
        }
        // The total starts at zero, with the tax label, before any price is typed.
        totalPriceText.setText("0.00元" + taxLabel);
        String selectInfo = getString(R.string.tv_package_price_allow_select_avehicle_car);
        String allowSelect = "";
        // The vehicle-selection hint is shown only for package pricing and is left empty
        // otherwise.
        if (PACKAGE_PRICE == priceType) {
            allowSelect = selectInfo;
        }
        // PACKAGE_PRICE shows package_price_label, and any other type shows unit_price_label.
        String unitPricesText = getResources().getString(R.string.unit_price_label);
        String packagePricesText=getResources().getString(R.string.package_price_label);
        pricesTypeText.setText(PACKAGE_PRICE == priceType ? packagePricesText:unitPricesText);
        vehicleSelectText.setText(allowSelect);
    }

    /**
     * 选择预计到库时间
     */
    private void showTimePicker() {
        // The type flags show year, month, day, hour and minute and hide seconds, which matches
        // the yyyy-MM-dd HH:mm text written in onTimeSelect.
        TimePickerView pvTime = new TimePickerView.Builder(ReportPricesDialogActivity.this, ReportPricesDialogActivity.this).setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setCancelColor(getResources().getColor(R.color.text_gray))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年","月","日","时","分","")
                .setContentSize(14)
                .isCenterLabel(true)
                .build();
        // The picker opens at the current time; the choice comes back through onTimeSelect(Date, View).
        Calendar date = Calendar.getInstance();
        pvTime.setDate(date);
        pvTime.show();
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        String resultStr = TimeUtils.formatDate(date, "yyyy-MM-dd HH:mm");
        timeText.setText(resultStr);
    }

    private void initViews() {
        final ScrollView scrollView = findViewById(R.id.sl_report_prices);
        timeText = findViewById(R.id.tv_expected_to_library_time);
        vehicleSelectText = findViewById(R.id.tv_select_avehiclecar);
        totalPriceText = findViewById(R.id.tv_expected_freight);
        submitText = findViewById(R.id.tv_submit_prices);
        promptText = findViewById(R.id.tv_input_prompt_info);
        pricesTypeText = findViewById(R.id.tv_prices_type);
        priceEditText = findViewById(R.id.et_prices);
        priceEditText.setIeditTextInputChangeCallBack(this);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput returns true on an error, after writing the message into
                // promptText, and the dialog then stays open.
                boolean hasErr = validateInput();
                if (hasErr) {
                    return;
                }
                String price = priceEditText.getText().toString();
                String time=timeText.getText().toString();
                String totalPrice=totalPriceText.getText().toString();
                // totalPrice is the displayed label, including its unit and tax text, not a bare
                // number.
                Intent intent = new Intent();
                intent.putExtra("price",price);
                intent.putExtra("time",time);
                intent.putExtra("totalPrice",totalPrice);
                setResult(RESULT_OK,intent);
                finish();
                // finish does not end this method, so the listener still runs and reads the same
                // views again.
                if (submitListener != null) {
                    submitListener.onSubmit(priceEditText.getText().toString(),timeText.getText().toString(),totalPriceText.getText().toString());
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                showTimePicker();
            }
        });
        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Clears an earlier validation message as soon as the field holds any text.
                if (null != s && !TextUtils.isEmpty(s.toString())) {
                    promptText.setText("");
                }
            }
        });
        priceEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 100 ms delay lets the click finish first. Scrolling past the content height
                // leaves the ScrollView at its bottom, because ScrollView clamps the position.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getHeight() + ScreenUtils.dpToPx(300));
                    }
                }, 100);
            }
        });
    }

    private void hideKeyboard() {
        UiHelper.hideKeyboard(this);
    }

    /**
     * 数字格式化
     */
    private void formatDecimalInput(CharSequence s) {
        // Cuts the text to two decimals. For "12.345" the dot is at index 2 and 6 - 1 - 2 = 3
        // digits follow, so the text becomes "12.34". Writing the text here can fire the change
        // callback again while the field is focused.
        if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
            s = s.toString().subSequence(0, s.toString().indexOf(".") + 2 + 1);
            priceEditText.setText(s);
            priceEditText.setSelection(s.length());
        }

        // A lone "." becomes "0.", with the cursor placed after the dot.
        if(s.toString().trim().substring(0).equals(".")){
            s = "0"+s;
            priceEditText.setText(s);
            priceEditText.setSelection(2);
        }

        // A leading zero followed by anything but a dot is cut back to "0", so "05" becomes "0".
        if (s.toString().startsWith("0") && s.toString().trim().length()>1) {
            if(!s.toString().substring(1, 2).equals(".")){
                priceEditText.setText(s.subSequence(0, 1));
                priceEditText.setSelection(1);
                return;
            }
        }
    }

    @Override
    public void onInputChanged(CharSequence s) {
        // Runs first so that the total below is computed from the corrected text read back from
        // the field.
        formatDecimalInput(s);
        String price = priceEditText.getText().toString();
        price = ValueUtils.nullToEmpty(price);
        String includeTaxStr = getResources().getString(R.string.tv_include_tax_str);
        String excludingTaxStr = getResources().getString(R.string.excluding_tax);
        // Only "1" gives the tax-inclusive label; null or any other value gives excluding tax.
        if(!"1".equals(includeTax)){
            includeTaxStr=excludingTaxStr;
        }
        // For example, price "12.5" gives 12.50 with package pricing, and with defaultTonnage "30"
        // it gives 12.5 × 30 = 375.00 with unit pricing. A type other than 0 or 1 leaves the total
        // unchanged.
        if(PACKAGE_PRICE == priceType) {
            String unit = getResources().getString(R.string.tv_unit_packageprices_type_str);
            double realPrice = ValueUtils.parseDouble(price);
            DecimalFormat df = new DecimalFormat("0.00");
            String totalPrice = df.format(realPrice);
            totalPriceText.setText(totalPrice + unit + includeTaxStr);
        } else if (UNIT_PRICE == priceType) {
            double realPrice = ValueUtils.parseDouble(price);
            double tonNum = ValueUtils.parseDouble(defaultTonnage);
            double sum = realPrice * tonNum;
            DecimalFormat df = new DecimalFormat("0.00");
            String sumStr = df.format(sum);
            String unit = getResources().getString(R.string.tv_unit_packageprices_type_str);
            totalPriceText.setText(sumStr + unit + includeTaxStr);
        }
    }

    /**
     * Any type other than PACKAGE_PRICE is checked with the unit-price rules.
     */
    private boolean validateInput() {
        boolean hasErrors = false;
        if (priceType == PACKAGE_PRICE) {
            hasErrors = validatePackagePrice();
        } else {
            hasErrors = validateUnitPrice();
        }
        return hasErrors;
    }

    /**
     * Accepts prices above 0 and up to 2000 inclusive. It returns true, and sets promptText, on
     * the first check that fails.
     */
    public boolean validateUnitPrice() {
        String priceStr = priceEditText.getText().toString();
        if (ValueUtils.isEmpty(priceStr)) {
            promptText.setText(getString(R.string.tv_input_prices_str));
            return true;
        }
        double price = ValueUtils.parseDouble(priceStr);
        if (price <= 0) {
            promptText.setText(getString(R.string.tv_unit_price_error));
            return true;
        }
        if (price > 2000) {
            promptText.setText(getString(R.string.tv_unit_str));
            return true;
        }
        return false;
    }

    /**
     * Same pattern with an upper bound of 10000 inclusive, so 10000 passes and 10000.01 fails.
     */
    public boolean validatePackagePrice() {
        String priceStr = priceEditText.getText().toString();
        if (ValueUtils.isEmpty(priceStr)) {
            promptText.setText(getString(R.string.tv_input_prices_str));
            return true;
        }
        double price = ValueUtils.parseDouble(priceStr);
        if (price <= 0) {
            promptText.setText(getString(R.string.tv_package_price_error));
            return true;
        } else if (price > 10000) {
            promptText.setText(getString(R.string.tv_package_vehicle_str));
            return true;
        }
        return false;
    }

    public interface SubmitListener {
        void onSubmit(String price, String time,String totalPrice);
    }

    /**
     * true focuses the price field and forces the soft keyboard to show; false hides the keyboard.
     */
    public void focusPriceInput(boolean includeDefaultPriceText) {
        if (includeDefaultPriceText) {
            focusEditText(priceEditText);
        } else {
            hideKeyboard();
        }
    }

    public void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard when it gains
        // focus, in addition to the field focus set above.
        ReportPricesDialogActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void setSubmitListener(SubmitListener listener) {
        this.submitListener = listener;
    }

}
