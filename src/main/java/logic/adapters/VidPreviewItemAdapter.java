/*
 * Lists either recording groups or single videos with thumbnail, length, size and favorite icon,
 * and supports multi-selection through a MultiSelector shared with the activity. The constructor
 * picks the mode once: a non-null group list selects group mode, otherwise the video list is used.
 * Every count, bind, click and select-all call branches on that flag. A long press starts a
 * support action mode and turns on selection, after which taps on a row toggle its selection
 * instead of opening it. Favorite taps change the model objects, rebind the row and pass the new
 * state to FilesHandler.asyncUpdateRecsFavStatus.
 */
package logic.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.android.multiselector.ModalMultiSelectorCallback;
import com.bignerdranch.android.multiselector.MultiSelector;
import com.bignerdranch.android.multiselector.SwappingHolder;
import com.calrator.backgroundrecorder.R;
import com.squareup.picasso.Picasso;

import data.App;
import data.VideoGroupObj;
import data.VideoObj;

import java.util.List;

import logic.file.FilesHandler;
import logic.helper.DataFormatConverter;
import logic.helper.VideoRequestHandler;
import logic.listeners.ToActivityListener;

public class VidPreviewItemAdapter extends RecyclerView.Adapter<VidPreviewItemAdapter.ViewHolder> {
    /**
     * Used to resolve the theme accent color and, on long press, cast to AppCompatActivity to
     * start the action mode, so it must be an AppCompatActivity.
     */
    private Context mActivityContext;
    /**
     * True only when the constructor received a group list; in either mode the other list field
     * stays null.
     */
    private boolean isGroupAdapterSelected;
    private MultiSelector mMultiSelector;
    private ModalMultiSelectorCallback mActionModeCallback;
    public List<VideoGroupObj> mVideoGroupObjList;
    public List<VideoObj> mVideoObjList;

    /**
     * Built with VideoRequestHandler so the scheme-prefixed paths used by both fill methods are
     * decoded by that handler.
     */
    private Picasso mPicassoInstance =
            new Picasso.Builder(App.getAppCtx()).addRequestHandler(new VideoRequestHandler()).build();

    private ToActivityListener mToActivityListener;

    public VidPreviewItemAdapter(Context context, ToActivityListener listener, MultiSelector multiSelector, ModalMultiSelectorCallback actCallback
            , List<VideoGroupObj> videoGroupObjList, List<VideoObj> videoObjList) {
        mActivityContext = context;
        mMultiSelector = multiSelector;
        mActionModeCallback = actCallback;
        mToActivityListener = listener;

        if (videoGroupObjList != null) {
            isGroupAdapterSelected = true;
            mVideoGroupObjList = videoGroupObjList;
        } else {
            //adapter will be used as a list of videos
            mVideoObjList = videoObjList;
        }
    }

    @Override
    public int getItemCount() {
        return isGroupAdapterSelected ? mVideoGroupObjList.size() : mVideoObjList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (isGroupAdapterSelected) {
            fillUpGroupItem(holder, position);
        } else {
            //it's a list of videos
            fillUpVideoItem(holder, position);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // the same custom tyle will be used for the video objects
        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_vid_prev_item, parent, false);
        return new ViewHolder(inflatedView);
    }

    /**
     * Removes the group items at the given positions, skipping positions that are out of range.
     */
    public void safeRemoveGroupItems(List<Integer> idsToDel) {
        // Each Integer is unboxed, so List.remove(int) removes by index, and the indices apply to
        // the list as it shrinks. For example, removing [0, 1] from A, B, C drops A first and then
        // C, which is now at index 1, leaving B.
        if (mVideoGroupObjList != null && mVideoGroupObjList.size() > 0) {
            for (int position : idsToDel) {
                if (position <= mVideoGroupObjList.size() - 1) {
                    mVideoGroupObjList.remove(position);
                }
            }
        }
    }

    public void safeRemoveVidsItems(List<String> filePaths) {

        if (mVideoObjList != null && mVideoObjList.size() > 0) {
            for (String path : filePaths) {
                // List.remove(Object) drops the first element equal to a VideoObj built from the
                // path, so matching rests on VideoObj's equals; a path with no match changes
                // nothing.
                mVideoObjList.remove(new VideoObj(path));
            }
        }
    }

    private void fillUpGroupItem(ViewHolder holder, int position) {
        final VideoGroupObj vidGroupObj = mVideoGroupObjList.get(position);
        // Visibility is set before the null check so a recycled row shows the group favorite icon
        // in this mode.
        holder.ivFavoriteGroup.setVisibility(View.VISIBLE);
        holder.ivFavoriteVideo.setVisibility(View.GONE);

        if (vidGroupObj != null) {
            holder.tvTitle.setText(DataFormatConverter.getStartVideoPretyTime(vidGroupObj.getStartTime()));
            holder.tvLen.setText(vidGroupObj.getTotalLen());
            holder.tvMem.setText(vidGroupObj.getTotalMem());
            //get the first video as the thumbnail
            mPicassoInstance.load(VideoRequestHandler.SCHEME_VIDEO + ":" + vidGroupObj.getFirstVidPath())
                    .error(R.mipmap.ic_prev_video)
                    .placeholder(R.mipmap.ic_prev_video)
                    .fit()
                    .centerCrop()
                    .into(holder.ivPreview);

            String favStatus = vidGroupObj.getFavStatus();
            // Only these three status strings set the icon; any other value leaves the image the
            // view already had.
            switch (favStatus) {
                case "FAVORITE_ALL":
                    holder.ivFavoriteGroup.setImageResource(R.mipmap.ic_fav_selected);
                    break;
                case "FAVORITE_NONE":
                    holder.ivFavoriteGroup.setImageResource(R.mipmap.ic_fav);
                    break;
                case "FAVORITE_SOME":
                    holder.ivFavoriteGroup.setImageResource(R.mipmap.ic_fav_some_selected);
                    break;
            }
        }

    }

    private void fillUpVideoItem(ViewHolder holder, int position) {
        final VideoObj videoObj = mVideoObjList.get(position);
        // Mirrors the group case: the per-video favorite icon is shown and the group one hidden.
        holder.ivFavoriteGroup.setVisibility(View.GONE);
        holder.ivFavoriteVideo.setVisibility(View.VISIBLE);

        if (videoObj != null) {
            holder.tvTitle.setText(videoObj.getName());
            holder.tvLen.setText(videoObj.getFriendlyTimeLength());
            holder.tvMem.setText(videoObj.getFriendlyMem());

            //get the actual video as the thumbnail
            mPicassoInstance.load(VideoRequestHandler.SCHEME_VIDEO + ":" + videoObj.getFullPath())
                    .error(R.mipmap.ic_prev_video)
                    .placeholder(R.mipmap.ic_prev_video)
                    .fit()
                    .centerCrop()
                    .into(holder.ivPreview);

            if (videoObj.isFavorite()) {
                holder.ivFavoriteVideo.setImageResource(R.mipmap.ic_fav_selected_big);
            } else {
                holder.ivFavoriteVideo.setImageResource(R.mipmap.ic_fav_big);
            }
        }
    }

    /**
     * Applies only when the view's layout params support margins; top and bottom are set to 0, and
     * requestLayout makes the new margins take effect.
     */
    public void setMargins(ImageView imageView, int left, int right) {
        if (imageView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            p.setMargins(left, 0, right, 0);
            imageView.requestLayout();
        }
    }

    /**
     * Returns a StateListDrawable that draws the theme's colorAccent while the view is activated
     * and the given drawable in every other state. The wildcard entry is added last because the
     * first matching state wins.
     */
    private static Drawable getAccentStateDrawable(Context context, Drawable d) {
        TypedValue colorAccent = new TypedValue();
        context.getTheme().resolveAttribute(android.support.design.R.attr.colorAccent, colorAccent, true);

        ColorDrawable cd = new ColorDrawable(colorAccent.data);
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_activated}, cd);
        sld.addState(StateSet.WILD_CARD, d);

        return sld;
    }

    public void selectAll() {
        if (isGroupAdapterSelected) {
            for (int i = 0; i < mVideoGroupObjList.size(); i++) {
                // Marks every position from 0 to size minus 1 as selected, passing 0 as the item
                // id.
                mMultiSelector.setSelected(i, 0, true);
            }
        } else {
            for (int i = 0; i < mVideoObjList.size(); i++) {
                mMultiSelector.setSelected(i, 0, true);
            }
        }
    }

    public void deselectAll() {
        // Walks from the last index down and re-reads the selected positions on each step, so the
        // remaining lower indices stay valid if deselecting shrinks that list.
        for (int i = mMultiSelector.getSelectedPositions().size() - 1; i >= 0; i--) {
            mMultiSelector.setSelected(mMultiSelector.getSelectedPositions().get(i), 0, false);
        }
    }

    public class ViewHolder extends SwappingHolder
            implements View.OnClickListener, View.OnLongClickListener {

        ImageView ivPreview;
        TextView tvTitle;
        TextView tvLen;
        TextView tvMem;
        RelativeLayout wholeItemClickable;
        ImageView ivFolder;
        ImageView ivFavoriteGroup;
        ImageView ivFavoriteVideo;

        public ViewHolder(View view) {
            // Registers the holder with the shared MultiSelector, which tracks this row's
            // selection and swaps its background.
            super(view, mMultiSelector);
            ivPreview = view.findViewById(R.id.iv_preview_group_item);
            if (isGroupAdapterSelected) {
                // Group thumbnails get horizontal margins from App; video rows keep the layout's
                // own margins.
                setMargins(ivPreview, App.getGroupImgMarginPx(), App.getGroupImgMarginPx());
            }
            tvTitle = view.findViewById(R.id.tv_item_title);
            tvLen = view.findViewById(R.id.tv_item_len);
            tvMem = view.findViewById(R.id.tv_item_mem);
            ivFavoriteGroup = view.findViewById(R.id.iv_favorite_group);
            ivFavoriteGroup.setOnClickListener(this);
            ivFavoriteVideo = view.findViewById(R.id.iv_favorite_video);
            ivFavoriteVideo.setOnClickListener(this);
            wholeItemClickable = view.findViewById(R.id.entire_item);
            wholeItemClickable.setOnClickListener(this);
            wholeItemClickable.setOnLongClickListener(this);
            ivFolder = view.findViewById(R.id.iv_folder_ic);
            // The folder icon marks group rows, so it is hidden in video mode.
            if (!isGroupAdapterSelected) {
                ivFolder.setVisibility(View.GONE);
            }

            // Rows show the accent color while selected and their original background otherwise.
            setSelectionModeBackgroundDrawable(getAccentStateDrawable(mActivityContext, view.getBackground()));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            VideoGroupObj obj;
            // Clicks are ignored while the row has no adapter position or no listener is set, and
            // this includes the favorite toggles.
            if (position != RecyclerView.NO_POSITION && mToActivityListener != null) {
                switch (v.getId()) {
                    // tapSelection returns true when selection mode is on and it toggled this row.
                    // Only otherwise does the tap open the group, or the video by its full path.
                    case R.id.entire_item:
                        //used in multi selection mode
                        if (!mMultiSelector.tapSelection(this)) {
                            //open the video group
                            if (isGroupAdapterSelected) {
                                mToActivityListener.openVideoGroup(
                                        mVideoGroupObjList.get(position).getListVids(),
                                        DataFormatConverter.getStartVideoPretyTime(
                                                mVideoGroupObjList.get(position).getStartTime()));
                            } else {
                                mToActivityListener.onOpenVideo(mVideoObjList.get(position).getFullPath());
                            }
                        }
                        break;
                    case R.id.iv_favorite_video:
                        // Flips the video's flag, writes it back to the list and rebinds the row,
                        // then persists the new flag with the path and no video list.
                        VideoObj videoObj = mVideoObjList.get(position);
                        if (videoObj != null) {
                            boolean isFav = videoObj.isFavorite();
                            videoObj.setFavorite(!isFav);
                            mVideoObjList.set(position, videoObj);
                            notifyItemChanged(position);
                            FilesHandler.asyncUpdateRecsFavStatus(videoObj.getFullPath(), null, videoObj.isFavorite());
                        }
                        break;
                    case R.id.iv_favorite_group:
                        obj = mVideoGroupObjList.get(position);
                        if (obj != null) {
                            boolean isFav;
                            // ALL and SOME both become NONE, which clears every video in the
                            // group; NONE or any other status becomes ALL. A group with status
                            // SOME therefore ends up with no favorites after one tap.
                            String favStatus = obj.getFavStatus();
                            if (favStatus.equals("FAVORITE_ALL") || favStatus.equals("FAVORITE_SOME")) {
                                isFav = false;
                                favStatus = "FAVORITE_NONE";
                            } else {
                                isFav = true;
                                favStatus = "FAVORITE_ALL";
                            }
                            obj.setFavStatus(favStatus);
                            //also update the fav status of all the videos in the group
                            for(VideoObj vid : obj.getListVids()){
                                vid.setFavorite(isFav);
                            }
                            mVideoGroupObjList.set(position, obj);
                            notifyItemChanged(position);
                            // Persists the whole group's video list with no single path, the
                            // reverse of the per-video call.
                            FilesHandler.asyncUpdateRecsFavStatus(null, obj.getListVids(), isFav);
                        }
                        break;
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean isLongClickHandled = false;
            // Only a long press outside selection mode acts. It starts the action mode, enables
            // selection and selects this row, then returns true so the press is consumed. Once
            // selection is on, false is returned and the long press is left unhandled.
            if (!mMultiSelector.isSelectable()) {
                ((AppCompatActivity) mActivityContext).startSupportActionMode(mActionModeCallback);
                mMultiSelector.setSelectable(true);
                mMultiSelector.setSelected(this, true);
                isLongClickHandled = true;
            }
            return isLongClickHandled;
        }

    }
}
