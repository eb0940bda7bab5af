/*
 * Draws a grid of pictures named by file name and keeps the chosen ones as full paths in
 * selectedImages. getView records the position being drawn before CommonAdapter calls convert, so
 * pathOf can tell repeated names apart by how many times the name appeared earlier in the list. A
 * tap adds or removes the path and redraws the grid, and the cap of nine also counts the pictures
 * already held in Bimp.selectedImages.
 */
package com.telradex.cuotiben.picture.selector;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid: each item shows a picture by its file name; tapping it chooses or unchooses
 * its full path, up to nine pictures with those chosen before (one in single choice).
 */
public class MyAdapter extends CommonAdapter<String> {
    public List<String> selectedImages = new ArrayList<String>();
    private final String dirPath;
    private boolean multipleChoice = true;
    private List<ImageFloder> folders;
    /**
     * This is the index of the item being drawn, set by getView just before convert runs; pathOf
     * reads it.
     */
    private int position;

    public MyAdapter(Context context, List<String> names, int layoutId, String dirPath) {
        // A null name list becomes an empty one, because CommonAdapter calls size on it.
        super(context, names == null ? new ArrayList<String>() : names, layoutId);
        this.dirPath = dirPath;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public void setFolders(List<ImageFloder> folders) {
        this.folders = folders;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.position = position;
        return super.getView(position, convertView, parent);
    }

    /** Names come folder by folder, so the n-th item of a name lies in the n-th folder with it. */
    private String pathOf(String name) {
        // Counts how many earlier items share this item's name.
        int earlier = 0;
        for (int i = 0; i < position; i++) {
            if (name.equals(datas.get(i))) {
                earlier++;
            }
        }
        if (folders != null) {
            for (ImageFloder folder : folders) {
                // The count only goes down for folders that hold the name, because && skips the
                // decrement otherwise. For example, names [a.jpg, b.jpg, a.jpg] at position 2 give
                // 1 earlier item: the first folder holding a.jpg brings the count to 0, and the
                // second folder holding it returns its own path.
                if (new File(folder.getDir(), name).exists() && earlier-- == 0) {
                    return folder.getDir() + File.separator + name;
                }
            }
        }
        // With no folder list, or no remaining folder that holds the name, the path falls back to
        // dirPath.
        return dirPath + File.separator + name;
    }

    @Override
    public void convert(final ViewHolder helper, String item) {
        // The path is fixed here, so the tap handler keeps the path this row was drawn with.
        final String path = pathOf(item);
        helper.setImagePath(R.id.id_item_image, path);
        final TextView mark = helper.getView(R.id.id_item_select);
        showMark(mark, selectedImages.contains(path));
        ImageView image = helper.getView(R.id.id_item_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedImages.contains(path)) {
                    selectedImages.remove(path);
                } else {
                    // In single choice any earlier pick is dropped, so at most one path stays
                    // chosen.
                    if (!multipleChoice) {
                        selectedImages.clear();
                    } else if (selectedImages.size() + Bimp.selectedImages.size() >= 9) {
                        Toast.makeText(context, "最多选择9张图片", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedImages.add(path);
                }
                // Redraws every item so each mark matches the list.
                notifyDataSetChanged();
            }
        });
    }

    private void showMark(TextView mark, boolean selected) {
        // A chosen picture shows the chosen label on opaque blue; an unchosen one shows the choose
        // label on half-transparent black.
        mark.setText(selected ? "已选" : "选择");
        mark.setBackgroundColor(selected ? Color.parseColor("#0999FF") : Color.parseColor("#80000000"));
    }
}
