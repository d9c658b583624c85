/*
 * Backs a selectable grid of files in which each cell shows a thumbnail or type icon, a shortened
 * name and a checkbox, with a tint over selected cells. The selection is a list of adapter
 * positions shared by toggleSelection, setSelected and clearSelection. Each change rebinds the
 * affected cells and reports the new count to the FileSelectListener. Taps and long presses reach
 * the same listener through FileViewHolder. setSelected and isIndexSelectable fulfil
 * IDragSelectAdapter, so drag selection marks positions through the same list. The file type comes
 * from getTypesFromExt, and images are loaded by Glide with one center-crop RequestOptions built
 * in the constructor.
 */
package com.evmetec.wxhfds.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.dragselectrecyclerview.IDragSelectAdapter;
import com.afollestad.dragselectrecyclerviewsample.RectangleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.evmetec.wxhfds.R;
import com.evmetec.wxhfds.base.BaseApplication;
import com.zhaisoft.lib.wechat.VOModel.VOSDcardFile;
import com.zhaisoft.lib.wechat.helper.WechatToolSdk;

import java.util.ArrayList;
import java.util.List;

import app.media.util.FileCache;

public class FileAdapter extends RecyclerView.Adapter implements IDragSelectAdapter {

    /**
     * Entries may be null. For a null entry only the checkbox and tint are bound. The positions in
     * selected index into this list.
     */
    public List<VOSDcardFile> files;
    /**
     * Holds one random integer from 300 to 799 for each file present when the adapter was built;
     * for example, Math.random() of 0.5 gives 300 + 250 = 550. Only the constructor adds to it, so
     * it does not follow later changes to files.
     */
    public List<Integer> randomSizes;
    public Context context;
    public FileCache fileCache;
    public Gson gson;
    public FileSelectListener listener;
    public RequestOptions requestOptions;
    /**
     * Holds the 26 capital letters as single-character strings, split from the space-separated
     * literal.
     */
    public static final String[] LETTERS = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z".split(" ");
    /**
     * Holds the adapter positions of selected cells. The contains checks keep it free of
     * duplicates. It stores indexes, not files, so each entry refers to whatever file sits at that
     * index.
     */
    public List<Integer> selected;
    /**
     * When true, each cell's checkbox is made INVISIBLE rather than GONE, so it still takes its
     * layout space.
     */
    public boolean hideCheckbox = false;

    /**
     * Returns early when nothing is selected, so an empty selection causes no full rebind and no
     * callback. Otherwise every cell is rebound and the listener is told the count is 0.
     */
    public void clearSelection() {
        if (selected.isEmpty()) return;
        selected.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(0);
        }
    }

    /**
     * Flips one position in or out of the selection, rebinds only that cell so its tint and
     * checkbox update, then reports the new total.
     */
    public void toggleSelection(int position) {
        if (selected.contains(position)) {
            // The cast to Integer calls remove(Object) and drops the matching value. A bare int
            // would call remove(int) and drop whatever sits at that index instead.
            selected.remove((Integer) position);
        } else {
            selected.add(position);
        }
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }

    /**
     * onSelectionChanged receives the total size of the selection after each change, not the
     * difference.
     */
    public static interface FileSelectListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
        void onSelectionChanged(int count);
    }

    public class FileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView icon, checkbox, playIcon;
        public TextView name, deleteButton;
        public RectangleView colorSquare;
        /**
         * Copied from the adapter's listener when the holder is created, so assigning a new
         * listener to the adapter later does not reach holders already built.
         */
        public FileSelectListener listener;

        public FileViewHolder(View itemView, FileSelectListener listener) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            name = (TextView) itemView.findViewById(R.id.text);
            checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
            playIcon = itemView.findViewById(R.id.icon_play);
            deleteButton = itemView.findViewById(R.id.item_image_delete);
            colorSquare = itemView.findViewById(R.id.colorSquare);
            this.listener = listener;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at tap time, so it reflects moves since binding. It can be
                // RecyclerView.NO_POSITION while the item is being removed.
                listener.onItemClick(getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(getAdapterPosition());
            }
            // Returning true consumes the long press, so no tap is delivered after it.
            return true;
        }
    }

    /**
     * The files list is stored as given, so a caller that changes it must notify the adapter.
     * hideCheckbox is applied again on every bind.
     */
    public FileAdapter(Context context, List<VOSDcardFile> files, FileSelectListener listener, boolean hideCheckbox) {
        this.files = files;
        this.context = context;
        gson = new Gson();
        this.hideCheckbox = hideCheckbox;

        randomSizes = new ArrayList<>();
        try {
            // If getInstance throws, fileCache stays null.
            fileCache = FileCache.getInstance(context);
        } catch (Exception e) {
        }

        for (int i = 0; i < files.size(); i++) {
            randomSizes.add((int) (300 + Math.random() * 500));
        }

        requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        // Starts with room for 16 positions and grows as needed.
        selected = new ArrayList<>(16);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds FileViewHolder instances.
        final FileViewHolder viewHolder = (FileViewHolder) holder;
        VOSDcardFile vofile = files.get(position);

        final Context context = viewHolder.itemView.getContext();

        viewHolder.checkbox.setVisibility(hideCheckbox ? View.INVISIBLE : View.VISIBLE);

        Drawable foreground = null;
        // Selected cells get a tinted foreground and the checked drawable. Unselected cells get no
        // foreground and the unchecked drawable. The name is black in both cases.
        if (selected.contains(position)) {
            foreground = new ColorDrawable(ContextCompat.getColor(context, R.color.grid_foreground_selected));
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.black));
            Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_checked).apply(requestOptions).into(viewHolder.checkbox);
        } else {
            viewHolder.name.setTextColor(ContextCompat.getColor(context, R.color.black));
            Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_unchecked).apply(requestOptions).into(viewHolder.checkbox);
        }

        // A null foreground clears any tint left from the last position this recycled holder
        // showed.
        viewHolder.colorSquare.setForeground(foreground);
        viewHolder.colorSquare.setBackgroundColor(Color.WHITE);

        // The checkbox and tint are bound before this check, so a null entry still shows its
        // selection state while its icon and name keep what they held before.
        if (vofile == null) return;

        String type = null;
        try {
            type = WechatToolSdk.getInstance().getTypesFromExt(vofile.ext);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            // If the type lookup throws, the entry is shown as an image loaded from its path.
            type = "IMAGE";
        }
        // Only video cells show the play icon; the holder may have shown a video before.
        viewHolder.playIcon.setVisibility(View.INVISIBLE);
        // IMAGE, VIDEO and any unmatched type load the file path itself, and VIDEO also shows the
        // play icon. AUDIO uses a fixed voice icon, and DOC picks an icon by extension.
        switch (type) {
            case "IMAGE":
                Glide.with(BaseApplication.instance.getApplicationContext()).load(vofile.path).apply(requestOptions).into(viewHolder.icon);
                break;
            case "AUDIO":
                Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_voice).apply(requestOptions).into(viewHolder.icon);
                viewHolder.playIcon.setVisibility(View.INVISIBLE);
                break;
            case "VIDEO":
                Glide.with(BaseApplication.instance.getApplicationContext()).load(vofile.path).apply(requestOptions).into(viewHolder.icon);
                viewHolder.playIcon.setVisibility(View.VISIBLE);
                break;
            case "DOC":
                // Extensions are compared in lowercase, so PDF and pdf both get the PDF icon. An
                // extension not matched below gets the generic icon.
                if (vofile.ext.toLowerCase().equals("doc") || vofile.ext.toLowerCase().equals("docx")) {//doc类型
                    Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_docx).apply(requestOptions).into(viewHolder.icon);
                } else if (vofile.ext.toLowerCase().equals("txt")) {//txt类型
                    Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_txt).apply(requestOptions).into(viewHolder.icon);
                } else if (vofile.ext.toLowerCase().equals("pdf")) {//pdf类型
                    Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_pdf).apply(requestOptions).into(viewHolder.icon);
                } else if (vofile.ext.toLowerCase().equals("xls") || vofile.ext.toLowerCase().equals("xlsx")) {//excel类型
                    Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_xlsx).apply(requestOptions).into(viewHolder.icon);
                } else if (vofile.ext.toLowerCase().equals("zip")) {//zip类型
                    Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_zip).apply(requestOptions).into(viewHolder.icon);
                } else {
                    Glide.with(BaseApplication.instance.getApplicationContext()).load(R.drawable.file_other).apply(requestOptions).into(viewHolder.icon);
                }
                break;
            default:
                Glide.with(BaseApplication.instance.getApplicationContext()).load(vofile.path).apply(requestOptions).into(viewHolder.icon);
                break;
        }

        // A name longer than 12 characters is cut to its last 12 with a leading "..":
        // holiday_picture.jpg (19 characters) becomes .._picture.jpg. A name of 12 characters or
        // fewer is shown whole.
        String short_name = vofile.fileName;
        if (short_name.length() > 12) {
            short_name = (new StringBuilder("..")).append(short_name.substring(short_name.length() - 12)).toString();
        }
        viewHolder.name.setText(short_name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflates with the constructor's context and attachToRoot false so RecyclerView attaches
        // the row itself. Each new holder receives the adapter's current listener.
        return new FileViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_files, parent, false), listener);
    }

    // Every position can be selected.
    @Override
    public boolean isIndexSelectable(int position) {
        return true;
    }

    // Marks or unmarks the position as selected.
    @Override
    public void setSelected(int position, boolean isActive) {
        if (!isActive) {
            selected.remove((Integer) position);//删除的是对象  否则是角标
        } else {
            if (!selected.contains(position)) {
                selected.add(position);
            }
        }
        // As in toggleSelection, only this cell is rebound, and the listener gets the full
        // selection count.
        notifyItemChanged(position);
        if (listener != null) {
            listener.onSelectionChanged(selected.size());
        }
    }
}
