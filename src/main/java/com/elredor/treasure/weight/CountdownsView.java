/*
 * Shows the time left until an absolute epoch-millisecond target as two-digit hours, minutes and
 * seconds, and reports completion to an optional listener. setlongtime stores the target and, only
 * when it is in the future, cancels any previous timer and starts a one-second CountDownTimer.
 * Ticks format the remainder through the three helpers, and finishing writes zeros and then calls
 * the listener's onFinish.
 */
package com.elredor.treasure.weight;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elredor.treasure.R;

public class CountdownsView extends FrameLayout {
    private TextView hourid, minuteid, secondid;
    private CountDownTimer timer;
    private long time=0;

    public CountdownsView(Context context) {
        this(context,null);
    }

    public CountdownsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CountdownsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * May be null or set at any time before the timer ends; it is read only when the countdown
     * finishes.
     */
    private OnCountdownsViewListener mListener;
    /**
     * 设置倒计时结束监听
     *
     * @param listener 倒计时结束时回调
     */
    public void setListener(OnCountdownsViewListener listener) {
        this.mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_countdowns,this,true);
        hourid= findViewById(R.id.hourid);
        minuteid= findViewById(R.id.minuteid);
        secondid= findViewById(R.id.secondid);
    }
    public long gettimelong(){
        return time-System.currentTimeMillis();
    }
    public void setlongtime(long longtime)
    {
        time=longtime;
        Log.d("print","setlongtime.time : "+longtime);
        if(longtime-System.currentTimeMillis()>0)
        {

            if(timer!=null)
            {
                timer.cancel();
                timer = null;
            }
            // The duration comes from a second clock read, so it can be a few milliseconds shorter
            // than the difference checked above.
            timer=new CountDownTimer(gettimelong(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    hourid.setText(gethourid(millisUntilFinished));
                    minuteid.setText(getminuteid(millisUntilFinished));
                    secondid.setText(getsecondid(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    hourid.setText("00");
                    hourid.setText("00");
                    minuteid.setText("00");
                    secondid.setText("00");
                    if(mListener!=null)
                    {
                        mListener.onFinish();
                    }
                }
            }.start();
        }
    }
    public String gethourid(long millisUntilFinished)
    {
        // Integer division truncates, e.g. 7,199,999 ms gives 1 hour; hours are not wrapped at 24.
        int hour=(int)(millisUntilFinished/1000/60/60);
        if(hour<10)
        {
            return "0"+hour;
        }
        return ""+hour;
    }
    public String getminuteid(long millisUntilFinished)
    {
        int minute=(int)((millisUntilFinished/1000)%(60*60)/60);
        if(minute<10)
        {
            return "0"+minute;
        }
        return ""+minute;
    }
    public String getsecondid(long millisUntilFinished)
    {
        // Leftover milliseconds are dropped, so 61,500 ms gives 61 s, then 61 % 60 = 1, shown as
        // 01.
        int second=(int)((millisUntilFinished/1000)%60);
        if(second<10)
        {
            return "0"+second;
        }
        return ""+second;
    }

    /**
     * Implemented by callers wanting the end event; it is never fired for a target already in the
     * past, since no timer is started then.
     */
    public interface OnCountdownsViewListener {
        void onFinish();

    }
}
