/*
 * Shows a list of classes, one row per entry, with the class name, the subject name and an icon
 * chosen from that subject name. Rows are inflated once and then reused: the looked-up views are
 * kept in a ViewHolder stored as the row's tag. setClasses swaps the list and calls
 * notifyDataSetChanged so the list redraws.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ClassInfo;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {
	/**
	 * Held by reference and may be null. getCount treats null the same as an empty list.
	 */
	private List<ClassInfo> classes;
	private LayoutInflater inflater;
	
	public ClassListAdapter(Context context,List<ClassInfo> classes){
		this.classes=classes;
		this.inflater=LayoutInflater.from(context);
	}
	/**
	 * Replaces the backing list and triggers a redraw. Passing null makes the list show zero rows.
	 */
	public void setClasses(List<ClassInfo> classes){
		this.classes=classes;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list, otherwise the list size. For example, three classes
		// give 3.
		int count=0;
		if(classes!=null&&classes.size()>0){
			count=classes.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast works because getItem returns the list element, which is a ClassInfo.
		ClassInfo classInfo=(ClassInfo)getItem(position);
		ViewHolder holder=null;
		// A new row is inflated and its views are looked up only when there is no recycled view. A
		// recycled row gets its holder back from the tag set below.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.my_class_list_item, parent,false);
			holder.subjectIcon=(ImageView)convertView.findViewById(R.id.class_subject);
			holder.className=(TextView)convertView.findViewById(R.id.class_name);
			holder.subjectName=(TextView)convertView.findViewById(R.id.subject_name);
			// The subject label is shown once at inflation. A reused row keeps the setting, so
			// bind time does not need to repeat it.
			holder.subjectName.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		// A null entry leaves the recycled row's old text and icon on screen.
		if(classInfo!=null){
			bindSubjectIcon(holder.subjectIcon, classInfo.subjectName);
			holder.className.setText(classInfo.className);
			holder.subjectName.setText(classInfo.subjectName);
		}
		return convertView;
	}
	
	class ViewHolder{
		private ImageView subjectIcon;
		private TextView className;
		private TextView subjectName;
	}
	
	/**
	 * Compares the name against a fixed set of subject strings. Some of them reuse the same
	 * drawable, such as the English, maths and politics icons. A null or unmatched name sets no
	 * image, so a reused row keeps its previous icon.
	 */
	private void bindSubjectIcon(ImageView subjectIcon,String subjectName){
		if("语文".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_chinese);
		} else if("数学".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_math);
		}else if("英语".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_english);
		}else if("物理".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_physics);
		}else if("化学".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_chemistry);
		}else if("生物".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_biology);
		}else if("政治".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_politics);
		}else if("历史".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_history);
		}else if("地理".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_geography);
		}else if("托福".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_toefl);
		}else if("雅思".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_ielts);
		}else if("英语四级".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_english);
		}else if("英语六级".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_english);
		}else if("考研数学".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_math);
		}else if("考研英语".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_english);
		}else if("考研政治".equals(subjectName)){
			subjectIcon.setImageResource(R.drawable.ic_politics);
		}
	}
}
