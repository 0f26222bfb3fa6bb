/*
 * Lets the user send text feedback and lists the messages accepted during this visit. dosend trims
 * the input, Base64-encodes it, removes line breaks and submits it, with message 0 as the reply
 * code for handler. While the request is pending, the send button is disabled and a loading
 * overlay is shown. The reply handler re-enables the button and hides the overlay. On success, the
 * saved text and time are added to the list. The activity joins AppManager in onCreate and leaves
 * it in onDestroy.
 */
package com.example.tiantiangoldservice.view.my;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.my.OpinionAdapter;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.controller.my.IndexController;
import com.example.tiantiangoldservice.entity.my.Opinion;
import com.example.tiantiangoldservice.entity.my.Opinionlist;
import com.example.tiantiangoldservice.util.AppManager;
import com.example.tiantiangoldservice.util.information.NetworkUtil;
import com.example.tiantiangoldservice.util.information.Utils;
import com.example.tiantiangoldservice.util.information.WhatDayUtil;
import com.example.tiantiangoldservice.util.my.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *         意见反馈
 *
 */
public class OpinionActivity extends Activity implements View.OnClickListener {

	private ImageView iv_actionbar_left;
	private TextView tv_actionbar_content;
	private ActionBar actionBar;
	private EditText opinion_editText;
	private LinearLayout send;
	/**
	 * Starts empty and grows only through dosetData, so it holds just the entries the server
	 * accepted on this screen.
	 */
	private List<Opinionlist> opinion_lists = new ArrayList<Opinionlist>();
	private Opinionlist opinion_list;
	private OpinionAdapter adapter;
	private ListView opinion_listview;
	private Opinion opinion_code;
	
	 // 提交的数据   方便显示
    private String content;
    private String time_ny;
    private FrameLayout fl_fragmen;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);

		//将每个activity加入manager管理
		AppManager.getInstance().addActivity(this);
		// 初始化actionbar
		initActionBar();	
		//初始化布局
		initView();
	}

	/**
	 * Appends one entry, then builds a new adapter over the whole list and scrolls to its end, so
	 * the newest message is visible.
	 */
	protected void dosetData(String content,String time_ny) {
		opinion_list = new Opinionlist();
		opinion_list.setContent(content);
		opinion_list.setTime(time_ny);
		opinion_lists.add(opinion_list);	
		if(opinion_lists!=null&&opinion_lists.size()>0){
			adapter = new OpinionAdapter(OpinionActivity.this, opinion_lists);
	        opinion_listview.setAdapter(adapter);
	        opinion_listview.setSelection(opinion_lists.size());  
		}

	}

	/*****
	 * 
	 * 关闭键盘
	 */

	protected void doclose() {
		// The window token comes from the window itself, so no view needs focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected void onResume() {
		super.onResume();

		// 统计页面
		MobclickAgent.onPageStart("OpinionActivity");
		MobclickAgent.onResume(this);
	};

	protected void onPause() {
		super.onPause();
		// 统计页面
		MobclickAgent.onPageEnd("OpinionActivity");

		MobclickAgent.onPause(this);
	};

	protected void onDestroy() {
		//结束activity，从管理里删除
		AppManager.getInstance().killActivity(this);
		super.onDestroy();
	}

	/**
	 * 
	 * 初始化布局
	 * 
	 */
	private void initView() {
		// 设置加载条的背景
		fl_fragmen=(FrameLayout) findViewById(R.id.fl_fragmen);	
		// Hidden until a request is in flight; dosend shows it and the reply handler hides it
		// again.
		fl_fragmen.setVisibility(View.GONE);	

		opinion_listview=(ListView) findViewById(R.id.opinion_listview);
		opinion_editText=(EditText) findViewById(R.id.opinion_editText);
		send=(LinearLayout) findViewById(R.id.send);
		send.setOnClickListener(this);
	}




	/**
	 * 提交
	 */
	private void dosend() {
		 // Trimming makes input of only spaces or newlines count as empty.
		 content = opinion_editText.getText().toString().trim();
		 time_ny = WhatDayUtil.getDate("MM-dd HH:mm");

		if (content == null || content.isEmpty()) {		
			doclose();
			Utils.initToast(OpinionActivity.this, "请输入反馈内容！");

		} else {
			//设置可单击否
			send.setEnabled(false);
			//进行编码
			String enToStr = Base64.encodeToString(content.getBytes(), Base64.DEFAULT).trim();	
			if(NetworkUtil.isNetworkConnected(OpinionActivity.this)){
				//设置加载条的背景
				fl_fragmen.setVisibility(View.VISIBLE);
				IndexController.usersend(removeAllSpace(enToStr), handler, 0);
			}else{
				send.setEnabled(true);
				Utils.initToast(OpinionActivity.this, "请检查您的网络连接");
			}

			
		}

	}

	//去除换行符
	public String removeAllSpace(String str) {
		// Removes only "\n", which is the only line break Base64.DEFAULT output contains.
		return str.replace("\n","");
	}


	/**
	 * 
	 * 初始化定义ActionBar样式
	 * 
	 */
	private void initActionBar() {
		actionBar=getActionBar();

		//设置自定义的布局
		SetActionBarController setActionBarController=new SetActionBarController();
		LayoutInflater inflater=LayoutInflater.from(this);
		//得到自定义的view
		View view=inflater.inflate(R.layout.new_text_actionbar_bar, null);
		//设置自定义的显示
		setActionBarController.setActionbar(view, actionBar);
		//修改actionbar文字
		tv_actionbar_content=(TextView) findViewById(R.id.tv_actionbar_content);
		tv_actionbar_content.setText("建议反馈");
		//获取view布局中的控件，返回键
		iv_actionbar_left=(ImageView) findViewById(R.id.iv_actionbar_left);
		//添加监听事件
		iv_actionbar_left.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			dosend();
			break;
		case R.id.iv_actionbar_left:
			// The back arrow closes the screen through AppManager, the same call that onDestroy
			// makes.
			AppManager.getInstance().killActivity(this);
			break;
		}

	}
	
    /**
     * Reply code 1 lists the sent text and clears the input. Code 0 means the send failed and -3
     * means bad input, and each only shows a toast. Any other code shows the too-many-submissions
     * toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String result = msg.obj.toString();
                    if (result != null) {
                        // 数据请求网络成功
                        opinion_code = JsonUtils.getOpinionCode(result);
                        if (opinion_code.getCode() == 1) {
                            // 反馈成功
                        	dosetData(content, time_ny);	
                            opinion_editText.setText("");
                            Utils.initToast(OpinionActivity.this, "意见反馈成功！");
                        } else if (opinion_code.getCode() == 0) {
                            // 反馈失败
                            Utils.initToast(OpinionActivity.this, "意见反馈失败！");
                        } else if (opinion_code.getCode() == -3) {
                            // 输入有误
                            Utils.initToast(OpinionActivity.this, "输入有误！");
                        } else {
                            // 提交次数过多
                            Utils.initToast(OpinionActivity.this, "提交次数过多，请一小时候再次提交！");
                        }
                    }
                    // These steps run after every reply, whatever its code, so the keyboard
                    // closes, the button works again and the overlay goes away.
                    doclose();
                    // 设置可点击状态
                    send.setEnabled(true);
                    //取消加载条
                    fl_fragmen.setVisibility(View.GONE);
                    break;
            }
        }
    };

	

}
