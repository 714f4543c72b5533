/*
 * Shows a list of option strings for a settings dialog, each rendered through
 * PrettySettingsConverter for the adapter's type. A check icon marks the option equal to the
 * current selection. Tapping a row reports the raw option string to the listener, makes it the new
 * selection and rebinds every row so the check icon moves.
 */
package logic.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import java.util.List;

import logic.helper.PrettySettingsConverter;
import logic.listeners.OnSelectedListener;

/**
 * Adapter for the settings dialog menus
 */
public class SettingDialogAdapter extends RecyclerView.Adapter<SettingDialogAdapter.ViewHolder> {
    private OnSelectedListener mOnSelectedListener;
    private List<String> mListItems;
    /**
     * Compared by equals against each raw option string, not the converted text; it must be
     * non-null whenever rows are bound.
     */
    private String mSysSelectedItem;
    private String mType;

    public SettingDialogAdapter(OnSelectedListener listener, List<String> listItems,
                                String systemSelectedItem, String type) {
        mOnSelectedListener = listener;
        mListItems = listItems;
        mSysSelectedItem = systemSelectedItem;
        mType = type;
    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String title = mListItems.get(position);
        if (title != null) {
            // The raw string remains the stored and reported value; only the displayed text is
            // converted, according to mType.
            holder.tvTitle.setText(PrettySettingsConverter.getPrettySetting(title, mType));
            if (mSysSelectedItem.equals(title)) {
                //set as currently selected
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_setting_option, parent, false);
        return new ViewHolder(inflatedView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvTitle;
        RelativeLayout wholeItemClickable;
        ImageView ivSelected;

        public ViewHolder(View view) {
            super(view);
            ivSelected = view.findViewById(R.id.iv_selected);
            tvTitle = view.findViewById(R.id.tv_item_txt);
            wholeItemClickable = view.findViewById(R.id.whole_item_setting);
            wholeItemClickable.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION){
                // Without a listener the tap changes nothing, including the check mark.
                if(mOnSelectedListener != null){
                    mOnSelectedListener.onSelect(mListItems.get(position));
                    mSysSelectedItem = mListItems.get(position);
                    //update view
                    notifyDataSetChanged();
                }
            }
        }
    }
}
