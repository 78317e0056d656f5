/*
 * Presents two date fields and a query button. Tapping a field opens a date picker that writes a
 * zero-padded yyyy-MM-dd string into it. The button checks that both dates are set and in order,
 * then starts QueryResultActivity with them. The text views hold the only state, so the query
 * reads back exactly what the picker wrote.
 */
package com.meltenex.ordersmodule.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseFragment;
import com.meltenex.ordersmodule.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Quick query by date: picks a start and an end day (yyyy-MM-dd) and opens QueryResultActivity
 * with "startDate"/"endDate" in the "data" bundle.
 */
public class DateQueryFragment extends BaseFragment implements View.OnClickListener {
    private TextView startDateText;
    private TextView endDateText;

    public static DateQueryFragment newInstance() {
        return new DateQueryFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ordersmodule_fragment_date_query;
    }

    @Override
    protected void initView(View view) {
        startDateText = view.findViewById(R.id.tv_start_date);
        endDateText = view.findViewById(R.id.tv_end_date);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        view.findViewById(R.id.bt_query).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The query button is the only non-date view with this listener, so every other click is
        // treated as one of the two date fields.
        if (v.getId() == R.id.bt_query) {
            checkAndQuery();
        } else {
            // The cast works because only startDateText and endDateText reach this branch.
            pickDate((TextView) v);
        }
    }

    private void pickDate(final TextView target) {
        // The picker always opens on today's date, not on a date already chosen in the field.
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // DatePicker months are zero-based, hence month + 1. Zero-padding gives
                // fixed-width strings: picking 5 March 2024 yields "2024-03-05".
                target.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void checkAndQuery() {
        String startDate = startDateText.getText().toString();
        String endDate = endDateText.getText().toString();
        // Each branch shows one message and returns, so only the first problem found is reported.
        if (TextUtils.isEmpty(startDate)) {
            showMessage(getString(R.string.ordersmodule_query_start_date_hint));
        } else if (TextUtils.isEmpty(endDate)) {
            showMessage(getString(R.string.ordersmodule_query_end_date_hint));
        } else if (endDate.compareTo(startDate) < 0) {
            showMessage(getString(R.string.ordersmodule_query_date_order_tip));
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("startDate", startDate);
            bundle.putString("endDate", endDate);
            // Both dates travel inside a Bundle under "data", so the target must read that bundle
            // rather than top-level extras.
            navigationTo(new Intent(getActivity(), QueryResultActivity.class).putExtra("data", bundle));
        }
    }
}
