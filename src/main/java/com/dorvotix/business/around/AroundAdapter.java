/*
 * Fills list rows, one per map of field values, reusing row views through a ViewHolder stored as
 * each view's tag. getView sets the name, distance in kilometers, phone, star rating, a face icon
 * for the smile grade and the cuisine, then loads the row picture asynchronously. When a picture
 * arrives, the ListView passed in is searched by tag, so the picture lands only on a row still
 * showing that URL.
 */
package com.dorvotix.business.around;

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

/**
 * 周边餐馆适配器
 * */
public class AroundAdapter extends BaseAdapter{

	private List<Map<String, Object>> list ;
	private ListView listview;
	private Activity context;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * 构造函数
	 */
	public AroundAdapter(Activity context, List<Map<String, Object>> list ,ListView listview) {
		this.context = context;
		this.list = list;
		this.listview = listview;
		asyncImageLoader = new AsyncImageLoader();
	}
	@Override
	public int getCount() {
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
		ViewHolder holder;
		// Only a new row inflates around_item and looks up its child views; a recycled row gets
		// them back from its tag.
		if (convertView == null) {
			
			//创建新的视图
			convertView = LayoutInflater.from(context).inflate(R.layout.around_item, null);
			
			holder = new ViewHolder();
			
			holder.tuijian_iamge = (ImageView) convertView.findViewById(R.id.tuijian_iamge);//餐馆图片
			holder.ent_name = (TextView) convertView.findViewById(R.id.ent_name);//餐馆名称
			holder.tv_address = (TextView)convertView.findViewById(R.id.tv_address);
			holder.tv_mark_price = (TextView)convertView.findViewById(R.id.tv_mark_price);
			holder.distance =(TextView) convertView.findViewById(R.id.distance);//距离
			holder.spmd_iv_face =(ImageView) convertView.findViewById(R.id.spmd_iv_face);//笑脸
			holder.address =(TextView) convertView.findViewById(R.id.address);//地址
			holder.recom_level =(RatingBar) convertView.findViewById(R.id.recom_level);//餐馆推荐级别
			holder.comments_count =(TextView) convertView.findViewById(R.id.comments_count);//点评数目
			holder.avg_phone =(TextView) convertView.findViewById(R.id.avg_phone);//电话
			holder.foot_ser =(TextView) convertView.findViewById(R.id.foot_ser);//餐馆菜系
			holder.huodong_item_image=(ImageView) convertView.findViewById(R.id.huodong_item_image);
			
			convertView.setTag(holder);
			
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Map<String, Object> map = list.get(position);
		holder.ent_name.setText(map.get("mdmc").toString());
		// distance is stored in meters. An empty value or the marker 99999999999999999 shows no
		// figure; otherwise, for example, 2500 becomes 2.5千米.
		if(!"".equals(map.get("distance"))){
			if("99999999999999999".equals(map.get("distance"))){
				holder.distance.setText("距离："+"");
			}else{			
				holder.distance.setText("距离："+(Double.parseDouble(map.get("distance").toString()) /1000 )+"千米");
			}
		}else{
			holder.distance.setText("距离："+"");
		}
		holder.avg_phone.setText("电话："+map.get("telphone"));
		// star_level must be a number in string form, such as 3.5, or parseFloat throws
		// NumberFormatException.
		holder.recom_level.setRating(Float.parseFloat(map.get("star_level").toString()));
	
		// Grade A and any unrecognized grade show the face icon, B the smiling one and C the black
		// face.
		if(map.get("smile_leval").toString().equals("A")){
			holder.spmd_iv_face.setImageResource(R.drawable.face);//超级笑脸
		}else if(map.get("smile_leval").toString().equals("B")){
			holder.spmd_iv_face.setImageResource(R.drawable.weixiao);//普通笑脸
		}else if(map.get("smile_leval").toString().equals("C")){
			holder.spmd_iv_face.setImageResource(R.drawable.blackface2);//黑脸
		}else{
			holder.spmd_iv_face.setImageResource(R.drawable.face);
		}
		if(map.get("food_seriees")!=null && !"".equals(map.get("food_seriees"))){
			holder.foot_ser.setText("菜系： "+map.get("food_seriees")+" ");
		}else{
			holder.foot_ser.setText("菜系：暂无");
		}
		
		holder.huodong_item_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				
			}
		});
		
		// 复用的行先清掉上一家餐馆的图片和tag，没有图片时显示占位图
		holder.tuijian_iamge.setTag(null);
		holder.tuijian_iamge.setImageDrawable(null);
		if(!"".equals(map.get("small_picpath"))){
			String imageUrl = null;
			if(!"".equals(map.get("small_picpath"))&&map.get("small_picpath")!=null){
				imageUrl = map.get("small_picpath").toString();
			}
			// A missing or empty small_picpath shows the zwtp placeholder as background, which any
			// image drawable is drawn over.
			if(imageUrl == null||"".equals(imageUrl)){
				holder.tuijian_iamge.setBackgroundResource(R.drawable.zwtp);
			}else{
				// The request URL is Constants.host plus the download path, with small_picpath and
				// pictype as query parameters; pictype must be present or toString throws.
				imageUrl = Constants.host + "/jlww/wcc/downAction!downloadpic.dhtml?path="+imageUrl+"&pictype="+map.get("pictype").toString();
				// Tagging the view with its URL lets the callback find it later; a recycled row
				// carries a different tag, so a late picture is not drawn on it.
				holder.tuijian_iamge.setTag(imageUrl);
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						ImageView imageViewByTag = (ImageView) listview.findViewWithTag(imageUrl);
			            if (imageViewByTag != null) {
			                imageViewByTag.setImageDrawable(imageDrawable);
			            }
					}
				});
				// Whatever loadDrawable returns right away is shown now, and the callback sets the
				// loaded picture later.
				holder.tuijian_iamge.setImageDrawable(cachedImage);
			}
		}else{
			holder.tuijian_iamge.setBackgroundResource(R.drawable.zwtp);
		}
	
		return convertView;
	}
	
	/**
	 * Holds one row's child views so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder{
		TextView ent_name ;
		TextView tv_mark_price ;
		TextView tv_address ;
		TextView distance ;//距离
		TextView address;
		RatingBar recom_level;//餐馆推荐级别
		TextView comments_count;//点评数目
		TextView avg_phone;//电话
		TextView foot_ser;//餐馆菜系
		ImageView spmd_iv_face;//笑脸
		ImageView tuijian_iamge;
		ImageView huodong_item_image;
		
	}
	

}
