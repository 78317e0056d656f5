/*
 * Lets the user enter a new mobile number, request an SMS verification code and submit the number
 * with that code to be bound. initView wires both buttons to onClick and creates the presenter,
 * and onClick checks the input before handing it to sendVerifyCode or bindNewPhone on
 * PhoneBindPresenter. Requesting a code also starts a one-second RxJava ticker that locks the code
 * button and shows the seconds left. Its subscription is kept in countdownDisposable, which
 * resetCodeButton and onDestroy both dispose. resetCodeButton is an overridden method, so code
 * outside this class can call it too.
 */
package com.meltenex.minemodule.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.basemodule.utils.PhoneUtils;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.PhoneBindContract;
import com.meltenex.minemodule.presenter.PhoneBindPresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BindNewPhoneActivity extends BaseActivity<PhoneBindPresenter> implements View.OnClickListener, PhoneBindContract.PhoneBindView {
    /**
     * Set in onSubscribe when a countdown starts, so it is null until the first valid code
     * request; kept so the ticker can be stopped before it finishes.
     */
    private Disposable countdownDisposable;
    private EditText phoneEdit;
    private EditText msgCodeEdit;
    private Button getMsgButton, nextStepButton;

    @Override
    protected void initView() {
        phoneEdit = findViewById(R.id.ed_authentication_num);
        msgCodeEdit = findViewById(R.id.et_msg_code);
        getMsgButton = findViewById(R.id.btn_get_msg);
        nextStepButton = findViewById(R.id.btn_next_step);
        getMsgButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        // The presenter is created after the listeners are attached, but before any click can
        // reach onClick.
        mPresenter = new PhoneBindPresenter(this);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_bind_newphone;
    }

    @Override
    public void configToolbar(ToolbarConfig config) {
        config.setTitle(getString(R.string.title_bind_phone));
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btn_get_msg) {
            final String inputPhone = phoneEdit.getText().toString();
            if (PhoneUtils.isMobileNumber(inputPhone)) {
                // The countdown starts right after the request is issued and does not wait for its
                // result.
                mPresenter.sendVerifyCode(inputPhone);
                // 60 second countdown on the code button
                Observable.interval(0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(61)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(@NonNull Long secondsElapsed) throws Exception {
                            // take(61) lets ticks 0 to 60 through, and this maps them to 60 down
                            // to 0. Tick 0 shows "60S" and tick 60 shows "0S", just before
                            // onComplete.
                            return 60 - secondsElapsed;
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) {
                            // Runs at subscription, before the first tick, so the button cannot
                            // start a second overlapping countdown.
                            getMsgButton.setClickable(false);
                        }
                    })
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Stored so resetCodeButton and onDestroy can cancel this ticker.
                            countdownDisposable = disposable;
                        }

                        @Override
                        public void onNext(@NonNull Long secondsLeft) {
                            Logger.d("onNext" + secondsLeft);
                            // observeOn(mainThread) above is what lets this update the Button from
                            // the ticker.
                            getMsgButton.setText(secondsLeft + "S");
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // Reached after the "0S" tick. The subscription is already finished
                            // here, so resetCodeButton only restores the button.
                            resetCodeButton();
                        }
                    });
            }else {
                // For an invalid number, neither a request nor a countdown is started.
                showMessage("请输入有效的手机号");
            }
        } else if (viewId == R.id.btn_next_step) {
            String phoneInput = phoneEdit.getText().toString();
            String codeInput = msgCodeEdit.getText().toString();
            // The code is checked before the phone, so when both are invalid only the code message
            // appears.
            if (FormatUtils.isValidCode(codeInput)){
                // Both this branch and the send branch validate the phone with
                // PhoneUtils.isMobileNumber.
                if (PhoneUtils.isMobileNumber(phoneInput)){
                    mPresenter.bindNewPhone(phoneInput, codeInput);
                }else {
                    showMessage("请输入正确的手机号码");
                }
            }else {
                showMessage("请输入正确的验证码！");
            }
        }
    }

    @Override
    public void resetCodeButton() {
        // Disposing first stops any remaining ticks, so a later onNext cannot overwrite the
        // restored label when this runs before the countdown ends.
        if (!countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
        }
        getMsgButton.setClickable(true);
        getMsgButton.setText("获取验证码");
    }

    @Override
    protected void onDestroy() {
        //必须销毁，否则定时任务还在执行
        if (countdownDisposable != null && !countdownDisposable.isDisposed()){
            countdownDisposable.dispose();
        }
        super.onDestroy();
    }
}
