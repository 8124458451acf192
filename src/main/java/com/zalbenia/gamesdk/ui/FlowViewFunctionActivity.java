package com.zalbenia.gamesdk.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zalbenia.gamesdk.utils.ResUtils;

public class FlowViewFunctionActivity extends FragmentActivity {

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(ResUtils.layout(this, "wd_activity_flow"));
		Intent intent = getIntent();
        String type = intent.getStringExtra("TYPE");
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction tran=manager.beginTransaction();
        if("personcenter".equalsIgnoreCase(type)){
        	tran.replace(ResUtils.id(this, "wd_fl_flow_container"), new PersonCenterFragment()).commit();
        }else if("gift".equalsIgnoreCase(type)){
        	tran.replace(ResUtils.id(this, "wd_fl_flow_container"), new WelfareFragment()).commit();
        }
	}
    
    //点击窗口外部时消费该事件
    @Override
    public boolean onTouchEvent(MotionEvent event) { // Acquire the action performed by the user.
        final int actionType = event.getAction();
 
        if (actionType == MotionEvent.ACTION_DOWN)
            if (isOutOfBounds(this, event)) {
            	return true;
            }
        // Sends a dialog touch event to the superclass.
        return super.onTouchEvent(event);
    }
 
    @TargetApi(Build.VERSION_CODES.DONUT)
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        // Acquires information about a tap coordinates on the screen and
        // slop configuration, which is used to track ACTION_MOVE events.
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        // Retrieves the view on which the user touched.
        final View decorView = context.getWindow().getDecorView();
        // Checks whether the user tapped outside the dialog boundaries.
        return x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }
}
