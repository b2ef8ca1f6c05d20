/*
 * Compound view for the speed screen that shows either a donut progress animation or an
 * elapsed-time clock. startProgress runs the animation, showClock switches to the clock, and
 * showProgress resets to an idle donut. Worker threads advance progress and time and post to a
 * Handler: message 0 redraws the clock, 1 the donut and 2 reports completion. Only the Handler
 * touches views. Clearing runProgress and runTime, as showProgress does, stops the loops.
 */
package com.belvetec.ang.speed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.belvetec.ang.R;
import com.sydera.minigame.utils.ViewUtil;

import java.util.Random;

public class SpeedView extends RelativeLayout {
    private Context context;
    private DonutProgress donut_progress;
    private RelativeLayout speed_clock_rl;
    private TextView speed_clock_time;
    private SpreadView spread_view;
    /**
     * Seconds counted by the clock thread; reset to 0 when that thread exits.
     */
    private long time = 0;
    private boolean runTime=false;
    /**
     * TimeGoing's loop compares itself with this field, so a thread that has been replaced stops
     * counting.
     */
    private Thread timeThread;
    private boolean runProgress=false;
    /**
     * 0–100, written by the progress thread and read by the Handler for message 1.
     */
    private int progress=0;


    public SpeedView(Context context) {
        super(context);
        initView(context);
    }

    public SpeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public SpeedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    //初始化控件
    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_speed, this);
        donut_progress = ViewUtil.find(view, R.id.donut_progress);
        speed_clock_rl= ViewUtil.find(view, R.id.speed_clock_rl);
        speed_clock_time=ViewUtil.find(view, R.id.speed_clock_time);
        spread_view=ViewUtil.find(view, R.id.spread_view);
        initData();
    }

    private void initData() {

    }

    //显示扩散
    private void startSpreadView(){
        spread_view.setVisibility(VISIBLE);
    }

    //隐藏扩散
    private void stopSpreadView(){
        spread_view.setVisibility(INVISIBLE);

    }

    private ProgressCallBack progressCallBack;
    /**
     * The callback is kept for message 2, which is sent when the progress loop reaches 100.
     */
    public void startProgress(ProgressCallBack progressCallBack) {
        this.progressCallBack=progressCallBack;
        donut_progress.setVisibility(VISIBLE);
        ProgressRunning();
        startSpreadView();
    }

    /**
     * Clears both flags; the running threads notice on their next loop check and stop.
     */
    public void showProgress() {
        runTime=false;
        progress=0;
        runProgress=false;
        donut_progress.setProgress(progress);
        donut_progress.setVisibility(VISIBLE);
        speed_clock_rl.setVisibility(INVISIBLE);
        stopSpreadView();
    }
    //显示计时器界面
    public void showClock() {
        donut_progress.setVisibility(INVISIBLE);
        speed_clock_rl.setVisibility(VISIBLE);
        TimeGoing();
    }

    /**
     * Starts from 0 and takes one step every 10–109 ms, so 100 steps last about 6 s on average.
     */
    private void ProgressRunning(){
        progress=0;
        runProgress=true;
        new Thread(){
            public void run() {
                while(progress<100&&runProgress){
                    SpeedView.this.handler.sendEmptyMessage(1);
                    progress++;
                    //通过这里调整速度
                    Random r=new Random();
                    int rr=10+r.nextInt(100);
                    try {
                        sleep(rr);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Sends completion only if showProgress hasn't stopped the run, so a cancelled
                // animation never reports success.
                if (runProgress) {
                    SpeedView.this.handler.sendEmptyMessage(2);
                }
            };
        }.start();
    }
    //计时
    public void TimeGoing(){
        // Each second posts a redraw, then increments time. When runTime goes false the loop
        // exits, zeroes time and posts a final redraw.
        runTime=true;
        timeThread = new Thread(){
            public void run() {
                while(runTime && timeThread == this){
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    SpeedView.this.handler.sendEmptyMessage(0);
                    time++;
                }
                time=0;
                SpeedView.this.handler.sendEmptyMessage(0);
            };
        };
        timeThread.start();
    }

    /**
     * Created on the thread that builds the view, so messages are handled where views may be
     * touched.
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    speed_clock_time.setText(long2String(time));
                    break;
                case 1:
                    donut_progress.setProgress(progress);
                    break;
                case 2:
                    // progressCallBack is set by startProgress before the thread that sends this
                    // message starts.
                    progressCallBack.onProgreeSuccess();
                    break;
                default:
                    break;
            }
        };
    };





    /**
     * Zero-padded HH:MM:SS with hours not wrapped at 24. For example, 3725 gives "01:02:05" and
     * 360000 gives "100:00:00".
     */
    private String long2String(long second){
        StringBuilder stringBuilder=new StringBuilder();
        long hour=second/3600;
        long minute=second%3600/60;
        long secondN=second%60;
        if(hour<10){
            stringBuilder.append("0"+hour);
        }else{
            stringBuilder.append(""+hour);
        }
        stringBuilder.append(":");
        if(minute<10){
            stringBuilder.append("0"+minute);
        }else{
            stringBuilder.append(""+minute);
        }
        stringBuilder.append(":");
        if(secondN<10){
            stringBuilder.append("0"+secondN);
        }else{
            stringBuilder.append(""+secondN);
        }
        return stringBuilder.toString();
    }


}
