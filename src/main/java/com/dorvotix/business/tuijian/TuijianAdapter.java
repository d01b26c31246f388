/*
 * Binds a list of key/value maps, one per record, to rows of a ListView, reusing inflated rows
 * through a holder kept in each row's tag. Each getView call fills text fields, a rating and a
 * face icon from the map, then starts an image download whose URL is also stored as the image
 * view's tag. The download callback searches the ListView passed to the constructor for a view
 * carrying that tag, so the list, the ListView and the image loader must all belong to the same
 * screen.
 */
package com.dorvotix.business.tuijian;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalmevo.util.AsyncImageLoader;
import com.dorvotix.business.R;

import java.util.List;
import java.util.Map;
import com.dorvotix.util.Constants;

public class TuijianAdapter extends BaseAdapter {
	private Activity context; 
	private List<Map<String, Object>> list;
	private ListView listview;
	 private AsyncImageLoader asyncImageLoader;
	public TuijianAdapter(Activity context,List<Map<String, Object>> list,ListView listview) {
		  this.context = context;  
		  this.list = list;
		  this.listview=listview;
		   // One loader per adapter serves all rows, so every row's image request goes through the
		   // same instance.
		   asyncImageLoader = new AsyncImageLoader();
	}

	
	@Override
	public int getCount() {
		 // Positions map directly to indices in the list, which is read live, so the caller must
		 // call notifyDataSetChanged after changing it.
		 return list.size(); 
	}

	@Override
	public Object getItem(int position) {
		 return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		 return position;  
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   ViewHolder viewHolder = null;
	        
	   // Inflating only for a null convertView means a recycled row arrives with the views and tag
	   // of a previous position, so every field set below must be overwritten on each call.
	   if (convertView == null) {
	         convertView=LayoutInflater.from(context).inflate(R.layout.tuijian_item, null);  
	         viewHolder = new ViewHolder();
		     viewHolder.tuijian_iamge = (ImageView) convertView.findViewById(R.id.tuijian_iamge);
		     viewHolder.ent_name=(TextView)convertView.findViewById(R.id.ent_name);
		     viewHolder.tv_address=(TextView)convertView.findViewById(R.id.tv_address);
		     viewHolder.tv_mark_price=(TextView)convertView.findViewById(R.id.tv_mark_price);
		     viewHolder.distance=(TextView)convertView.findViewById(R.id.distance);
		     viewHolder.spmd_iv_face=(ImageView)convertView.findViewById(R.id.spmd_iv_face);
		     viewHolder.address=(TextView)convertView.findViewById(R.id.address); 
		     viewHolder.recom_level=(RatingBar)convertView.findViewById(R.id.recom_level);
		     viewHolder.comments_count=(TextView)convertView.findViewById(R.id.comments_count);
		     viewHolder.avg_phone=(TextView)convertView.findViewById(R.id.avg_phone);
		     viewHolder.foot_ser=(TextView)convertView.findViewById(R.id.foot_ser);
		     viewHolder.huodong_item_image = (ImageView) convertView.findViewById(R.id.huodong_item_image);
		   convertView.setTag(viewHolder);  
	   }else{        
	         viewHolder=(ViewHolder)convertView.getTag();  
	   }   
	           // The keys mdmc, distance, star_level and smile_leval must be present and non-null,
	           // and distance and star_level must parse as numbers, or binding this row throws.
	           Map<String, Object> map = list.get(position); 
	           viewHolder.ent_name.setText(map.get("mdmc").toString());
	          viewHolder.avg_phone.setText("电话："+map.get("telphone"));
	          // The raw distance is divided by 1000 before display, so a value of 2500 shows as
	          // 2.5 with the kilometre suffix.
	          viewHolder.distance.setText("距离："+Double.parseDouble(map.get("distance").toString())/1000+"千米");
	          viewHolder.recom_level.setRating(Float.parseFloat(map.get("star_level").toString()));
	           // Only the exact letters A, B and C choose distinct icons; any other value falls
	           // back to the same icon as A.
	           if (map.get("smile_leval").toString().equals("A")) { 
	        	   viewHolder.spmd_iv_face.setImageResource(R.drawable.face);
	           }else if(map.get("smile_leval").toString().equals("B")){
	        	   viewHolder.spmd_iv_face.setImageResource(R.drawable.weixiao);
	           }else if(map.get("smile_leval").toString().equals("C")){
	        	   viewHolder.spmd_iv_face.setImageResource(R.drawable.blackface2); 
	           }else{
	        	   viewHolder.spmd_iv_face.setImageResource(R.drawable.face);
	           }
	           
		        // Both a missing and an empty food_seriees value produce the fallback text instead
		        // of the value.
		        if (map.get("food_seriees") != null&&!"".equals(map.get("food_seriees"))) {
		        viewHolder.foot_ser.setText("菜系："+map.get("food_seriees")+" "); 
		        }else{
		        viewHolder.foot_ser.setText("菜系：暂无");
		        }
	          viewHolder.huodong_item_image.setOnClickListener(new View.OnClickListener() {
		  				
		  				@Override
		  				public void onClick(View v) {
		  					
		  				}
	          });
		      
	          // A recycled row drops the picture and URL tag of the item it showed before.
	          viewHolder.tuijian_iamge.setTag(null);
	          viewHolder.tuijian_iamge.setImageDrawable(null);
	          // A null small_picpath passes this outer test and is caught by the inner null check,
	          // which routes it to the placeholder; an empty string skips the whole block, leaving
	          // the image view with no drawable.
	          if (!"".equals(map.get("small_picpath"))) {
	        	  String mImgs=null;
	        	if(!"".equals(map.get("small_picpath"))&&map.get("small_picpath")!=null){
	        		  mImgs=map.get("small_picpath").toString(); 
	        	  }
			      	if (mImgs!=null&&!"".equals(mImgs)) {
			      		// The URL also appends pictype, which must be non-null here or toString
			      		// throws.
			      		String imageUrl=Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="+mImgs+"&pictype="+map.get("pictype").toString();
						// Tagging the view with its URL lets the callback find it later; if the
						// row is recycled for another item first, its tag changes and the late
						// image does not land in the wrong row.
						viewHolder.tuijian_iamge.setTag(imageUrl);
			          Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			   		            
			   		            @Override
			   		            public void imageLoaded(Drawable imageDrawable, String imageUrl) {

			   		            	// findViewWithTag compares tags with equals, so whichever row
			   		            	// is currently tagged with this URL receives the drawable, and
			   		            	// none does if no row still carries it.
			   		            	ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);
			   				 if (imageViewByTag != null) {
			   		                imageViewByTag.setImageDrawable(imageDrawable);
			   		            }
			   		            
			   		           }
			      		 });
			          // The drawable returned right away is set now; the callback above sets the
			          // image again when loading finishes.
			          viewHolder.tuijian_iamge.setImageDrawable(cachedImage);
				}else{
					// The image drawable of an earlier binding was cleared above; this sets the
					// placeholder background.
					viewHolder.tuijian_iamge.setBackgroundResource(R.drawable.zwtp);
					}
				}
	    return convertView; 
	   
	}
	/**
	 * Holds the views looked up once per inflated row so later bindings of that row avoid
	 * findViewById.
	 */
	private class ViewHolder {  
	     ImageView tuijian_iamge;
		 ImageView huodong_item_image;
		 TextView ent_name;
		 TextView tv_address;
		 TextView tv_mark_price;
		 TextView distance;
		 ImageView spmd_iv_face;
		 TextView address;
		 RatingBar	recom_level;
		 TextView	comments_count;
		 TextView	avg_phone;
		 TextView	foot_ser;
	}
	
}
