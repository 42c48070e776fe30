package com.calrono.www.testmodule;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrono.www.R;

import java.util.List;

/**
 * Lists the SDK's log lines as they arrive. The list is shown as given and never copied.
 */
public class AdapterLogList extends RecyclerView.Adapter<AdapterLogList.ViewHolder> {

    /**
     * Shared with the log source and never copied; appends must be followed by a notify call on
     * the UI thread.
     */
    private final List<String> mValues;

    public AdapterLogList(List<String> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_log, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // an error line comes as HTML (red, <br> between lines), the others as plain lines
        holder.tv_log.setText(Html.fromHtml(mValues.get(position).replace("\n", "<br>")));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView tv_log;

        public ViewHolder(View view) {
            super(view);
            // The item layout's root must itself be a TextView, or this cast fails.
            tv_log = (TextView) view;
        }
    }
}
