/*
 * An Android service that owns a FloatButtonView and exposes it to clients through a binder. Both
 * onBind and onStartCommand create the view and a FloatViewServiceBinder, and a bound client gets
 * the service back through getService() to call showFloat or hideFloat. mTimerHandler sends two
 * message codes to those same two methods. Private helpers ask ActivityManager whether a launcher,
 * this app's own process or a given activity class is in the foreground. onUnbind and onDestroy
 * both cancel any pending suspensionTask, and onDestroy also tears down the view.
 */
package com.zalbenia.gamesdk.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zalbenia.gamesdk.utils.L;
import com.zalbenia.gamesdk.utils.SystemUtils;
import com.zalbenia.gamesdk.view.FloatButtonView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 浮动按钮
 */
@TargetApi(Build.VERSION_CODES.DONUT)
public class FloatButtonService extends Service {

    /**
     * Holds the service only through a WeakReference, so the binder does not keep the service
     * reachable. getService returns null once the service has been collected.
     */
    public class FloatViewServiceBinder extends Binder {
        private final WeakReference<FloatButtonService> mService;

        FloatViewServiceBinder(FloatButtonService service) {
            mService = new WeakReference<>(service);
        }

        public FloatButtonService getService() {
            return mService.get();
        }
    }

    /**
     * Stays null until onBind or onStartCommand runs; until then showFloat, hideFloat and
     * onDestroy leave the view alone.
     */
    private FloatButtonView mFloatButtonView;

    private static final String BANK_COMPONENT_ALIPAY = "com.alipay.sdk.app.H5PayActivity";
    private static final String BANK_COMPONENT_TENCENT = "com.alipay.sdk.app.H5PayActivity";
    private static final String BANK_COMPONENT_UNIONPAY = "com.unionpay.uppay.PayActivity";
    private static final String BANK_COMPONENT_WEICHAT = "com.alipay.sdk.app.H5PayActivity";
    private static final String BANK_COMPONENT_FLOW = "com.zalbenia.gamesdk.widget.FlowViewFunctionActivity";
    // 支付中心的名称路径
    private static final String BANK_COMPONENT_PAYCENTER = "com.zalbenia.gamesdk.ui.WdPaymentActivity";
    private static final String BANK_COMPONENT_JDPAY = "com.alipay.sdk.app.H5PayActivity";

    /**
     * Message.what codes read by mTimerHandler: SHOW calls showFloat, HIDE calls hideFloat, and
     * any other code changes nothing.
     */
    private static final int HANDLER_TYPE_SHOW = 0x62;
    private static final int HANDLER_TYPE_HIDE = 0x63;

    private static final int REFRESH_TIME_INTERVAL = 500;

    /**
     * suspensionTask is cancelled and set to null by removeTimerTask on both unbind and destroy;
     * the Timer itself is not touched there.
     */
    private Timer suspensionTimer = null;
    private TimerTask suspensionTask;

    /**
     * Fetched lazily and cached for isHomeShow and isAppOnForeground; isTopActivity looks up its
     * own instance each time.
     */
    private ActivityManager activityManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind builds a new view and binder, replacing any that an earlier onStartCommand
        // created.
        mFloatButtonView = new FloatButtonView(this);
        mServiceBinder = new FloatViewServiceBinder(this);
        L.d(String.valueOf(mServiceBinder == null));
        return mServiceBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only the first start, made before any view exists, creates the view and returns
        // START_REDELIVER_INTENT, which asks the system to redeliver this intent if the process
        // dies. Later starts return START_STICKY, so a restart arrives with a null intent.
        if (mFloatButtonView == null) {
            L.d("onStartCommand");
            mFloatButtonView = new FloatButtonView(this);
            mServiceBinder = new FloatViewServiceBinder(this);
            return START_REDELIVER_INTENT;
        }
        return START_STICKY;

    }

    /**
     * Returns true only when the package of the top activity in the most recent task is in
     * getHomeList. Any exception, such as get(0) on an empty task list, is swallowed and gives
     * false.
     */
    private boolean isHomeShow() {
        boolean isHome = false;
        try {
            if (activityManager == null) {
                activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            }
            // 获得当前运行的task(任务)
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            String name = taskInfo.get(0).topActivity.getPackageName();
            List<String> homeList = getHomeList();
            if (homeList.contains(name)) {
                isHome = true;
            }
        } catch (Exception e) {
        }
        return isHome;
    }

    // 获取所有桌面(Launcher)应用的包名
    private List<String> getHomeList() {
        List<String> names = new ArrayList<String>();

        PackageManager packageManager = this.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * Looks for a running process whose name equals this app's package exactly and whose
     * importance is IMPORTANCE_FOREGROUND. A secondary process named, say, "pkg:remote" never
     * matches. A null process list gives false.
     */
    private boolean isAppOnForeground() {
        if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        // Returns a list of application processes that are running on the device
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(SystemUtils.getAppPackage(this)) &&
                    appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is a substring match on the top activity's class name: with cmdName
     * "WdPaymentActivity", a top class "com.zalbenia.gamesdk.ui.WdPaymentActivity" gives true. An
     * empty list throws at get(0), is caught, and gives false.
     */
    private boolean isTopActivity(String cmdName) {
        boolean isTop = false;
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
            String cmdNameTemp = null;
            if (list != null) {
                cmdNameTemp = list.get(0).topActivity.getClassName();
                Log.i("cmdNameTemp", "cmdNameTemp:" + cmdNameTemp);
            }
            isTop = cmdNameTemp == null ? false : cmdNameTemp.contains(cmdName);
        } catch (Exception e) {
        }
        return isTop;
    }

    /**
     * Called by binder clients or through a HANDLER_TYPE_SHOW message; it does nothing while
     * mFloatButtonView is null.
     */
    public void showFloat() {
        L.d("showFloat");
        if (mFloatButtonView != null) {
            mFloatButtonView.show();
        }
    }

    public void hideFloat() {
        if (mFloatButtonView != null) {
            mFloatButtonView.hide();
        }
    }

    /**
     * Clearing the field after cancel makes a second call, for example onUnbind followed by
     * onDestroy, a no-op.
     */
    private void removeTimerTask() {
        if (suspensionTask != null) {
            suspensionTask.cancel();
            suspensionTask = null;
        }
    }

    /**
     * Set in onBind or onStartCommand and returned to binding clients from onBind.
     */
    private IBinder mServiceBinder;

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeTimerTask();
        if (mFloatButtonView != null) {
            mFloatButtonView.destroy();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returns Service's default result, which is false, so onRebind is not requested when
        // clients bind again.
        removeTimerTask();
        return super.onUnbind(intent);
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that creates the service, normally the main thread where view changes belong.
     */
    final Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_SHOW) {
                showFloat();
            } else if (msg.what == HANDLER_TYPE_HIDE) {
                hideFloat();
            }
            super.handleMessage(msg);
        }

    };

}
