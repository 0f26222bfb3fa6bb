/*
 * Shows a list of quote entities as rows with name, latest price and percent change against the
 * previous close, colouring each row by the sign of that change. setMoreTypeEntities copies the
 * current prices so a later rebind can tint rows whose price moved since the copy. Because the
 * adapter keeps the caller's list rather than a copy, new prices reach the rows only through
 * changes to that same list. Each row's add area puts the code into or takes it out of the index
 * set through MarketUtil and sets the activity's isChange flag. A tap elsewhere on the row opens
 * DetailsActivity for that code.
 */
package com.example.tiantiangoldservice.adapter.market;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.market.MoreTypeEntity;
import com.example.tiantiangoldservice.tcponn.entiry.CodeEntity;
import com.example.tiantiangoldservice.util.DoubleUtil;
import com.example.tiantiangoldservice.util.market.MarketUtil;
import com.example.tiantiangoldservice.view.market.moreactivity.DetailsActivity;
import com.example.tiantiangoldservice.view.market.moreactivity.MoreActivity;

import java.util.ArrayList;
import java.util.List;

public  class MoreTypeAdapter extends BaseAdapter{
	
	/**
	 * Supplies the inflater, resources, preferences, the isChange flag and startActivity.
	 */
	private MoreActivity m_actvity;
	/**
	 * Read by position both while binding and later inside click listeners, so a listener sees
	 * whatever entity sits at its position when tapped.
	 */
	private List<MoreTypeEntity>moreTypeEntities;
	private LayoutInflater inflater;//用于实例化布局文件
	/**
	 * Re-read from preferences on every bind.
	 */
	private Boolean control;
	/**
	 * Only forwarded, as a string extra, to DetailsActivity.
	 */
	private int calendar_size=0;
	/**
	 * Stays null until setMoreTypeEntities runs, and until then no row gets a change tint.
	 */
	private List<MoreTypeEntity>oldmoreTypeEntities;
	
	public MoreTypeAdapter(MoreActivity m_actvity,
			List<MoreTypeEntity>moreTypeEntities,int calendar_size) {
		this.m_actvity = m_actvity;
		this.moreTypeEntities=moreTypeEntities;
		inflater = LayoutInflater.from(m_actvity);
		this.calendar_size=calendar_size;
	}
	
	// Keeps a snapshot of the previous prices so changed rows can be highlighted
	public void setMoreTypeEntities(List<MoreTypeEntity>entities){
	 
		// New objects are built instead of keeping the given references, so later changes made to
		// those same entities do not change the saved prices.
		oldmoreTypeEntities=new ArrayList<MoreTypeEntity>();
		for(int i=0;i<entities.size();i++){
			MoreTypeEntity moreTypeEntity = new MoreTypeEntity();
			moreTypeEntity.setM_lNewPrice(entities.get(i).getM_lNewPrice());
			moreTypeEntity.setCode(entities.get(i).getCode());
			moreTypeEntity.setIsAdd(entities.get(i).getIsAdd());
			moreTypeEntity.setM_code_type(entities.get(i).getM_code_type());
			moreTypeEntity.setName(entities.get(i).getName());
			moreTypeEntity.setPreclose(entities.get(i).getPreclose());
			oldmoreTypeEntities.add(moreTypeEntity);
		}
	
	}
	
	 
	
	public void setMoreTypeEntitiess(){
		 
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return moreTypeEntities==null?0:moreTypeEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup grounp) {
	 	final MoreTypeEntity moreTypeEntity=moreTypeEntities.get(position);
	 	
	 	MoreTypeEntity oldMoreTypeEntity=null;
	 	// The saved list can be shorter than the current one, and rows past its end get no tint.
	 	if(oldmoreTypeEntities!=null&&position<oldmoreTypeEntities.size()){
	 		 
		 	oldMoreTypeEntity=oldmoreTypeEntities.get(position);
		}
		Tag tag = null;
		// Views are looked up only when a row is first inflated and are cached in the Tag for
		// recycled rows.
		if(view==null){
			tag = new Tag();
			view=inflater.inflate(R.layout.more_listvie_item, null);
			tag.tv_more_typename=(TextView)view.findViewById(R.id.tv_more_typename);
			tag.tv_more_new_price=(TextView)view.findViewById(R.id.tv_more_new_price);
			tag.tv_more_change=(TextView)view.findViewById(R.id.tv_more_change);
			tag.iv_more_add=(ImageView)view.findViewById(R.id.iv_more_add);
			tag.lin_more_listview=(LinearLayout)view.findViewById(R.id.lin_more_listview);
			tag.rel_more_add=(LinearLayout)view.findViewById(R.id.rel_more_add);
			tag.view_color=view.findViewById(R.id.view_color);
			view.setTag(tag);
			
		}
		tag=(Tag)view.getTag();
		tag.tv_more_typename.setText(moreTypeEntity.getName());
		// Both prices pass through getDoubleToStringFour and are parsed back, so the change uses
		// the formatted values; e.g. new 101 and preclose 100 give (1/100)*100 = 1.0, a rise.
		double new_price=Double.parseDouble(DoubleUtil.getDoubleToStringFour(moreTypeEntity.getM_lNewPrice()));
		double preclose=Double.parseDouble(DoubleUtil.getDoubleToStringFour(moreTypeEntity.getPreclose()));
		double change=(((new_price-preclose)/preclose)*100);
		 
		// The same colour goes on the change label and the view_color strip, and only an exact 0.0
		// change gets the neutral colour.
		if(change>0){
			tag.tv_more_change.setBackgroundColor(Color.parseColor("#E15534"));
			tag.tv_more_new_price.setTextColor(m_actvity.getResources().getColor(R.color.text_background12));
			tag.view_color.setBackgroundColor(Color.parseColor("#E15534"));
		}else if(change==0.0){
			tag.tv_more_change.setBackgroundColor(Color.parseColor("#7A7A7A"));
			tag.tv_more_new_price.setTextColor(m_actvity.getResources().getColor(R.color.text_background8));
			tag.view_color.setBackgroundColor(Color.parseColor("#7A7A7A"));
		}else{
			tag.tv_more_change.setBackgroundColor(Color.parseColor("#47B018"));
			tag.tv_more_new_price.setTextColor(m_actvity.getResources().getColor(R.color.text_background11));
			tag.view_color.setBackgroundColor(Color.parseColor("#47B018"));
		}
		// A latest price of exactly 0.0 counts as no quote, and both texts show "--".
		if(moreTypeEntity.getM_lNewPrice()!=0.0){
			// Code type -32512 formats the price with getDoubleToStringFour, and all other types
			// use getDoubleToString; the change text is the same in both.
			if(moreTypeEntity.getM_code_type()==-32512)
			 {
				tag.tv_more_new_price.setText(DoubleUtil.getDoubleToStringFour(moreTypeEntity.getM_lNewPrice()));
				if(moreTypeEntity.getPreclose()!=0.0){
					tag.tv_more_change.setText(DoubleUtil.getDoubleToString(change)+"%");
				}else{
					tag.tv_more_change.setText("--");
				}
			 }else
			 {
				tag.tv_more_new_price.setText(DoubleUtil.getDoubleToString(moreTypeEntity.getM_lNewPrice()));
				if(moreTypeEntity.getPreclose()!=0.0){
					tag.tv_more_change.setText(DoubleUtil.getDoubleToString(change)+"%");
				}else{
					tag.tv_more_change.setText("--");
				}
			 }
		}else{
			tag.tv_more_new_price.setText("--");
			tag.tv_more_change.setText("--");
		}
		 
		// Prices are compared with exact equality, and a moved price is tinted by the sign of the
		// change, with 0 counted as a rise.
		if(oldMoreTypeEntity!=null){
			if(moreTypeEntity.getM_lNewPrice()==oldMoreTypeEntity.getM_lNewPrice()){
				
				view.setBackgroundColor(m_actvity.getResources().getColor(R.color.my_bg));
			}else{
				 
				if(change>=0){
					view.setBackgroundColor(m_actvity.getResources().getColor(R.color.bill_text_background14));
		 		}else{
		 			view.setBackgroundColor(m_actvity.getResources().getColor(R.color.bill_text_background13));
		 		}
			}
		}
		
		// The default true shows the add icon when the preference was never written.
		SharedPreferences sharedPreferences=m_actvity.getSharedPreferences("view_control", Activity.MODE_PRIVATE);
		control = sharedPreferences.getBoolean("control", true);
		if(control)
		{
			tag.iv_more_add.setVisibility(View.VISIBLE);
			
	 		// isAdd 0 means not yet added (icon more_2), and any other value means added (icon
	 		// more_1).
	 		if(moreTypeEntity.getIsAdd()==0){
				tag.iv_more_add.setImageDrawable(m_actvity.getResources().getDrawable(R.drawable.more_2));
 			}else{
 				tag.iv_more_add.setImageDrawable(m_actvity.getResources().getDrawable(R.drawable.more_1));
 			}
		}
		else
		{
			tag.iv_more_add.setVisibility(View.GONE);
		
		}
		
		// A fresh listener is set on every bind, so a recycled row acts for its current position.
		tag.rel_more_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before the add or remove is tried, so a refused add still marks
				// a change.
				m_actvity.isChange=true;
				ImageView iv_more_add=(ImageView)v.findViewById(R.id.iv_more_add);
	 			MoreTypeEntity moreTypeEntity=moreTypeEntities.get(position);
	 			CodeEntity codeEntity = new CodeEntity();
	 			codeEntity.setM_code_type(moreTypeEntity.getM_code_type());
	 			codeEntity.setCode(moreTypeEntity.getCode());
	 			// Adding updates the icon and isAdd only when addIndexCode returns true, and
	 			// otherwise a long toast is shown. Removing updates the icon and flag first and
	 			// does not check what deleteIndexCode returns.
	 			if(moreTypeEntity.getIsAdd()==0){
	 				if(MarketUtil.addIndexCode(codeEntity,m_actvity)){
	 					 
						iv_more_add.setImageDrawable(m_actvity.getResources().getDrawable(R.drawable.more_1));
						moreTypeEntity.setIsAdd(1);
						Log.i("Test", "=----==33=-----我走路---");
	 				}else{
	 					Toast.makeText(m_actvity, "对不起，最多添加9个!", Toast.LENGTH_LONG).show();
	 				}
	 			}else{
					iv_more_add.setImageDrawable(m_actvity.getResources().getDrawable(R.drawable.more_2));
					moreTypeEntity.setIsAdd(0);

					MarketUtil.deleteIndexCode(codeEntity,m_actvity);
	 			}			
			}
		});
		
 		// index is always the string "100", and calendar_size is passed as a string, not an int.
 		tag.lin_more_listview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(m_actvity,DetailsActivity.class);
				intent.putExtra("code", moreTypeEntities.get(position).getCode());
				intent.putExtra("code_type", moreTypeEntities.get(position).getM_code_type());
				intent.putExtra("name", moreTypeEntities.get(position).getName());
				intent.putExtra("preclose", moreTypeEntities.get(position).getPreclose());
				intent.putExtra("index", "100");
				intent.putExtra("calendar_size", calendar_size+"");
				m_actvity.startActivity(intent);
			}
		});
	 
		return view;
	} 

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	class Tag{
		TextView tv_more_typename,tv_more_new_price;
		TextView tv_more_change;
		ImageView iv_more_add;
		LinearLayout lin_more_listview,rel_more_add;
		View view_color;
	}
}
