package com.belviro.android.hmt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belviro.android.common.activity.MyApplication;
import com.belviro.android.hmt.tool.DateUtils;
import com.belviro.android.common.util.Dbutils;
import com.belviro.android.hmt.entity.BaseMessageEntity;
import com.belviro.android.hmt.entity.EnumLocalMessageType;
import com.belviro.android.hmt.entity.GroupMessageEntity;
import com.belviro.android.hmt.entity.GroupNoticeMessageEntity;
import com.belviro.android.hmt.entity.PrivateMessageEntity;
import com.belviro.android.hmt.entity.RefundNoticeMessageEntity;
import com.belviro.android.hmt.entity.ValidateNoticeMessageEntity;
import com.belviro.android.hmt.gif.AnimatedGifDrawable;
import com.belviro.android.hmt.util.ImageUtils;
import com.belviro.beidou.R;
import com.belviro.enums.EnumNewestType;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.DbManager;

/**
 * Rows of the conversation list. Avatar, title and cast type are chosen by each entity's subtype
 * string, and emoji bitmaps decoded from assets stay cached until emotionClear.
 */
public class MessageAdapter extends BaseAdapter {
	private List<BaseMessageEntity> list;
	private Context context;
	
	/**
	 * 存放动态表情和静态表情Bitmap
	 */
	private Map<String, AnimatedGifDrawable> animatedGifDrawableMap = new HashMap<String, AnimatedGifDrawable>();
	private Map<String, Bitmap> staticDrawableMap = new HashMap<String, Bitmap>();
	private String s;
	
	
	/**
	 * 静态表情的资源名的集合
	 */
	private ArrayList<String> staticFacesList;
	private DbManager dm=Dbutils.getInstance().getDM();
	public MessageAdapter(List<BaseMessageEntity> list,Context context){
		this.list=list;
		this.context=context;
	}
	/**
	 * Only the reference is replaced. notifyDataSetChanged is still needed for the rows to redraw.
	 */
	public void setList(List<BaseMessageEntity> list){
		this.list=list;
	}
	public List<BaseMessageEntity> getList(){
		return list;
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
		// Ids are positions, so they shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_message, null);
			viewHolder.headPic = (ImageView) convertView.findViewById(R.id.contactIcon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.contactname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.contacttime);
			viewHolder.histroy=(TextView) convertView.findViewById(R.id.contacthistroy);
			viewHolder.count=(TextView) convertView.findViewById(R.id.contactcount);
			viewHolder.mutipleRadio = (ImageView) convertView.findViewById(R.id.multiple_radio);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Multiple-select mode shows the radio in place of the count badge.
		if (list.get(position).isMultiple()) {
			if(list.get(position).isMultipleSeleted()){
				viewHolder.mutipleRadio.setImageResource(R.mipmap.blue_selected);
			}else{
				viewHolder.mutipleRadio.setImageResource(R.mipmap.blue_no_selected);
			}
			viewHolder.mutipleRadio.setVisibility(View.VISIBLE);
			viewHolder.count.setVisibility(View.GONE);
		} else {
			viewHolder.mutipleRadio.setVisibility(View.GONE);
			viewHolder.count.setVisibility(View.VISIBLE);
		}
		/**
		 * 设置消息条数
		 */
		if(list.get(position).getCount()==0){
			// Runs after the selection branch, so this decides the badge's final visibility: 0
			// hides it, 1 to 99 show the number, and anything above 99 shows "99+".
			viewHolder.count.setVisibility(View.GONE);
		}else{
			viewHolder.count.setVisibility(View.VISIBLE);
			if(list.get(position).getCount()<=99){
			viewHolder.count.setText(list.get(position).getCount()+"");
		}else{
			viewHolder.count.setText("99+");
		}
		}
		/**
		 * 头像设置
		 */
		BaseMessageEntity messageEntity=list.get(position);
		// Each cast relies on the subtype matching the entity class. A subtype not listed here
		// leaves the avatar and name as they were on the recycled row.
		if (messageEntity.getSubType().equals(EnumLocalMessageType.MESSAGE_PRIVATE.name())) {
			PrivateMessageEntity privateMessageEntity=(PrivateMessageEntity) messageEntity;
			ImageUtils.imgStataSet(viewHolder.headPic, MyApplication.LOGIN_HOST+privateMessageEntity.getHeadPic(), true);
			// A null or whitespace-only mark name falls back to the friend's name.
			if(privateMessageEntity.getMarkName()==null||"".equals(privateMessageEntity.getMarkName().trim())){
				viewHolder.name.setText(privateMessageEntity.getFriendName());
			}else{
				viewHolder.name.setText(privateMessageEntity.getMarkName());
			}

		} else if (messageEntity.getSubType().equals(EnumLocalMessageType.MESSAGE_AREA_GROUP.name())) {
			GroupMessageEntity groupMessageEntity=(GroupMessageEntity) messageEntity;
			viewHolder.headPic.setImageResource(R.mipmap.group_message);
			viewHolder.name.setText(groupMessageEntity.getGroupName());
			} else if (messageEntity.getSubType().equals(EnumNewestType.REFUND_NOTICE.name())) {
				RefundNoticeMessageEntity refundNoticeMessageEntity=(RefundNoticeMessageEntity) messageEntity;
				viewHolder.headPic.setImageResource(R.mipmap.refund_notice);
			viewHolder.name.setText(refundNoticeMessageEntity.getRefundNoticeName());
			} else if (messageEntity.getSubType().equals(EnumNewestType.GROUP_NOTICE.name())) {
				GroupNoticeMessageEntity groupNoticeMessageEntity=(GroupNoticeMessageEntity) messageEntity;
				viewHolder.headPic.setImageResource(R.mipmap.group_notify);
				viewHolder.name.setText(groupNoticeMessageEntity.getGroupNoticeName());
			} else if (messageEntity.getSubType().equals(EnumLocalMessageType.MESSAGE_CUSTOM_GROUP.name())) {
				GroupMessageEntity groupMessageEntity=(GroupMessageEntity) messageEntity;
				viewHolder.headPic.setImageResource(R.mipmap.custom_group);
				viewHolder.name.setText(groupMessageEntity.getGroupName());
				
			} else if (messageEntity.getSubType().equals(EnumNewestType.VALIDATE.name())) {
				ValidateNoticeMessageEntity validateNoticeMessageEntity=(ValidateNoticeMessageEntity)messageEntity;
				viewHolder.headPic.setImageResource(R.mipmap.new_friend);
				viewHolder.name.setText(validateNoticeMessageEntity.getValidateNoticeName());
			}
	
				Date dataTime = list.get(position).getDate();

				if (dataTime == null) {
					System.out.print("fdssd");

				}
				String time = DateUtils.fromToday(list.get(position).getDate());
				viewHolder.time.setText(time);
		
				String content = list.get(position).getContent();
				// handler calls equals on content, so null is replaced with a placeholder first.
				if (content == null) {
					content = "未知内容";
				}
				SpannableStringBuilder sb = handler(viewHolder.histroy, content,Color.parseColor("#c91414"));
				viewHolder.histroy.setText(sb);
		return convertView;
	}
	private SpannableStringBuilder handler(TextView gifTextView, String content, int color) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		// Only an exact match is coloured. The text is six characters long, so the span 0 to 6
		// covers all of it.
		if (content.equals("[鸿蒙红包]")) {
			ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
			sb.setSpan(redSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			/**表情**/
			String regex = "\\#\\[ex\\d+\\]\\#";

			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(content);
			// Each match such as "#[ex12]#" becomes an image span over exactly the matched
			// characters. Text outside matches is left as it is.
			while (m.find()) {
				String tempText = m.group();
				try {
					// For "#[ex12]#" this yields "ex12", which is loaded from the asset
					// "face/png/ex12.png" and cached under that path.
					String replaceConted=tempText.substring(tempText.indexOf("#[") + 2, tempText.indexOf("]#"));
					String temp = "|" + content + "|";
					String[] split = temp.split(regex);
					int count = split.length - 1;
						String png = "face/png/" + replaceConted + ".png";
						Bitmap pngBitmap = staticDrawableMap.get(png);
						if (pngBitmap != null) {
							sb.setSpan(new ImageSpan(context, pngBitmap),m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							InputStream in = context.getAssets().open(png);
							Bitmap pngBit = BitmapFactory.decodeStream(in);
							in.close();
							sb.setSpan(new ImageSpan(context, pngBit),
									m.start(), m.end(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							staticDrawableMap.put(png, pngBit);
						}
				} catch (Exception e) {
					// 找不到png时按原始资源名加载
					String st = tempText.substring("#[".length(), tempText.length() - "]#".length());
						try {
							Bitmap temp = staticDrawableMap.get(st);
							if (temp != null) {
								sb.setSpan(new ImageSpan(context, temp),m.start(), m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								// 压缩到1 4 缩放
								BitmapFactory.Options options = new BitmapFactory.Options();
								// Halves width and height, so a 64x64 asset decodes as 32x32.
								options.inSampleSize = 2;
								InputStream in = context.getAssets().open(st);
								Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
								in.close();
								sb.setSpan(new ImageSpan(context, bitmap),m.start(), m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								staticDrawableMap.put(st, bitmap);
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					e.printStackTrace();

				}
			}
		}
		return sb;
	}

	/**
	 * Recycles every cached bitmap and nulls both maps. getView must not run afterwards, because
	 * handler reads staticDrawableMap without a null check.
	 */
	public void emotionClear(){
		for (Map.Entry<String, AnimatedGifDrawable> next : animatedGifDrawableMap.entrySet()) {
			AnimatedGifDrawable animatedGifDrawable = next.getValue();
			animatedGifDrawable.clear();
		}
		for (Map.Entry<String, Bitmap> next : staticDrawableMap.entrySet()) {
			Bitmap bitmap = next.getValue();
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		animatedGifDrawableMap.clear();
		staticDrawableMap.clear();
		animatedGifDrawableMap = null;
		staticDrawableMap = null;
	}
	class ViewHolder {
		private ImageView headPic;
		private TextView name;
		private TextView time;
		private TextView histroy;
		private TextView count;
		private ImageView mutipleRadio;
	}
}
