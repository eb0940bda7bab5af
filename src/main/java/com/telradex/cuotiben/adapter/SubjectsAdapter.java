/*
 * Binds a list of SubjectInfo entries to list or grid cells. Each non-null entry becomes a
 * labelled cell with a subject icon drawn above its text, and each null entry becomes an add cell
 * with a fixed label. getItemViewType separates the two kinds so the framework recycles a cell
 * only into the same kind, and getView relies on that when it reuses a view. applySubjectIcon
 * picks the icon from the entry's subject type string.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class SubjectsAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private Context context;

	/**
	 * Starts empty, so counts and lookups work before setSubjects is called.
	 */
	List<SubjectInfo> subjects = new ArrayList<SubjectInfo>();

	public SubjectsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public void setSubjects(List<SubjectInfo> infos) {
		// A null argument is ignored and the previous list is kept. Otherwise the caller's list is
		// stored by reference, not copied, and no observer is notified here.
		if (infos != null) {
			this.subjects = infos;
		}
	}

	@Override
	public int getCount() {
		return subjects != null ? subjects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return subjects != null ? subjects.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 marks a null entry, the add cell, and type 0 marks a subject; the count of two
		// returned above must cover both values.
		return subjects.get(position) == null ? 1 : 0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {

		Log.v("Robin", "getView posintion");

		View view = null;
		SubjectInfo info = subjects.get(position);

		// a null entry is the "add" cell
		if (arg1 == null) {
			if (info == null) {
				view = inflater.inflate(R.layout.subject_add_item, arg2, false);
			} else {
				view = inflater.inflate(R.layout.subject_item, arg2, false);
			}
		} else {
			// Reusing the view without checking its layout works because the view type above makes
			// recycled views arrive only for entries of the same kind.
			view = arg1;

		}

		// Both layouts must have a TextView as their root view, or this cast throws
		// ClassCastException.
		TextView tv = (TextView) view;

		if (info != null) {
			applySubjectIcon(tv, info.subjectType);
			tv.setText(info.subjectName);
		} else {
			tv.setText("添加");
		}

		// The tag carries the entry itself, null for the add cell, so code holding only the view
		// can tell the two kinds apart.
		view.setTag(info);
		return view;
	}

	/**
	 * Sets the chosen drawable as the top compound drawable at its intrinsic size. A null or
	 * unrecognised type falls to the last branch and gets the same drawable as "new", and "parent"
	 * maps to the subject_parents drawable.
	 */
	private void applySubjectIcon(TextView tv, String subjectType) {
		if ("chinese".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_chinese),
					null, null);
		} else if ("math".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_math), null,
					null);
		} else if ("physics".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_physics),
					null, null);
		} else if ("english".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_english),
					null, null);
		} else if ("chemistry".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_chemistry),
					null, null);
		} else if ("geography".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_geography),
					null, null);
		} else if ("biology".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_biology),
					null, null);
		} else if ("history".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_history),
					null, null);
		} else if ("politics".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_politics),
					null, null);
		} else if ("new".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_new), null,
					null);
		} else if ("parent".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_parents),
					null, null);
		} else if ("number_one".equals(subjectType)) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_number_one),
					null, null);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, context
					.getResources().getDrawable(R.drawable.subject_new), null,
					null);
		}

	}
}
