/*
 * Fills a list with feedback entries, each row showing an entry's content and time from the
 * activity_opinion_listview layout. Inflated rows keep their two text views in a ViewHolder
 * attached as the view tag, so recycled rows are rebound without lookups.
 */
package com.example.tiantiangoldservice.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tiantiangoldservice.R;
import com.example.tiantiangoldservice.entity.my.Opinionlist;

import java.util.List;

public class OpinionAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<Opinionlist>opinion_lists;
	public OpinionAdapter(Context context,List<Opinionlist>opinion_lists) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.opinion_lists=opinion_lists;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return opinion_lists==null?0:opinion_lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Opinionlist opinion = opinion_lists.get(position);
		// Rows are bound only while the list holds entries.
		if(opinion_lists!=null&&opinion_lists.size()>0){
			ViewHolder viewHolder=null;
			// A null convertView means a new row is inflated and its holder attached, and
			// otherwise the cached holder is reused.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.activity_opinion_listview, null);
				TextView tvContent=(TextView)convertView.findViewById(R.id.mtext);
				TextView text_time=(TextView)convertView.findViewById(R.id.text_time);
		 
		        viewHolder=new ViewHolder(tvContent,text_time);
		        convertView.setTag(viewHolder);
			}
			else{
				viewHolder=(ViewHolder)convertView.getTag();	
			}
			viewHolder.tvContent.setText(opinion.getContent());
			viewHolder.text_time.setText(opinion.getTime());
		}
		return convertView;
	}
	 /**
	  * Caches the content and time views of one row.
	  */
	 class ViewHolder{
			TextView tvContent;
			TextView text_time;
			public ViewHolder(TextView tvContent, TextView text_time) {
				this.tvContent = tvContent;
				this.text_time = text_time;
			}
		}
}
