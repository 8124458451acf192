/*
 * Builds a general dialog from the wd_dialog_common layout with an optional title panel, a message
 * panel, a custom-content frame and confirm and cancel buttons. Callers chain the setters, each
 * returning this, to fill in text, colors, listeners and a custom view before show(). init wires
 * the views once in the constructor, and onCreate later sizes the window to wrap its content. The
 * isCancelable field is shared by the tap handler on the main layout and the two cancelable
 * setters.
 */
package com.zalbenia.gamesdk.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.gamesdk.utils.ResUtils;

public class WdBaseDialog extends Dialog implements DialogInterface {

    private View mDialogView;
    private RelativeLayout mRlMain;
    private LinearLayout mLlPanel;
    private LinearLayout mLlTopPanel,mLlContentPanel;
    private TextView mTvTitle,mTvMessage;
    private Button mBtnCancle;
    private Button mBtnConfirm;
    private FrameLayout mFlCustomPanel;

    private boolean isCancelable = true;

    public WdBaseDialog(Context context) {
        // Both constructors resolve the style wd_customer_dialog_style by name through ResUtils
        // and then run init, so the views exist as soon as the object is built.
        super(context,ResUtils.style(context,"wd_customer_dialog_style"));
        init(context);
    }

    public WdBaseDialog(Context context, int theme) {
        super(context,ResUtils.style(context,"wd_customer_dialog_style"));
        init(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the attributes apply to the created window; wrap-content on
        // both axes makes the dialog only as large as its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

  @TargetApi(Build.VERSION_CODES.FROYO)
    private void init(Context context){
        mDialogView = View.inflate(context, ResUtils.layout(context,"wd_dialog_common"), null);

        mRlMain = (RelativeLayout) mDialogView.findViewById(ResUtils.id(context,"wd_rl_dialog_main"));
        mLlPanel = (LinearLayout) mDialogView.findViewById(ResUtils.id(context,"wd_ll_dialog_panel"));
        mLlTopPanel = (LinearLayout) mDialogView.findViewById(ResUtils.id(context,"wd_ll_dialog_top_panel"));
        mLlContentPanel = (LinearLayout) mDialogView.findViewById(ResUtils.id(context,"wd_ll_dialog_content_panel"));
        mFlCustomPanel = (FrameLayout) mDialogView.findViewById(ResUtils.id(context,"wd_ll_dialog_custom_panel"));
        mTvTitle = (TextView) mDialogView.findViewById(ResUtils.id(context,"wd_tv_dialog_top_title"));
        mTvMessage = (TextView) mDialogView.findViewById(ResUtils.id(context,"wd_tv_dialog_top_message"));
        mBtnConfirm = (Button) mDialogView.findViewById(ResUtils.id(context,"wd_btn_dialog_confirm"));
        mBtnCancle = (Button) mDialogView.findViewById(ResUtils.id(context,"wd_btn_dialog_cancel"));
        setContentView(mDialogView);

        // Forces the panel and main layout visible each time the dialog appears, whatever
        // visibility the layout file gave them.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                mLlPanel.setVisibility(View.VISIBLE);
                mRlMain.setVisibility(View.VISIBLE);
            }
        });
        // A tap on the main layout dismisses only while isCancelable is true; this is separate
        // from the platform's outside-touch handling set by setCanceledOnTouchOutside.
        mRlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCancelable) dismiss();
            }
        });

    }

    public WdBaseDialog setDialogTitle(CharSequence title){
        toggleView(mLlTopPanel, title);
        mTvTitle.setText(title);
        return this;
    }

    /**
     * The int argument is boxed to an Integer before toggleView, so it is never null and this
     * overload always shows the message panel.
     */
    public WdBaseDialog setDialogMessage(int textResId){
        toggleView(mLlContentPanel, textResId);
        mTvMessage.setText(textResId);
        return this;
    }

    public WdBaseDialog setDialogMessage(CharSequence msg){
        toggleView(mLlContentPanel, msg);
        mTvMessage.setText(msg);
        return this;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for an unknown string; the panel must have a background for the
     * filter call.
     */
    public WdBaseDialog setDialogColor(String colorString){
        mLlPanel.getBackground().setColorFilter(getColorFilter(Color.parseColor(colorString)));
        return this;
    }

    public WdBaseDialog setDialogColor(int color){
        mLlPanel.getBackground().setColorFilter(getColorFilter(color));
        return this;
    }

    public WdBaseDialog setBtnDrawable(int resid){
        mBtnConfirm.setBackgroundResource(resid);
        mBtnCancle.setBackgroundResource(resid);
        return this;
    }

    /**
     * Setting text also makes the button visible; a button whose text is never set keeps the
     * visibility the layout gives it.
     */
    public WdBaseDialog setBtnConfirm(CharSequence text){
        mBtnConfirm.setVisibility(View.VISIBLE);
        mBtnConfirm.setText(text);
        return this;
    }

    public WdBaseDialog setBtnCancleText(CharSequence text){
        mBtnCancle.setVisibility(View.VISIBLE);
        mBtnCancle.setText(text);
        return this;
    }

    public WdBaseDialog setBtnConfirmClick(View.OnClickListener click){
        mBtnConfirm.setOnClickListener(click);
        return this;
    }

    public WdBaseDialog setBtnCancleClick(View.OnClickListener click){
        mBtnCancle.setOnClickListener(click);
        return this;
    }

    /**
     * Any earlier custom view is removed first, so the frame holds at most one child; inflating
     * with a null parent means the root's layout_ attributes from the resource are not applied.
     */
    public WdBaseDialog setCustomView(int resId, Context context){
        View customView = View.inflate(context, resId, null);
        if (mFlCustomPanel.getChildCount() > 0){
            mFlCustomPanel.removeAllViews();
        }
        mFlCustomPanel.addView(customView);
        return this;
    }

    public WdBaseDialog setCustomView(View view, Context context){
        if (mFlCustomPanel.getChildCount() > 0){
            mFlCustomPanel.removeAllViews();
        }
        mFlCustomPanel.addView(view);
        return this;
    }

    /**
     * This and isCancelable write the same flag, so whichever is called last decides whether a tap
     * on the main layout dismisses.
     */
    public WdBaseDialog isCancelableOnTouchOutside(boolean cancelable){
        this.isCancelable = cancelable;
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public WdBaseDialog isCancelable(boolean cancelable){
        this.isCancelable = cancelable;
        setCancelable(cancelable);
        return this;
    }
    /**
     * Visibility depends only on null, so an empty string still shows the panel.
     */
    private void toggleView(View view,Object content){
        if (content == null){
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The matrix drops the source red, green and blue and puts constant offsets in their place
     * while keeping source alpha, so the background becomes one flat color in its own shape.
     * Integer division runs before the float cast; for 0xFF336699, red is 0x330000/0xFFFF = 51,
     * green 0x6600/0xFF = 102 and blue 0x99 = 153, the 0 to 255 channel values the offsets expect.
     */
    public ColorFilter getColorFilter(int color) {
        float r = (float) ((color & 0xff0000) / 0xffff);
        float g = (float) ((color & 0xff00) / 0xff);
        float b = (float) (color & 0xff);

        float[] colorTransform = {
                0, 0, 0, 0, r,
                0, 0, 0, 0, g,
                0, 0, 0, 0, b,
                0, 0, 0, 1, 0};

        return new ColorMatrixColorFilter(colorTransform);
    }
}
