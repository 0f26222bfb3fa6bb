/*
 * Lists every instrument of each code type in MarketUtil.CODE_TYPES, marks the ones already in the
 * default list, and keeps their live prices updated through MoreTypeAdapter. onCreate builds
 * moreTypeEntities once, hands it to the adapter and registers the receiver on
 * BORDCAS_MORE_ACTIVITY. getRealtime sends two requests for all codes, tagged with that same
 * action, so the replies come back to the receiver. The receiver matches each reply to an entity
 * by code and code type. Requests are sent again on every onResume and when a 0x0001 message
 * arrives, and the receiver is unregistered in onDestroy.
 */
package com.example.tiantiangoldservice.view.market.moreactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.adapter.market.MoreTypeAdapter;
import com.example.tiantiangoldservice.controller.information.SetActionBarController;
import com.example.tiantiangoldservice.entity.market.MoreTypeEntity;
import com.example.tiantiangoldservice.tcponn.entiry.CodeEntity;
import com.example.tiantiangoldservice.tcponn.entiry.MCodeByte;
import com.example.tiantiangoldservice.tcponn.entiry.RealDate;
import com.example.tiantiangoldservice.tcponn.entiry.RealTime2;
import com.example.tiantiangoldservice.tcponn.controller.Tcp_Conn_Controller;
import com.example.tiantiangoldservice.tcponn.utils.ConstUtils;
import com.example.tiantiangoldservice.util.market.MarketUtil;
import com.example.tiantiangoldservice.util.market.MoreUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更多品种：保存的各代码类型的全部品种，实时价格和涨跌，加入或移出自选
 */
public class MoreActivity extends Activity implements View.OnClickListener {
	/** 自选有没有被改过，由 MoreTypeAdapter 设置 */
	public boolean isChange = false;
	/**
	 * Shared by the adapter and the receiver; it is filled once in onCreate, in CODE_TYPES order,
	 * and never cleared.
	 */
	private List<MoreTypeEntity> moreTypeEntities = new ArrayList<MoreTypeEntity>();
	private MoreTypeAdapter adapter;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra reads as 0, which matches no case, so the broadcast is ignored.
			switch (intent.getShortExtra("m_nType", (short) 0)) {
			case 0x0001:// 重新登录后重新请求
				getRealtime();
				break;
			case 0x0201:
			case 0x0A01:
				// Both reply types sent by getRealtime are parsed the same way, into a "dates"
				// list and a "time2s" list paired by index.
				Map<String, Object> map = MarketUtil.getMyRealtimeMap(intent.getStringExtra("date"));
				List<RealDate> dates = (List<RealDate>) map.get("dates");
				List<RealTime2> time2s = (List<RealTime2>) map.get("time2s");
				// If either list is missing, nothing is updated or redrawn.
				if (dates == null || time2s == null) {
					return;
				}
				adapter.setMoreTypeEntities(moreTypeEntities);
				for (MoreTypeEntity entity : moreTypeEntities) {
					// The loop is bounded by the shorter list, so unpaired trailing entries are
					// skipped. Every entity is scanned against every entry, and if a code appears
					// twice the later entry wins.
					for (int i = 0; i < dates.size() && i < time2s.size(); i++) {
						if (dates.get(i).getM_cCode().equals(entity.getCode())
								&& dates.get(i).getM_cCodeType() == entity.getM_code_type()) {
							// Raw prices are divided by the unit for the code type; with a unit of
							// 100, 28650 becomes 286.5. The previous close is scaled the same way,
							// so both values stay in one unit.
							double priceunit = MoreUtils.getPriceunit(MoreActivity.this, entity.getM_code_type());
							entity.setM_lNewPrice(time2s.get(i).getM_lNewPrice() / priceunit);
							entity.setPreclose(time2s.get(i).getM_lPreClose1() / priceunit);
						}
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new SetActionBarController().setActionbar(LayoutInflater.from(this).inflate(
				R.layout.new_text_actionbar_bar, null), getActionBar());
		setContentView(R.layout.activity_more);
		((TextView) findViewById(R.id.tv_actionbar_content)).setText("更多品种");
		findViewById(R.id.iv_actionbar_left).setOnClickListener(this);

		// An entity gets isAdd 1 only when both code and code type match a default entry, so the
		// same code under another type stays unmarked.
		List<CodeEntity> chosen = MarketUtil.getDefaultCode(this);
		for (String codeType : MarketUtil.CODE_TYPES) {
			for (CodeEntity code : MarketUtil.getCodeList(this, codeType)) {
				MoreTypeEntity entity = new MoreTypeEntity();
				entity.setName(code.getName());
				entity.setCode(code.getCode());
				entity.setM_code_type(code.getM_code_type());
				for (CodeEntity c : chosen) {
					if (c.getCode().equals(code.getCode()) && c.getM_code_type() == code.getM_code_type()) {
						entity.setIsAdd(1);
					}
				}
				moreTypeEntities.add(entity);
			}
		}
		// The extra is a string: when it is absent the adapter gets 0, and non-numeric text makes
		// parseInt throw NumberFormatException.
		String calendar_size = getIntent().getStringExtra("calendar_size");
		adapter = new MoreTypeAdapter(this, moreTypeEntities, calendar_size == null ? 0 : Integer.parseInt(calendar_size));
		((ListView) findViewById(R.id.lv_more)).setAdapter(adapter);
		// The receiver dereferences adapter, so the adapter is created before the receiver is
		// registered.
		registerReceiver(receiver, new IntentFilter(ConstUtils.BORDCAS_MORE_ACTIVITY));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MoreActivity");
		MobclickAgent.onResume(this);
		// 详情页会换掉服务的订阅，回来时重新请求和订阅
		getRealtime();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MoreActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 请求全部品种的实时价格，并订阅推送
	 */
	private void getRealtime() {
		// With no instruments, nothing is sent.
		if (moreTypeEntities.isEmpty()) {
			return;
		}
		// One code entry is built per entity, in list order.
		List<MCodeByte> codes = new ArrayList<MCodeByte>();
		for (MoreTypeEntity entity : moreTypeEntities) {
			codes.add(Tcp_Conn_Controller.codeByte(entity.getM_code_type(), entity.getCode()));
		}
		// Both packages carry the same code list and the same broadcast action; their replies
		// arrive with m_nType 0x0201 and 0x0A01.
		Tcp_Conn_Controller.send(this, ConstUtils.BORDCAS_MORE_ACTIVITY, Tcp_Conn_Controller.realPackage(codes, (short) 0x0201));
		Tcp_Conn_Controller.send(this, ConstUtils.BORDCAS_MORE_ACTIVITY, Tcp_Conn_Controller.realPackage(codes, (short) 0x0A01));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_actionbar_left) {
			finish();
		}
	}
}
