/*
 * Lists package archive files in a RecyclerView. For each row, binding asks the PackageManager to
 * read the file as an archive; when that works, the app label and icon become the row's text and
 * image, otherwise the file name and an empty image are shown. Click, long-click and delete
 * handlers are attached only when listener is set, and each handler gets this adapter and the
 * row's holder. The file list, context and listener are public fields that those handlers can
 * reach.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evmetec.wxhfds.R;

import java.io.File;
import java.util.List;

import app.adapter.listeners.ApkDeleteListener;
import app.adapter.listeners.ApkLongClickListener;
import app.adapter.listeners.ApkOpenListener;
import app.media.util.FileCache;
import app.media.util.ItemInfo;

public class ApkAdapter extends RecyclerView.Adapter {

	public ApkActionListener listener;
	public List<File> files;
	public Context context;
	public Gson gson;
	public FileCache fileCache;

	/**
	 * The list is held, not copied, so the item count and rows follow later changes to it once the
	 * adapter is notified.
	 */
	public ApkAdapter(Context context, List<File> files) {
		this.files = files;
		this.context = context;
		gson = new Gson();

		// If FileCache cannot be obtained, the exception is dropped and fileCache stays null.
		try {
			fileCache = FileCache.getInstance(this.context);
		} catch (Exception e) {
		}
	}

	@Override
	public int getItemCount() {
		return files.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		final ApkViewHolder viewHolder = (ApkViewHolder) holder;
		files.get(position).getName();
		String path = files.get(position).getAbsolutePath();
		PackageManager pm = context.getPackageManager();
		// Parses the file on disk; the call returns null for a file it cannot read as a package
		// archive, which leaves item empty.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		ItemInfo item = new ItemInfo();

		if (packageInfo != null) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			// Pointing sourceDir and publicSourceDir at the file lets the label and icon lookups
			// below load resources from an archive that is not installed.
			appInfo.sourceDir = path;
			appInfo.publicSourceDir = path;

			item.title = pm.getApplicationLabel(appInfo).toString();
			item.icon = pm.getApplicationIcon(appInfo);
		}
		// Example: a file that cannot be parsed keeps item.title null, so the row shows its plain
		// file name instead.
		if (item.title != null) {
			viewHolder.fileNameView.setText(item.title);
		} else {
			viewHolder.fileNameView.setText(files.get(position).getName());
		}
		if (item.icon != null) {
			viewHolder.iconView.setImageDrawable(item.icon);
		} else {
			// Clearing the image matters because holders are reused; without it, a row could keep
			// the icon of an earlier file.
			viewHolder.iconView.setImageDrawable(null);
		}
		// With no listener set, no handlers are attached, and a reused holder keeps any handlers
		// it was given before.
		if (listener != null) {
			viewHolder.itemLayout.setOnClickListener(new ApkOpenListener(this, viewHolder));
			viewHolder.itemLayout.setOnLongClickListener(new ApkLongClickListener(this, viewHolder));
			viewHolder.deleteView.setOnClickListener(new ApkDeleteListener(this, viewHolder));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		return new ApkViewHolder(LayoutInflater.from(context).inflate(
				R.layout.item_apk, parent, false));
	}

	public interface ApkActionListener {
	}

	public class ApkViewHolder extends RecyclerView.ViewHolder {
		public TextView fileNameView;
		public LinearLayout itemLayout;
		public TextView deleteView;
		public ImageView iconView;

		/**
		 * Finds the row's views once per holder; an id missing from item_apk leaves that field
		 * null.
		 */
		public ApkViewHolder(View itemView) {
			super(itemView);
			fileNameView = (TextView) itemView.findViewById(R.id.item_apk_filename);
			itemLayout = (LinearLayout) itemView.findViewById(R.id.apk_linear);
			deleteView = (TextView) itemView.findViewById(R.id.item_apk_delete);
			iconView = (ImageView) itemView.findViewById(R.id.apk_icon);
		}
	}
}
