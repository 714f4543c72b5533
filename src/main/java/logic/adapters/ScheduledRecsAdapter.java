/*
 * Lists scheduled recordings, earliest start first, in one of two layouts chosen by whether the
 * list appears on the home screen. The constructor sorts the caller's list in place, and addItem
 * and removeItem re-sort after changing it. Binding shows the formatted start, the length and a
 * camera icon. The delete button is visible only off the home screen and reports the record's id
 * and row position to the activity listener.
 */
package logic.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import data.ScheduledRecObj;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logic.helper.DataFormatConverter;
import logic.listeners.ToActivityListener;

public class ScheduledRecsAdapter extends RecyclerView.Adapter<ScheduledRecsAdapter.ViewHolder> {
    public List<ScheduledRecObj> mScheduledObjList;
    public boolean mIsFromHomeScreen;
    private ToActivityListener mToActivityListener;


    /**
     * The list must be non-null here, since sorting reads its size right away.
     */
    public ScheduledRecsAdapter(ToActivityListener listener, List<ScheduledRecObj> scheduledRecObjs, boolean isFromHomeScreen) {
        mIsFromHomeScreen = isFromHomeScreen;
        mToActivityListener = listener;
        mScheduledObjList = scheduledRecObjs;
        sortIetems();
    }

    /**
     * Sorts ascending with Long.compare, so start times 300, 100, 200 become 100, 200, 300; lists
     * with fewer than two items are left as they are.
     */
    private void sortIetems() {
        if (mScheduledObjList.size() >= 2) {
            Collections.sort(mScheduledObjList, new Comparator<ScheduledRecObj>() {
                @Override
                public int compare(ScheduledRecObj lhs, ScheduledRecObj rhs) {
                    return Long.compare(lhs.getTimeStart(), rhs.getTimeStart());
                }
            });
        }
    }

    public void addItem(ScheduledRecObj scheduledRecObj) {
        if (mScheduledObjList != null) {
            mScheduledObjList.add(scheduledRecObj);
            sortIetems();
        }
    }

    @Override
    public int getItemCount() {
        return mScheduledObjList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ScheduledRecObj obj = mScheduledObjList.get(position);
        if (obj != null) {
            holder.tvTitle.setText(DataFormatConverter.getConvertedPretyDateString(obj.getTimeStart()));
            // The length is end minus start and is passed on as seconds; a record from 1000 to
            // 1600 gives 600.
            long lenSeconds = obj.getTimeEnd() - obj.getTimeStart();
            holder.tvDescription.setText(DataFormatConverter.getPrettyDuration(lenSeconds));
            // Camera id 1 gets the front-camera icon; every other id gets the back-camera icon.
            if (obj.getCameraId() == 1) {
                holder.ivCamType.setImageResource(R.mipmap.ic_front_cam_thumb);
            } else {
                holder.ivCamType.setImageResource(R.mipmap.ic_back_cam_thumb);
            }

            if(mIsFromHomeScreen){
                holder.btnDelete.setVisibility(View.GONE);
            }else{
                holder.btnDelete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView;
        // Both layouts must contain the delete button id, since the ViewHolder constructor
        // attaches its click listener to that view.
        if(mIsFromHomeScreen){
            inflatedView =  LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_recent_scheduled_item, parent, false);
        }else{
            inflatedView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_scheduled_item, parent, false);
        }
        return new ViewHolder(inflatedView);
    }


    public void removeItem(int position) {
        // Removes only when position is below the list size, so a size of 3 accepts 0 to 2; the
        // remaining list is re-sorted afterwards.
        if(mScheduledObjList != null && mScheduledObjList.size() >= position+1) {
            mScheduledObjList.remove(position);
            sortIetems();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvTitle;
        TextView tvDescription;
        ImageView ivCamType;
        RelativeLayout wholeItemClickable;
        ImageButton btnDelete;

        public ViewHolder(View view) {
            super(view);
            ivCamType = view.findViewById(R.id.icon_cam);
            tvTitle = view.findViewById(R.id.tv_sched_title);
            tvDescription = view.findViewById(R.id.tv_sched_descr);
            btnDelete = view.findViewById(R.id.btn_delete);
            btnDelete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION){
                if(mToActivityListener != null){
                    // The adapter does not remove the row here; it only passes the record's id and
                    // current row position to the listener.
                    mToActivityListener.onDeleteScheduledRec(mScheduledObjList.get(position).getId(), position);
                }

            }
        }
    }
}
