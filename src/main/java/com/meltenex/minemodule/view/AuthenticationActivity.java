/*
 * Verifies the user either by an SMS code sent to the account's phone or by an ID number; the
 * "AUTHENTICATION_TYPE" extra picks the type and defaults to SMS. In SMS mode the screen shows the
 * masked phone, the get-code button, and a button that opens this activity again in ID-number
 * mode. Input is format-checked with FormatUtils before the presenter verifies it. Requesting a
 * code starts a countdown on the button, and its Disposable is kept so resetGetMsgButton and
 * onDestroy can stop it.
 */
package com.meltenex.minemodule.view;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltenex.basemodule.base.BaseActivity;
import com.meltenex.basemodule.base.ToolbarConfig;
import com.meltenex.basemodule.common.Logger;
import com.meltenex.basemodule.common.TankerApp;
import com.meltenex.basemodule.event.NumberMaskTransformation;
import com.meltenex.basemodule.utils.FormatUtils;
import com.meltenex.minemodule.R;
import com.meltenex.minemodule.contract.PhoneVerifyContract.AuthenticationView;
import com.meltenex.minemodule.presenter.PhoneVerifyPresenter;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AuthenticationActivity extends BaseActivity<PhoneVerifyPresenter> implements View.OnClickListener,
        AuthenticationView {

    /**
     * Values of the AUTHENTICATION_TYPE extra.
     */
    private static final int TYPE_MSG_CODE = 0;
    private static final int TYPE_ID_NUMBER = 1;

    private TextView tipsTextView;
    private EditText inputEditText;  //输入框
    private Button nextStepButton;    //下一步
    private Button getMsgButton;
    private Button cantReceiveButton;
    private TextView typeTextView;
    private View lineView;
    private int authType;
    private Disposable countdownDisposable;
    String maskedPhone = "";

    @Override
    protected void initView() {
        tipsTextView = findViewById(R.id.tv_authentication_tips);
        inputEditText = findViewById(R.id.ed_authentication_num);
        inputEditText.setTransformationMethod(new NumberMaskTransformation());
        lineView = findViewById(R.id.space_line);
        typeTextView = findViewById(R.id.tv_type_string);
        getMsgButton = findViewById(R.id.btn_get_msg);
        nextStepButton = findViewById(R.id.btn_next_step);
        cantReceiveButton = findViewById(R.id.btn_cant_receive);
        getMsgButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        cantReceiveButton.setOnClickListener(this);
        // authType is read from the intent in configToolbar; this check relies on that having run
        // before initView.
        if (authType == TYPE_MSG_CODE) {
            inputEditText.setHint(getString(R.string.input_msg_code));
        }
    }

    @Override
    protected void initData() {
        // The phone is used only in SMS mode, and only masked.
        String phone = TankerApp.getInstance().getUserManager().getPhone();
        mPresenter = new PhoneVerifyPresenter(this);
        if (authType == TYPE_MSG_CODE) {
            maskedPhone = FormatUtils.maskPhoneNumber(phone);
            tipsTextView.setText(getString(R.string.authentication_phone_tip, maskedPhone));
            typeTextView.setText(getString(R.string.text_msg_code));
            cantReceiveButton.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
            getMsgButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_authentication;
    }

    @Override
    public void configToolbar(ToolbarConfig toolbar) {
        // Values other than 0 and 1 make the next-step button do nothing, because the switch in
        // onClick has no default branch.
        authType = getIntent().getIntExtra("AUTHENTICATION_TYPE", TYPE_MSG_CODE);
        toolbar.setTitle(getString(R.string.title_authentication));
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_next_step) {
            String inputText = inputEditText.getText().toString();
            switch (authType) {
                case TYPE_MSG_CODE:
                    // Format is checked locally first, so the presenter only receives input that
                    // passes FormatUtils.
                    if (!FormatUtils.isValidCode(inputText)) {
                        showMessage("请输入正确的验证码！");
                        return;
                    }
                    mPresenter.verifyCode(inputText);
                    break;
                case TYPE_ID_NUMBER:
                    if (!FormatUtils.isValidIdNumber(inputText)) {
                        showMessage("请输入有效身份正号码！");
                        return;
                    }
                    mPresenter.checkIdentity(inputText);
                    break;
            }
        } else if (viewId == R.id.btn_cant_receive) {
            MobclickAgent.onEvent(mContext, "1112", "原手机号无法接收短信");
            // Opens this same screen again as a new activity, this time in ID-number mode.
            Intent intent = new Intent(this, AuthenticationActivity.class);
            intent.putExtra("AUTHENTICATION_TYPE", TYPE_ID_NUMBER);
            navigationTo(intent);
        } else if (viewId == R.id.btn_get_msg) {
            MobclickAgent.onEvent(mContext, "1112", "获取验证码");
            mPresenter.sendVerifyCode();
            // 60-second countdown on the button
            Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(61L)
                    .map(new Function<Long, Long>() {
                        @Override
                        public Long apply(@NonNull Long secondsElapsed) throws Exception {
                            // interval emits 0, 1, 2 and so on, starting at once, so take(61) with
                            // this map yields 60 down to 0; for example, tick 15 shows "45S".
                            return 60L - secondsElapsed;
                        }
                    })
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            // Runs at subscription, so the button stops taking clicks before the
                            // first tick arrives.
                            getMsgButton.setClickable(false);
                        }
                    })
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept so the countdown can be ended early by resetGetMsgButton or
                            // onDestroy.
                            countdownDisposable = d;
                        }

                        @Override
                        public void onNext(Long secondsLeft) {
                            Logger.d("onNext" + secondsLeft);
                            getMsgButton.setText(secondsLeft + "S");
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onComplete() {
                            // After the 0 tick the stream completes, and the button gets its label
                            // and clickability back.
                            resetGetMsgButton();
                        }
                    });
        }
    }

    @Override
    public void resetGetMsgButton() {
        // Expects a countdown to have been started, so that countdownDisposable is set; it ends
        // that countdown if still running, then restores the button.
        if (!countdownDisposable.isDisposed())
            countdownDisposable.dispose();
        getMsgButton.setClickable(true);
        getMsgButton.setText("获取验证码");
    }

    @Override
    protected void onDestroy() {
        // Stops the interval so no tick touches the button after the activity is destroyed; the
        // field is null when no code was ever requested.
        if (countdownDisposable != null && !countdownDisposable.isDisposed())
            countdownDisposable.dispose();

        super.onDestroy();
    }


}
