/*
 * Shows recent recording groups as a list of thumbnails, each one loaded from the first video of
 * its group. A Picasso instance with a video request handler added does the loading. The adapter
 * reads from a caller-supplied list that addItem keeps sorted newest first. Binding loads the
 * preview, and a tap on the row hands the group's videos and its formatted start time to the
 * activity listener.
 */
package logic.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrator.backgroundrecorder.R;
import com.squareup.picasso.Picasso;

import data.App;
import data.VideoGroupObj;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logic.helper.DataFormatConverter;
import logic.helper.VideoRequestHandler;
import logic.listeners.ToActivityListener;

public class RecentRecGroupsAdapter extends RecyclerView.Adapter<RecentRecGroupsAdapter.ViewHolder> {

    /**
     * Built with VideoRequestHandler so that URIs in that handler's scheme are decoded by it; each
     * adapter instance builds its own Picasso.
     */
    private Picasso mPicassoInstance =
            new Picasso.Builder(App.getAppCtx()).addRequestHandler(new VideoRequestHandler()).build();

    private ToActivityListener mToActivityListener;

    public List<VideoGroupObj> mVideoGroupObjs;

    public RecentRecGroupsAdapter(ToActivityListener listener, List<VideoGroupObj> videoGroupObjs) {
        mVideoGroupObjs = videoGroupObjs;
        mToActivityListener = listener;
    }

    /**
     * A null list makes the add a no-op. After appending, the whole list is re-sorted by start
     * time, descending: for start times 100 and 200 the comparator returns 1 for (100, 200), so
     * 200 comes first.
     */
    public void addItem(VideoGroupObj videoGroupObj) {
        if (mVideoGroupObjs != null) {
            mVideoGroupObjs.add(videoGroupObj);
            //sorts item by time
            Collections.sort(mVideoGroupObjs, new Comparator<VideoGroupObj>() {
                @Override
                public int compare(VideoGroupObj lhs, VideoGroupObj rhs) {
                    if (lhs.getStartTime() == rhs.getStartTime()) {
                        return 0;
                    } else if (lhs.getStartTime() > rhs.getStartTime()) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mVideoGroupObjs.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoGroupObj vidGroupObj = mVideoGroupObjs.get(position);
        if (vidGroupObj != null) {
            // The path is prefixed with the handler's scheme and a colon so this Picasso routes
            // the request to VideoRequestHandler. The same icon serves as placeholder while
            // loading and as fallback on failure, and fit with centerCrop scales the frame to the
            // ImageView's measured size.
            mPicassoInstance.load(VideoRequestHandler.SCHEME_VIDEO + ":" + vidGroupObj.getFirstVidPath())
                    .error(R.mipmap.ic_prev_video)
                    .placeholder(R.mipmap.ic_prev_video)
                    .fit()
                    .centerCrop()
                    .into(holder.ivPreview);
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_recent_rec_group_item, parent, false);
        return new ViewHolder(inflatedView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView ivPreview;

        RelativeLayout wholeItemClickable;

        public ViewHolder(View view) {
            super(view);
            ivPreview = view.findViewById(R.id.iv_preview_recent_vid);
            wholeItemClickable = view.findViewById(R.id.entire_rec_group_item);
            wholeItemClickable.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // NO_POSITION means the holder's item has no current adapter position, for example
            // after a removal before the next layout, so the list is not indexed with it.
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION) {
                //open the video group
                if(mToActivityListener != null){
                    mToActivityListener.openVideoGroup(
                            mVideoGroupObjs.get(position).getListVids(),
                            DataFormatConverter.getStartVideoPretyTime(
                                    mVideoGroupObjs.get(position).getStartTime()));
                }
            }
        }

    }
}
