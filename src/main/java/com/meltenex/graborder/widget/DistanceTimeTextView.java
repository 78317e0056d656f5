/*
 * Runs up to three independent one-second timers on a main-thread Handler, keyed by message what.
 * Timer 0 counts down and shows the remaining min:sec after timeRemark. Timer 1 counts down
 * without drawing and reports completion with a caller-supplied type. Timer 2 counts up and shows
 * the elapsed min:sec after quotedTimeRemark. Each start method derives its seconds from two
 * times, clears any queued message of its kind and sends one, and each tick reschedules itself
 * 1000 ms later. Running flags or removed messages end a chain, detaching from the window removes
 * all three, and a single TimeCallback field serves both completion events.
 */
package com.meltenex.graborder.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.meltenex.basemodule.common.Logger;
import com.meltenex.graborder.model.DistanceEndTimeModel;
import com.meltenex.graborder.util.TimeUtils;
import com.meltenex.graborder.util.ValueUtils;

/**
 * 展示时间
 */
public class DistanceTimeTextView extends AppCompatTextView {
    private String timeRemark;
    private String quotedTimeRemark;
    private TimeCallback callback;
    public DistanceTimeTextView(Context context) {
        super(context);
    }

    public DistanceTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DistanceTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Each tick changes these by one every 1000 ms, so the times passed to the start methods are
     * treated as seconds.
     */
    private long remainingSeconds;
    private long pendingSeconds;
    private long elapsedSeconds;
    private boolean countdownRunning = true;
    private boolean pendingRunning = true;
    private boolean elapsedRunning = true;

    @SuppressLint("NewApi")
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what){
              case 0:
                  if(countdownRunning){
                      // Reaching zero clears the flag and reports completion. For example, 3 gives
                      // three ticks showing 2, 1 and 0 seconds, and the fourth message, about
                      // three seconds after start, calls onCountdownFinished.
                      if (remainingSeconds > 0) {
                          remainingSeconds--;
                          refreshCountdownText();
                          timerHandler.sendEmptyMessageDelayed(0, 1000);
                      }else{
                          countdownRunning=false;
                          if(null!=callback){
                              callback.onCountdownFinished();
                          }
                      }
                  }else{
                      countdownRunning=false;
                      if(null!=callback){
                          callback.onCountdownFinished();
                      }
                  }
                  break;
              case 1:
                  if(pendingRunning){
                      // Unlike case 0, no text is drawn and no flag is cleared at zero; the chain
                      // ends simply by not rescheduling.
                      if (pendingSeconds > 0) {
                          pendingSeconds--;
                          timerHandler.sendEmptyMessageDelayed(1, 1000);
                      }else{
                          if(null!=callback){
                              callback.onPendingFinished(callbackValue);
                          }
                      }
                  }else{
                      pendingRunning=false;
                  }
                  break;
              case 2:
                  if(elapsedRunning){
                      // Counting up continues only from a positive start, so an elapsed value of
                      // zero never begins ticking.
                      if (elapsedSeconds > 0){
                          elapsedSeconds++;
                          refreshElapsedText();
                          timerHandler.sendEmptyMessageDelayed(2, 1000);
                      }
                  }else{
                      elapsedRunning=false;
                  }
                  break;
          }
        }
    };
    private int callbackValue=0;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Otherwise the queued messages would keep ticking and updating a view that is no longer
        // on screen.
        timerHandler.removeMessages(0);
        timerHandler.removeMessages(1);
        timerHandler.removeMessages(2);
    }
    private void refreshCountdownText() {
        DistanceEndTimeModel model = TimeUtils.buildEndTimeModel(remainingSeconds);
        DistanceTimeTextView.this.setText(timeRemark + model.getDistanceEndTimeMinStr() + ":" + model.getDistanceEndTimeSecStr());
    }
    private void refreshElapsedText() {
        DistanceEndTimeModel model = TimeUtils.buildEndTimeModel(elapsedSeconds);
        String str=quotedTimeRemark + model.getDistanceEndTimeMinStr() + ":" + model.getDistanceEndTimeSecStr();
        DistanceTimeTextView.this.setText(str);
        Logger.i(getClass().getName(),"正计时=="+str);
    }


    /**
     * 倒计时
     */
    public void startCountdown(long currentTime,long expireTime){
        countdownRunning=true;
        // An expiry at or before currentTime gives zero; then no message is sent, so
        // onCountdownFinished is not called in that case.
        if(expireTime>currentTime) {
            remainingSeconds = expireTime-currentTime;
        } else {
            remainingSeconds = 0;
        }
        if (remainingSeconds > 0) {
            // Removing first stops a repeated start from running two chains, which would tick
            // twice per second.
            timerHandler.removeMessages(0);
            timerHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 定时关闭某些操作
     */
    public void startPendingCountdown(long currentTime,long expireTime,int type,TimeCallback callback){
        // This also replaces the callback set through setTimeTvCallBack, since both completion
        // events share one field.
        callbackValue=type;
        pendingRunning=true;
        this.callback=callback;
        if(expireTime>currentTime) {
            pendingSeconds = expireTime-currentTime;
        } else {
            pendingSeconds = 0;
        }
        if (pendingSeconds > 0) {
            timerHandler.removeMessages(1);
            timerHandler.sendEmptyMessage(1);
        }
    }


    /**
     * 正计时
     */
    public void startElapsed(long currentTime,long expireTime){
        elapsedRunning=true;
        // For example, currentTime 250 and expireTime 190 give 60, and the first message, sent at
        // once, shows 61. When currentTime is earlier, the previous elapsedSeconds is kept.
        if(currentTime>=expireTime) {
            elapsedSeconds = currentTime-expireTime;
        }
        if (elapsedSeconds > 0) {
            timerHandler.removeMessages(2);
            timerHandler.sendEmptyMessage(2);
        }
    }
    public void stopPendingCountdown(){
        // Removing the queued message ends the chain at once, so onPendingFinished is not called.
        timerHandler.removeMessages(1);
        pendingRunning=false;
    }
    public void stopCountdown(){
        timerHandler.removeMessages(0);
        countdownRunning=false;
    }
    public void setmTimeRemark(String timeRemark) {
        this.timeRemark = ValueUtils.nullToEmpty(timeRemark);
    }
    public void setmQuotedTimeRemark(String quotedTimeRemark){
        this.quotedTimeRemark=quotedTimeRemark;
    }

    public void setTimeTvCallBack(TimeCallback callback){
        this.callback=callback;
    }
    public interface TimeCallback{
        void onCountdownFinished();
        void onPendingFinished(int type);
    }
}
