/*
 * Horizontal progress bar whose inner layout's width is set to a percentage of this view's width.
 * onSizeChanged records the width that setprogress later uses, and init shrinks the inner layout
 * to 10 pixels until progress is set.
 */
package com.elredor.treasure.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elredor.treasure.R;

public class Progress extends RelativeLayout {

    private TextView number;
    private RelativeLayout rl;
    private int screenWidth;  // 控件宽
    private int screenHeight; // 控件高
    private ViewGroup.LayoutParams params;

    public Progress(Context context) {
        this(context,null);
    }

    public Progress(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public Progress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screenWidth = w;
        screenHeight = h;
        Log.d("print",getClass().getSimpleName()+">>>>----宽高--------->"+screenWidth+" "+screenHeight);
    }
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress,this,true);
        number= findViewById(R.id.number);
        rl= findViewById(R.id.rl);
        // The same LayoutParams object is kept and mutated on each update, then reassigned so a
        // new layout pass runs.
        params = rl.getLayoutParams();
        params.width=10;
        rl.setLayoutParams(params);
    }
    /**
     * 进度条
     * @param j 进度百分比
     */
    public void setprogress(int j)
    {
        // Until onSizeChanged runs the width is 0 and 600 pixels is used instead, so a value of 45
        // yields 270 pixels.
        if(screenWidth==0)screenWidth=600;
        if(rl!=null){
            Log.d("print",getClass().getSimpleName()+">>>>-------j------>"+screenWidth*j/100);
            // j is not clamped; with width 1080, j = 33 gives 35640 / 100 = 356 pixels.
            params.width=screenWidth*j/100;
            rl.setLayoutParams(params);
        }
    }
}
