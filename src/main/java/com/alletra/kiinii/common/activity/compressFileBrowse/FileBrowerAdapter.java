/*
 * Lists the entries of a folder as rows that show only each File's name, and passes a tap on that
 * name to the base adapter's click handling along with the File and its position.
 */
package com.alletra.kiinii.common.activity.compressFileBrowse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.adapter.SgkRecycleAdapter;

import java.io.File;
import java.util.List;

public class FileBrowerAdapter extends SgkRecycleAdapter<File> {


    public FileBrowerAdapter(Context context, RecyclerView afterView, List<File> data) {
        super(context, afterView, data);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, inflate does not apply the layout params declared on the XML root.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_file_browser, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        File file = getData(position);
        viewHolder.setInfo(file, position);
    }

    private class ViewHolder extends SgkRecycleAdapter.SgkViewHolder {

        TextView fileNameTv;

        public ViewHolder(View itemView) {
            super(itemView);
            fileNameTv = (TextView) itemView.findViewById(R.id.file_browser_filename);
        }

        /**
         * A fresh listener is attached on every bind so a recycled row reports the file and
         * position it now shows; only the name text takes taps, not the whole row.
         */
        void setInfo(final File info, final int position){
            fileNameTv.setText(info.getName());
            fileNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItemViewType() here is the ViewHolder's own, the type it was created for,
                    // and it is passed on as the click type.
                    onClickView(v, getItemViewType(), position, info);
                }
            });
        }
    }

}
