/*
 * Builds the account screen hosted in the flow container. onCreateView inflates the layout by
 * resource name through ResUtils and sets this fragment as the click listener on every row. It
 * fills in the account name from WdSDKControl's userInfo and the bind status from
 * PreferencesUtils, and shows the bind-phone row only when the cached game info has phone_view 1.
 * onClick tells the views apart by reference. Depending on the view it closes the host activity,
 * opens WdUpdateActivity or WdHelpActivity, runs phone binding through WdGameSDK and saves the
 * outcome, or swaps VoucherFragment into the same container.
 */
package com.zalbenia.gamesdk.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalbenia.gamesdk.base.WdCache;
import com.zalbenia.gamesdk.base.WdGameSDK;
import com.zalbenia.gamesdk.base.WdResultCode;
import com.zalbenia.gamesdk.base.WdSDKControl;
import com.zalbenia.gamesdk.bean.GameInfo;
import com.zalbenia.gamesdk.listener.WdBindingListener;
import com.zalbenia.gamesdk.utils.PreferencesUtils;
import com.zalbenia.gamesdk.utils.ResUtils;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PersonCenterFragment extends Fragment implements OnClickListener{
	
	private Button btn_back;
	private RelativeLayout ll_change_pwd;
	private RelativeLayout ll_bind_phone;
	private Button btn_switch_account;
	private RelativeLayout ll_voucher;
	private TextView mTvBindingPhone;
	private TextView tv_QA;
	private View rootView = null;
	private ImageView iv_avator;
	private TextView tv_account;

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself; the
		// container only supplies the layout parameters.
		rootView = inflater.inflate(ResUtils.layout(getActivity(), "wd_fragment_personcentor"), container,false);
		btn_back=(Button) rootView.findViewById(ResUtils.id(getActivity(), "personcenter_title_back"));
		btn_back.setOnClickListener(this);
		ll_change_pwd=(RelativeLayout) rootView.findViewById(ResUtils.id(getActivity(), "personcenter_change_pwd"));
		ll_change_pwd.setOnClickListener(this);
		ll_bind_phone = (RelativeLayout) rootView.findViewById(ResUtils.id(getActivity(), "personcenter_bind_phone"));
		mTvBindingPhone = (TextView) rootView.findViewById(ResUtils.id(getActivity(), "personcenter_bind_attion"));
		ll_bind_phone.setOnClickListener(this);
		btn_switch_account=(Button) rootView.findViewById(ResUtils.id(getActivity(), "personcenter_switch_account"));
		btn_switch_account.setOnClickListener(this);
		ll_voucher=(RelativeLayout) rootView.findViewById(ResUtils.id(getActivity(), "personcenter_voucher"));
		ll_voucher.setOnClickListener(this);
		tv_QA=(TextView) rootView.findViewById(ResUtils.id(getActivity(), "personcenter_QA"));
		tv_QA.setOnClickListener(this);
		iv_avator=(ImageView) rootView.findViewById(ResUtils.id(getActivity(), "personcenter_avatar"));
		// The avatar drawable, cached under "user_avatar", is set only if the layout actually
		// contains the avatar view.
		if(iv_avator!=null){
			iv_avator.setBackground(WdCache.get(getActivity()).getWdDrawable("user_avatar"));
		}
		tv_account=(TextView)rootView.findViewById(ResUtils.id(getActivity(), "personcenter_account"));
		// WdSDKControl's userInfo must be non-null here, so login has to finish before this screen
		// opens.
		tv_account.setText("账号："+WdSDKControl.getInstance().userInfo.getUname());
		// This must come after setOnClickListener, which makes the row clickable again. When the
		// stored flag says the phone is bound, the row is made unclickable so binding cannot start
		// a second time.
		if (PreferencesUtils.getBinding()){
			mTvBindingPhone.setText("已绑定");
			ll_bind_phone.setClickable(false);
		}else{
			mTvBindingPhone.setText("未绑定");
			ll_bind_phone.setClickable(true);
		}

        /** Sdk设置是否显示绑定手机
         * 1       显示
         * 其他    不显示
		 */
		GameInfo gameInfo = (GameInfo) WdCache.get(getActivity()).getWdObject("game_info");
		// A missing cached game info hides the row just as any phone_view value other than 1 does.
		if (null != gameInfo && gameInfo.getPhone_view() == 1) {
			ll_bind_phone.setVisibility(View.VISIBLE);
		} else {
			ll_bind_phone.setVisibility(View.GONE);
		}

		return rootView;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {
		if(v==btn_back){
			getActivity().finish();
		}else if(v==btn_switch_account){
			
		}else if(v==ll_change_pwd){
			Intent updateIntent = new Intent(getActivity(), WdUpdateActivity.class);
			// Passes source 1 as an extra for WdUpdateActivity to read.
			updateIntent.putExtra("source", 1);
			getActivity().startActivity(updateIntent);
		}else if(v==ll_bind_phone){

            // Binding is started with argument 3. The callback saves the result to preferences and
            // refreshes the row: BINDING_SUCCESS marks it bound and unclickable, and any other
            // code marks it unbound and clickable again.
            WdGameSDK.getInstance().binding(getActivity(), 3, new WdBindingListener() {
                @Override
                public void onCallBack(int code, String msg) {
                    if(code==WdResultCode.BINDING_SUCCESS){
                        PreferencesUtils.setBinding(true);
                        mTvBindingPhone.setText("已绑定");
                        ll_bind_phone.setClickable(false);
                    }else{
                        PreferencesUtils.setBinding(false);
                        mTvBindingPhone.setText("未绑定");
                        ll_bind_phone.setClickable(true);
                    }

                }
            });
		}else if(v==tv_QA){
			Intent helpIntent = new Intent(getActivity(),WdHelpActivity.class);
			startActivity(helpIntent);
		}else if(v==ll_voucher){
			// Replaces this fragment in the host activity's container without adding to the back
			// stack, so Back leaves the activity instead of returning here.
			getFragmentManager().beginTransaction().replace(ResUtils.id(getActivity(), "wd_fl_flow_container"), new VoucherFragment()).commit();
		}
	}

}
