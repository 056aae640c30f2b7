/*
 * Lets the user pick a handover person and then either opens the resignation-verification screen
 * or dismisses the employee after confirmation. Tapping the select row opens Select_Conveyance,
 * which returns the chosen person's name and Id with result code 6. Submit then branches on the
 * "intent_type" extra read in onCreate. The dismissal reply reaches onModelMessage and closes this
 * screen together with several other screens.
 */
package com.selnotor.businessrun.oa.company;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnotor.businessrun.R;
import com.selnotor.businessrun.fondation.Relieve_Verify;
import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.oa.company.model.CompanyModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.ToastUtil;

public class SelectConnect extends BaseActivity implements View.OnClickListener{
	/**
	 * Stays null until onActivityResult receives a pick, so submit refuses to continue until a
	 * person is chosen.
	 */
	private String id;
	private String name;
	private CompanyModel CompanyModel;
	private TextView nametext;
	
	/**
	 * Defaults to an empty string so the equals check in onClick works when the launching intent
	 * carries no "intent_type" extra.
	 */
	String Relieve="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Data.activityLists.add(this);
		setContentView(R.layout.selectconnect);
		CompanyModel = new CompanyModel(this);
		 Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null&&bundle.containsKey("intent_type")){
        	Relieve=bundle.getString("intent_type");
        }
		init();
	}
	private void init() {
		LinearLayout imgLeft=(LinearLayout) findViewById(R.id.imgLeft);
		imgLeft.setOnClickListener(this);
		LinearLayout imgright=(LinearLayout) findViewById(R.id.imgright);
		imgright.setOnClickListener(this);
		LinearLayout select=(LinearLayout) findViewById(R.id.select);
		select.setOnClickListener(this);
		nametext=(TextView) findViewById(R.id.nametext);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgLeft:         //返回
			finish();
			break;
		case R.id.imgright:         //提交
			if(id!=null&&id.length()!=0){
				// When launched with "RELIEVE", the chosen id goes to Relieve_Verify under the key
				// "ID" and no dismissal request is sent from here.
				if(Relieve.equals("RELIEVE")){
					Intent intent=new Intent(this,Relieve_Verify.class);
					Bundle bundle=new Bundle();
					bundle.putString("ID", id);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					showMessgeDialog();
				}
			}else{
				ToastUtil.showToast(getApplicationContext(),"请选择交接人员");
			}
			break;
		case R.id.select:      //跳转
			Intent inetnt = new Intent(SelectConnect.this,
					Select_Conveyance.class);
			startActivityForResult(inetnt, 110);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 6 is handled, because that is the code Select_Conveyance sets when a
		// person is chosen at any depth of its department tree; the request code is not checked.
		switch (resultCode) {
		
		case 6:
			name=data.getStringExtra("name");
			id=data.getStringExtra("Id");
			nametext.setText(name);
			break;

		default:
			break;
		}
	}
	
	public void showMessgeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		
		builder.setTitle("辞退员工");
		builder.setMessage("您确认要辞退员工吗？");
		// The button labelled "确定" sends the dismissal request for the chosen id; the result comes
		// back through onModelMessage.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CompanyModel.Setdimission("", Callingcard.m_user_id, id);
	
			
			}
		});
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	@Override
	public void onModelMessage(Object obj, String interface_number) {
		// Interface number 070403 is the dismissal reply; it finishes this screen and then the
		// screens held in the static instance fields of the three other classes.
		if(interface_number.equals("070403")){
				ToastUtil.showToast(getApplicationContext(), "辞退成功！");
				finish();
				DischargeOption.instance.finish();
				Callingcarbost.instance.finish();
				Callingcard.instance.finish();
			
		}
	}
}
