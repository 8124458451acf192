/*
 * Shows an exit prompt from the wd_view_exit layout with a close icon, an exit button and a second
 * button, and lets callers attach a click listener to each through chained setters that return
 * this. Nothing here dismisses the dialog on a click, so each listener decides what happens.
 */
package com.zalbenia.gamesdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbenia.gamesdk.utils.ResUtils;

public class WdExitDialog extends Dialog {

  private LinearLayout mLlContent;
  private ImageView mIvClose;
  private TextView mTvContent;
  private Button mBtnExit, mBtnCancel;

  public WdExitDialog(Context context) {
    super(context, ResUtils.style(context, "wepay_common_dialog"));

    init(context);
  }

  public WdExitDialog(Context context, int theme) {
    super(context, ResUtils.style(context, "wepay_common_dialog"));

    init(context);
  }

  public void init(Context context) {
    // The window is sized to wrap content right after setContentView; outside taps do not cancel,
    // while the back key still can because setCancelable keeps its default.
    setContentView(ResUtils.layout(context, "wd_view_exit"));

    WindowManager.LayoutParams params = getWindow().getAttributes();
    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
    getWindow().setAttributes(params);

    mIvClose = (ImageView) findViewById(ResUtils.id(context, "wd_iv_exit_close"));
    mBtnExit = (Button) findViewById(ResUtils.id(context, "wd_btn_exit_logout"));
    mBtnCancel = (Button) findViewById(ResUtils.id(context, "wd_btn_exit_more"));
    setCanceledOnTouchOutside(false);
  }

  public WdExitDialog setIvCloseClick(View.OnClickListener click) {
    mIvClose.setOnClickListener(click);
    return this;
  }

  public WdExitDialog setBtnExitClick(View.OnClickListener click) {
    mBtnExit.setOnClickListener(click);
    return this;
  }

  public WdExitDialog setBtnCancelClick(View.OnClickListener click) {
    mBtnCancel.setOnClickListener(click);
    return this;
  }


}
