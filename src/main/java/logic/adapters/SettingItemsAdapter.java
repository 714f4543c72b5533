/*
 * Shows the app's settings as a RecyclerView list. Each row comes from a SettingsObj, and its sys
 * key string picks the row's layout state, the value it shows, the dialog a tap opens and what a
 * switch change stores. The constructor sorts the list by order position. onBindViewHolder fills
 * each reused row through setupFooters, fillUpViews and handleViewsState, and the ViewHolder sends
 * row taps to handleOnClickedItem and switch changes to handleOnSwitchItem. Choices are written
 * through SettingsHelper.asyncSaveSetting and shown back in the row's text views, while two shared
 * flags decide whether a switch change counts as the user's and gets stored.
 */
package logic.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import data.App;
import data.ImgSrc;
import data.SettingsObj;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import logic.helper.DataFormatConverter;
import logic.helper.PrettySettingsConverter;
import logic.helper.Security;
import logic.helper.SettingsHelper;
import logic.listeners.OnConnectDriveListener;
import logic.listeners.OnHandlePromoDialogListener;
import logic.listeners.OnInsertedListener;
import logic.listeners.OnSelectedListener;
import logic.listeners.SimpleDialogPopUpListener;

import view.activity.SplashScreenActivity;
import view.custom.GenericViews;
import view.custom.PromoDialogImg;
import view.custom.SettingDialogOptionSelect;
import view.custom.SettingsDialogInsertTxt;

/**
 * Settings rows are handled by switch statements on getSysKey(). A new setting needs a case in
 * fillUpViews and handleOnClickedItem, one in handleOnSwitchItem if it is a switch, and one in
 * setupFooters if it starts a section.
 */
public class SettingItemsAdapter extends RecyclerView.Adapter<SettingItemsAdapter.ViewHolder> {

    /**
     * Context handed to every option, text, promo and warning dialog, and used to build the
     * restart Intent after a language change.
     */
    public Context mActivityCtx;
    /**
     * Activity that starts the splash screen and turns off the transition animation when the
     * language changes.
     */
    public Activity mActivity;
    /**
     * The rows, in the order the constructor's sort left them. Positions from getAdapterPosition()
     * index into this list, and onCheckedChanged writes the new switch value back into the item so
     * a later rebind shows it.
     */
    public List<SettingsObj> mSettingsObjs;

    /**
     * Used only for UPLD_CLOUD. When it is null, turning that switch on shows no warning and the
     * off flag is stored instead.
     */
    private OnConnectDriveListener mOnConnectDriveListener;
    /**
     * Passed to each PromoDialogImg shown when a user who is not pro taps a pro-only row.
     */
    private OnHandlePromoDialogListener mOnHandlePromoDialogListener;
    /**
     * Shared by every row, not kept per holder. It goes true on the first ACTION_DOWN on any
     * switch or row, and nothing in this class sets it back to false. After that first touch,
     * every onCheckedChanged outside binding passes the gate in onCheckedChanged.
     */
    private boolean hasUserTouchedScreenFlag = false;
    /**
     * True while onBindViewHolder fills a row, so the setChecked calls made there are not taken
     * for user changes.
     */
    private boolean isBindingFlag = false;
    /**
     * Goes true the first time fillUpViews binds the UPLD_CLOUD row, after its switch has been
     * set, and nothing here resets it. Until then handleOnSwitchItem never shows the upload
     * warning and stores the off flag instead.
     */
    private boolean isDriveSwitchAlreadyInitialized = false;

    /**
     * Sorts the given list in place, so the caller's list is reordered too, and keeps that same
     * list object rather than a copy.
     */
    public SettingItemsAdapter(
            Context activityContext,
            Activity activity,
            OnConnectDriveListener onConnectDriveListener,
            OnHandlePromoDialogListener onHandlePromoDialogListener,
            List<SettingsObj> settingObjs
    ) {
        // A list with fewer than two items is already in order, and a null list is stored
        // unchanged.
        if(settingObjs != null && settingObjs.size() >= 2) {
            Collections.sort(settingObjs, new Comparator<SettingsObj>() {
                @Override
                public int compare(SettingsObj item1, SettingsObj item2) {
                    // Ascending by getOrederPos(): items with positions 3, 1 and 2 end up as 1, 2,
                    // 3, because a negative result puts item1 first.
                    return (item1.getOrederPos() - item2.getOrederPos());
                }
            });
        }

        mActivityCtx = activityContext;
        mActivity = activity;
        mOnConnectDriveListener = onConnectDriveListener;
        mOnHandlePromoDialogListener = onHandlePromoDialogListener;
        mSettingsObjs = settingObjs;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout and the same holder type. Which parts show is decided
        // per key at bind time, not by view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_setting_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Runs each time a holder is reused for a position, so every view that varies by key is set
     * again here. The holder may have shown a different setting before.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry skips all binding below, so its views keep whatever an earlier bind put in
        // them.
        SettingsObj item = mSettingsObjs.get(position);

        if(item != null) {
            // Title and description depend only on the key. fillUpViews below may then replace the
            // description with the saved value or the unsupported warning.
            Pair<String, String> titleDescrPair = DataFormatConverter.getSettingTitleDescr(item.getSysKey());

            // When no pair exists for the key, the title and description are not set here.
            if(titleDescrPair != null) {
                holder.tvTitle.setText(titleDescrPair.first);
                holder.tvDescription.setText(titleDescrPair.second);
            }

            // Setup footers
            setupFooters(item.getSysKey(), holder.footerZone, holder.tvFooterNAme);

            // Fillup views
            isBindingFlag = true;
            // Has to run after the setText calls above, because for most keys it overwrites
            // tvDescription with the current value. Every setChecked it makes reaches
            // onCheckedChanged while isBindingFlag is true, so none of them is saved.
            fillUpViews(
                    item,
                    holder.wholeItemClickable,
                    holder.tvDescription,
                    holder.tvBoldSelection,
                    holder.switchCompat,
                    holder.ivPro
            );
            // Cleared at once, so that setChecked calls made later are treated as user changes:
            // the row-tap toggle and the upload dialog's cancel button both depend on this.
            isBindingFlag = false;
        }
    }

    @Override
    public int getItemCount() {
        // Null entries are counted as well; onBindViewHolder skips them.
        return mSettingsObjs.size();
    }

    /**
     * Holds one row's views and serves as its click, touch and checked-change listener. Each
     * callback reads its row through getAdapterPosition() when the event happens, not from a
     * position captured at bind time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

        TextView tvFooterNAme;
        TextView tvTitle;
        TextView tvBoldSelection;
        TextView tvDescription;
        SwitchCompat switchCompat;
        LinearLayout footerZone;
        RelativeLayout wholeItemClickable;
        ImageView ivPro;

        public ViewHolder(View view) {
            super(view);

            // Every row needs all of these views, since fillUpViews and handleViewsState change
            // the visibility of each one on every bind.
            footerZone = view.findViewById(R.id.footer_zone);
            tvFooterNAme = view.findViewById(R.id.tv_footer_name);
            tvTitle = view.findViewById(R.id.tv_title);
            tvBoldSelection = view.findViewById(R.id.tv_selected_bold);
            tvDescription = view.findViewById(R.id.tv_descr);
            switchCompat = view.findViewById(R.id.switch_view);
            // Listeners are attached once, when the holder is created, so they survive reuse and
            // binding only changes the views' state.
            switchCompat.setOnCheckedChangeListener(this);
            // Both the switch and the row get the touch listener, so a touch on either one sets
            // the shared touch flag before the resulting change arrives.
            switchCompat.setOnTouchListener(this);
            wholeItemClickable = view.findViewById(R.id.whole_setting_item);
            // Row taps go to onClick. handleViewsState makes this view neither enabled nor
            // clickable for unsupported settings, so taps there do nothing.
            wholeItemClickable.setOnClickListener(this);
            wholeItemClickable.setOnTouchListener(this);
            ivPro = view.findViewById(R.id.iv_pro);
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Only ACTION_DOWN counts. It comes before the click or toggle of the same gesture, so
            // the flag is already set when onCheckedChanged runs.
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // If the user has touched the screen, the change is almost for sure manual
                // Otherwise values are automatically set up during onBindViewHolder()
                hasUserTouchedScreenFlag = true;
            }

            // Returning false leaves the event unconsumed, so the row's click and the switch's own
            // toggle still happen.
            return false;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Read when the event happens, because the holder's position can change after it was
            // bound.
            int currentPos = this.getAdapterPosition();
            SettingsObj selectedItem = currentPos != RecyclerView.NO_POSITION ? mSettingsObjs.get(currentPos) : null;

            // setChecked calls made in fillUpViews also reach this listener. The binding flag
            // keeps those from being saved, and the touch flag keeps any change from being saved
            // before the user has touched anything. NO_POSITION occurs while the holder is being
            // laid out or removed, and mSettingsObjs.get() cannot take it.
            if(hasUserTouchedScreenFlag && !isBindingFlag && currentPos != RecyclerView.NO_POSITION && selectedItem != null) {
                // Stores the new flag for the key. For UPLD_CLOUD it may open the upload warning
                // instead.
                handleOnSwitchItem(selectedItem, isChecked, buttonView);

                // Update the stored value so that after a view refresh
                // mSettingsObjs keeps the current value and the item remains "checked"
                selectedItem.setSelectedValue(isChecked ? "1" : "0");
                // For UPLD_CLOUD the item already holds "1" while the warning is open. If the user
                // cancels, setChecked(false) comes back through this method and writes "0".
                mSettingsObjs.set(currentPos, selectedItem);
            }
        }

        // React on normal clicks from the user (not switch buttons)
        @Override
        public void onClick(View view) {
            // Current accessible item
            int currentPosition = this.getAdapterPosition();

            // NO_POSITION is -1 and mSettingsObjs.get() cannot take it, and null entries are
            // skipped too. The holder's own views are passed on, so dialog listeners write back
            // into this row.
            if(currentPosition != RecyclerView.NO_POSITION && mSettingsObjs.get(currentPosition) != null) {
                // Handle the click event
                handleOnClickedItem(
                        mSettingsObjs.get(currentPosition),
                        tvDescription,
                        tvBoldSelection,
                        switchCompat
                );
            }
        }
    }

    /**
     * Shows a section header above the first row of each group and hides it on every other row.
     * The GONE branch is needed because a reused holder may still carry a header: a holder that
     * showed the general header for LANG and is rebound to BEEP gets its footer zone hidden.
     */
    private void setupFooters(String sysKey, LinearLayout footerZone, TextView tvFooterNAme) {
        // getSysKey() must not be null here, since a Java switch on a null String throws
        // NullPointerException.
        switch (sysKey) {
            case "LANG":
                footerZone.setVisibility(View.VISIBLE);
                tvFooterNAme.setText(App.getAppCtx().getResources().getString(R.string.txt_general));
                break;

            case "VID_QLTY":
                footerZone.setVisibility(View.VISIBLE);
                tvFooterNAme.setText(App.getAppCtx().getResources().getString(R.string.txt_video));
                break;

            case "VID_PREFIX":
                footerZone.setVisibility(View.VISIBLE);
                tvFooterNAme.setText(App.getAppCtx().getResources().getString(R.string.txt_file));
                break;

            default:
                footerZone.setVisibility(View.GONE);
        }
    }

    /*** SET UP EACH VIEWS STATE ***/

    private void fillUpViews(
            SettingsObj item, RelativeLayout wholeItemClickable,
            TextView tvDescription, TextView tvBoldSelection,
            SwitchCompat switchCompat, ImageView ivPro
    )  {

        // Each case first calls handleViewsState to set visibility and enabled state, and only
        // then writes the value, so the value goes into views the state has just made visible. A
        // key with no case leaves the row's views as they were.
        switch (item.getSysKey()) {
            case "LANG": // *** ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                // Stored values for LANG, VID_QLTY, VID_ORIENT, AUDIO_SRC and both limits are
                // shown through PrettySettingsConverter. CAM_EFFECTS, VID_WHITE_BALANCE,
                // AUTOFOCUS_MODE and VID_PREFIX show the stored string as it is.
                tvDescription.setText(PrettySettingsConverter.getPrettyLang(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "BACK_SRTC": // *** SWITCH_ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                // The five switch keys from BACK_SRTC to REC_COMPLETE_NOTIFIC read their value
                // through isTrueNullTrue. FLASH, HAS_AUTOSTABILIZATION, SETTING_REC_REPEAT and
                // UPLD_CLOUD use isTrue instead.
                switchCompat.setChecked(DataFormatConverter.isTrueNullTrue(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "FRONT_SRTC": // *** SWITCH_ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                switchCompat.setChecked(DataFormatConverter.isTrueNullTrue(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "VIBRATE": // *** SWITCH_NO_TEXT ***
                handleViewsState("STATE_ENABLED_SWITCH_NO_TEXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                switchCompat.setChecked(DataFormatConverter.isTrueNullTrue(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "BEEP": // *** SWITCH_NO_TEXT ***
                handleViewsState("STATE_ENABLED_SWITCH_NO_TEXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                switchCompat.setChecked(DataFormatConverter.isTrueNullTrue(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "CHECK_BATERY": // *** SWITCH_ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                switchCompat.setChecked(DataFormatConverter.isTrueNullTrue(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "REC_COMPLETE_NOTIFIC": // *** SWITCH_ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                switchCompat.setChecked(DataFormatConverter.isTrueNullTrue(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "VID_QLTY": // *** ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                tvDescription.setText(PrettySettingsConverter.getPrettyVidQlty(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "VID_ORIENT": // *** ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                tvDescription.setText(PrettySettingsConverter.getPrettyVidOrient(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "CAM_EFFECTS": // *** ONLY_DESCR_TXT ***
                // An unsupported setting gets a disabled row with no pro badge. handleViewsState
                // puts the unsupported warning into its description, and no value is written after
                // it.
                if(item.isSupported()) {
                    handleViewsState("STATE_ENABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                    String savedValue = item.getSelectedValue();
                    // Precondition: a supported item with no saved value needs a non-empty
                    // getAllValues(). Otherwise get(0) throws IndexOutOfBoundsException. That
                    // first entry is shown as the current value.
                    tvDescription.setText(savedValue == null ? item.getAllValues().get(0) : savedValue);

                    // The pro badge is shown, for users who are not pro, on the same four keys
                    // whose tap opens a promo dialog for them: CAM_EFFECTS, VID_WHITE_BALANCE,
                    // AUTOFOCUS_MODE and REC_TIME_LIMIT.
                    if(App.isUserPro()) {
                        ivPro.setVisibility(View.GONE);
                    }
                    else {
                        ivPro.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    handleViewsState("STATE_DISABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                    ivPro.setVisibility(View.GONE);
                }
                break;

            case "VID_WHITE_BALANCE": // *** ONLY_DESCR_TXT ***
                if(item.isSupported()) {
                    handleViewsState("STATE_ENABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                    String savedValue = item.getSelectedValue();
                    // Same fallback as CAM_EFFECTS: with no saved value, the first entry of
                    // getAllValues() is shown, so that list must not be empty.
                    tvDescription.setText(savedValue == null ? item.getAllValues().get(0) : savedValue);

                    if(App.isUserPro()) {
                        ivPro.setVisibility(View.GONE);
                    }
                    else {
                        ivPro.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    handleViewsState("STATE_DISABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                    ivPro.setVisibility(View.GONE);
                }
                break;

            case "FLASH": // *** SWITCH_ONLY_DESCR_TXT ***
                // Hidden before the branch, since both the supported and unsupported cases need
                // the badge hidden.
                ivPro.setVisibility(View.GONE);
                if(item.isSupported()) {
                    handleViewsState("STATE_ENABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                    switchCompat.setChecked(DataFormatConverter.isTrue(item.getSelectedValue()));
                }
                else {
                    handleViewsState("STATE_DISABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                }
                break;

            case "HAS_AUTOSTABILIZATION": // *** SWITCH_NO_TEXT ***
                ivPro.setVisibility(View.GONE);
                if(item.isSupported()) {
                    handleViewsState("STATE_ENABLED_SWITCH_NO_TEXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                    switchCompat.setChecked(DataFormatConverter.isTrue(item.getSelectedValue()));
                }
                else {
                    // Unsupported autostabilization uses the disabled state that shows the
                    // description. The warning text therefore appears here, although the enabled
                    // state for this key hides the description.
                    handleViewsState("STATE_DISABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                }
                break;

            case "AUTOFOCUS_MODE": // *** ONLY_DESCR_TXT ***
                if(item.isSupported()) {
                    handleViewsState("STATE_ENABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                    String savedValue = item.getSelectedValue();
                    // Same fallback as CAM_EFFECTS: a saved null shows the first of
                    // getAllValues().
                    tvDescription.setText(savedValue == null ? item.getAllValues().get(0) : savedValue);

                    if(App.isUserPro()) {
                        ivPro.setVisibility(View.GONE);
                    }
                    else {
                        ivPro.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    handleViewsState("STATE_DISABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                    ivPro.setVisibility(View.GONE);
                }
                break;

            case "AUDIO_SRC": // *** ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                tvDescription.setText(PrettySettingsConverter.getPrettyAudioQlty(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "REC_TIME_LIMIT": // *** ALL_TXT ***
                // This state shows both text views. The value goes in the bold one, and
                // tvDescription keeps the text set in onBindViewHolder.
                handleViewsState("STATE_ENABLED_ALL_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                tvBoldSelection.setText(PrettySettingsConverter.getPrettyRecTimeLimit(item.getSelectedValue()));

                if(App.isUserPro()) {
                    ivPro.setVisibility(View.GONE);
                }
                else {
                    ivPro.setVisibility(View.VISIBLE);
                }
                break;

            case "SETTING_REC_REPEAT": // *** SWITCH_ONLY_TXT ***
                handleViewsState("STATE_ENABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                switchCompat.setChecked(DataFormatConverter.isTrue(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "VID_PREFIX": // *** ONLY_DESCR_TXT ***
                handleViewsState("STATE_ENABLED_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                String prefixDefault = item.getSelectedValue();
                // With nothing saved the row shows "rec", the same default that
                // handleOnClickedItem passes to the text dialog for this key.
                tvDescription.setText(prefixDefault == null ? "rec" : prefixDefault);
                ivPro.setVisibility(View.GONE);
                break;

            case "SETTING_REC_MEM_LIMIT": // *** ALL_TXT ***
                handleViewsState("STATE_ENABLED_ALL_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                // Like REC_TIME_LIMIT, the value goes in the bold text, but this row has no pro
                // badge and its tap opens the dialog for every user.
                tvBoldSelection.setText(PrettySettingsConverter.getPrettyRecMemLimit(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);
                break;

            case "UPLD_CLOUD": // *** SWITCH_ONLY_TXT ***
                handleViewsState("STATE_ENABLED_SWITCH_ONLY_DESCR_TXT", wholeItemClickable, tvDescription, tvBoldSelection, switchCompat);
                // This setChecked runs while isBindingFlag is set and before the flag below goes
                // true, so the first bind never opens the upload warning.
                switchCompat.setChecked(DataFormatConverter.isTrue(item.getSelectedValue()));
                ivPro.setVisibility(View.GONE);

                // Explicitly activate the flag indicating that the switch of drive has been correctly initialized
                isDriveSwitchAlreadyInitialized = true;
                break;
        }
    }

    /**
     * Turns a state code into the row's enabled, clickable and visibility settings. ENABLED codes
     * make the row tappable. DISABLED codes also replace tvDescription's text with the unsupported
     * warning, because fillUpViews writes no value after them. An unknown code changes nothing.
     */
    private void handleViewsState(
            String viewStateCode, RelativeLayout wholeItemClickable,
            TextView tvDescription, TextView tvBoldSelection, SwitchCompat switchCompat
    ) {
        switch (viewStateCode) {
            case "STATE_ENABLED_ONLY_DESCR_TXT":
                wholeItemClickable.setEnabled(true);
                wholeItemClickable.setClickable(true);
                tvDescription.setVisibility(View.VISIBLE);
                tvBoldSelection.setVisibility(View.GONE);
                // The switch's enabled state is left as it is while the switch is hidden, since it
                // cannot be tapped then.
                switchCompat.setVisibility(View.GONE);
                break;

            case "STATE_DISABLED_ONLY_DESCR_TXT":
                // A row that is neither enabled nor clickable never reaches onClick, so
                // handleOnClickedItem is not called for unsupported settings.
                wholeItemClickable.setEnabled(false);
                wholeItemClickable.setClickable(false);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(App.getAppCtx().getResources().getString(R.string.txt_suported_warn));
                tvBoldSelection.setVisibility(View.GONE);
                switchCompat.setVisibility(View.GONE);
                break;

            case "STATE_ENABLED_SWITCH_NO_TEXT":
                wholeItemClickable.setEnabled(true);
                wholeItemClickable.setClickable(true);
                tvDescription.setVisibility(View.GONE);
                tvBoldSelection.setVisibility(View.GONE);
                switchCompat.setVisibility(View.VISIBLE);
                // Enabled again because a reused holder may come from a disabled switch row.
                switchCompat.setEnabled(true);
                break;

            case "STATE_DISABLED_SWITCH_NO_TEXT":
                wholeItemClickable.setEnabled(false);
                wholeItemClickable.setClickable(false);
                tvDescription.setVisibility(View.GONE);
                tvBoldSelection.setVisibility(View.GONE);
                switchCompat.setVisibility(View.VISIBLE);
                switchCompat.setEnabled(false);
                break;

            case "STATE_ENABLED_SWITCH_ONLY_DESCR_TXT":
                wholeItemClickable.setEnabled(true);
                wholeItemClickable.setClickable(true);
                tvDescription.setVisibility(View.VISIBLE);
                tvBoldSelection.setVisibility(View.GONE);
                switchCompat.setVisibility(View.VISIBLE);
                switchCompat.setEnabled(true);
                break;

            case "STATE_DISABLED_SWITCH_ONLY_DESCR_TXT":
                wholeItemClickable.setEnabled(false);
                wholeItemClickable.setClickable(false);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(App.getAppCtx().getResources().getString(R.string.txt_suported_warn));
                tvBoldSelection.setVisibility(View.GONE);
                switchCompat.setVisibility(View.VISIBLE);
                // The switch stays visible but disabled, so it shows a state that cannot be
                // toggled next to the warning text.
                switchCompat.setEnabled(false);
                break;

            case "STATE_ENABLED_ALL_TXT":
                wholeItemClickable.setEnabled(true);
                wholeItemClickable.setClickable(true);
                tvDescription.setVisibility(View.VISIBLE);
                tvBoldSelection.setVisibility(View.VISIBLE);
                switchCompat.setVisibility(View.GONE);
                break;

            case "STATE_DISABLED_ALL_TXT":
                wholeItemClickable.setEnabled(false);
                wholeItemClickable.setClickable(false);
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(App.getAppCtx().getResources().getString(R.string.txt_suported_warn));
                tvBoldSelection.setVisibility(View.GONE);
                switchCompat.setVisibility(View.GONE);
                break;
        }
    }

    /*** WHEN ITEM CLICKED ***/

    private void handleOnClickedItem(
            SettingsObj item, TextView tvDescr,
            TextView tvBoldSelection, SwitchCompat switchCompat
    ) {
        // Runs for taps on the whole row. Switch keys toggle their switch. The other keys open a
        // dialog whose listener saves the choice and updates the text views of the row that was
        // tapped.
        switch (item.getSysKey()) {
            case "BACK_SRTC":               // *** SWITCH ***
            case "FRONT_SRTC":              // *** SWITCH ***
            case "VIBRATE":                 // *** SWITCH ***
            case "BEEP":                    // *** SWITCH ***
            case "CHECK_BATERY":            // *** SWITCH ***
            case "REC_COMPLETE_NOTIFIC":    // *** SWITCH ***
            case "HAS_AUTOSTABILIZATION":   // *** SWITCH ***
            case "FLASH":                   // *** SWITCH ***
            case "SETTING_REC_REPEAT":      // *** SWITCH ***
            case "UPLD_CLOUD":              // *** SWITCH ***
                // Inverse the switch boolean value when the whole item is clicked
                switchCompat.setChecked(!switchCompat.isChecked());
                // The toggle fires onCheckedChanged. The tap's ACTION_DOWN has already set the
                // touch flag through onTouch and binding is over, so the change goes on to
                // handleOnSwitchItem and is stored.
                break;

            case "LANG":         // *** ONLY_DESCR_TXT ***
                new SettingDialogOptionSelect(mActivityCtx,
                    new OnSelectedListener() {
                        @Override
                        public void onSelect(String selectedKey) {
                            // The saved language is read before the save request, which may
                            // complete at any time. The restart happens only if selectedKey differs
                            // from it, so picking the current language closes the dialog with no
                            // restart. The "en" default must match the one passed to the dialog below.
                            String savedLang = SettingsHelper.getSavedStrItem("LANG", "en");
                            // Saving runs for every pick. The description update and the restart
                            // below happen only when a different language was chosen.
                            SettingsHelper.asyncSaveSetting("LANG", selectedKey);
                            if(!selectedKey.equals(savedLang)) {
                                tvDescr.setText(PrettySettingsConverter.getPrettyLang(selectedKey));
                                Security.changeLangue(selectedKey);

                                /*** RESTART NEEDED ***/
                                Intent intent = new Intent(mActivityCtx, SplashScreenActivity.class);
                                // NEW_TASK together with CLEAR_TASK replaces the whole task with a
                                // fresh splash screen, so no activity built in the old language
                                // remains on the back stack.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                mActivity.startActivity(intent);
                                // Passing 0 for both the enter and the exit animation makes the
                                // restart happen with no visible transition.
                                mActivity.overridePendingTransition(0, 0); // No transition animation
                            }

                        }
                    },
                    App.getAppCtx().getResources().getString(R.string.txt_lang),
                    SettingsHelper.getAllSysOptions("LANG"),
                    SettingsHelper.getSavedStrItem("LANG", "en"),
                    "LANG",
                    App.getAppCtx().getResources().getString(R.string.txt_lang_warn)
                ).show();
                break;

            case "VID_QLTY":       // *** ONLY_DESCR_TXT ***
                // After the listener come the title, the options from getAllSysOptions, the
                // current selection as text, the key, and a warning string that only LANG
                // supplies. The saved int is turned into a String for the dialog: with nothing
                // saved, "1" is passed.
                new SettingDialogOptionSelect(mActivityCtx,
                    new OnSelectedListener() {
                        @Override
                        public void onSelect(String selectedKey) {
                            SettingsHelper.asyncSaveSetting("VID_QLTY", selectedKey);
                            tvDescr.setText(PrettySettingsConverter.getPrettyVidQlty(selectedKey));
                        }
                    },
                    App.getAppCtx().getResources().getString(R.string.txt_video_qlty),
                    SettingsHelper.getAllSysOptions("VID_QLTY"),
                    String.valueOf(SettingsHelper.getSavedIntItem("VID_QLTY", 1)),
                    "VID_QLTY",
                    null
                ).show();
                break;

            case "VID_ORIENT":         // *** ONLY_DESCR_TXT ***
                // Same dialog pattern as VID_QLTY. With nothing saved, the current selection
                // passed is "-1".
                new SettingDialogOptionSelect(mActivityCtx,
                    new OnSelectedListener() {
                        @Override
                        public void onSelect(String selectedKey) {
                            SettingsHelper.asyncSaveSetting("VID_ORIENT", selectedKey);
                            tvDescr.setText(PrettySettingsConverter.getPrettyVidOrient(selectedKey));
                        }
                    },
                    App.getAppCtx().getResources().getString(R.string.txt_video_orient),
                    SettingsHelper.getAllSysOptions("VID_ORIENT"),
                    String.valueOf(SettingsHelper.getSavedIntItem("VID_ORIENT", -1)),
                    "VID_ORIENT",
                    null
                ).show();
                break;

            case "CAM_EFFECTS":              // *** ONLY_DESCR_TXT ***
                    // A user who is not pro gets a promo image instead of the option dialog,
                    // handled through mOnHandlePromoDialogListener.
                    if (App.isUserPro()) {
                        new SettingDialogOptionSelect(mActivityCtx,
                            new OnSelectedListener() {
                                @Override
                                public void onSelect(String selectedKey) {
                                    SettingsHelper.asyncSaveSetting("CAM_EFFECTS", selectedKey);
                                    // The chosen key is shown unchanged, matching how fillUpViews
                                    // shows this setting's saved value.
                                    tvDescr.setText(selectedKey);
                                }
                            },
                            App.getAppCtx().getResources().getString(R.string.txt_video_efect),
                            SettingsHelper.getAllSysOptions("CAM_EFFECTS"),
                            String.valueOf(SettingsHelper.getSavedStrItem("CAM_EFFECTS", "none")),
                            "CAM_EFFECTS",
                            null
                        ).show();
                    } else {
                        new PromoDialogImg(mActivityCtx, ImgSrc.proVideoFilter, mOnHandlePromoDialogListener).show();
                    }
                break;

            case "VID_WHITE_BALANCE":      // *** ONLY_DESCR_TXT ***
                if (App.isUserPro()) {
                    new SettingDialogOptionSelect(mActivityCtx,
                        new OnSelectedListener() {
                            @Override
                            public void onSelect(String selectedKey) {
                                SettingsHelper.asyncSaveSetting("VID_WHITE_BALANCE", selectedKey);
                                // Shown unchanged as well. The dialog starts on the saved value,
                                // or on "auto" when nothing is saved.
                                tvDescr.setText(selectedKey);
                            }
                        },
                        App.getAppCtx().getResources().getString(R.string.txt_video_white),
                        SettingsHelper.getAllSysOptions("VID_WHITE_BALANCE"),
                        String.valueOf(SettingsHelper.getSavedStrItem("VID_WHITE_BALANCE", "auto")),
                        "VID_WHITE_BALANCE",
                        null
                    ).show();
                } else {
                    new PromoDialogImg(mActivityCtx, ImgSrc.proWhiteBalance, mOnHandlePromoDialogListener).show();
                }
                break;

            case "AUTOFOCUS_MODE":      // *** ONLY_DESCR_TXT ***
                if (App.isUserPro()) {
                    new SettingDialogOptionSelect(mActivityCtx,
                        new OnSelectedListener() {
                            @Override
                            public void onSelect(String selectedKey) {
                                SettingsHelper.asyncSaveSetting("AUTOFOCUS_MODE", selectedKey);
                                tvDescr.setText(selectedKey);
                            }
                        },
                        App.getAppCtx().getResources().getString(R.string.txt_video_autofocus),
                        SettingsHelper.getAllSysOptions("AUTOFOCUS_MODE"),
                        String.valueOf(SettingsHelper.getSavedStrItem("AUTOFOCUS_MODE", "auto")),
                        "AUTOFOCUS_MODE",
                        null
                    ).show();
                } else {
                    new PromoDialogImg(mActivityCtx, ImgSrc.proAutofocus, mOnHandlePromoDialogListener).show();
                }
                break;

            case "AUDIO_SRC":          // *** ONLY_DESCR_TXT ***
                // Same pattern as VID_QLTY, but with "5" as the current selection when nothing is
                // saved.
                new SettingDialogOptionSelect(mActivityCtx,
                    new OnSelectedListener() {
                        @Override
                        public void onSelect(String selectedKey) {
                            SettingsHelper.asyncSaveSetting("AUDIO_SRC", selectedKey);
                            tvDescr.setText(PrettySettingsConverter.getPrettyAudioQlty(selectedKey));
                        }
                    },
                    App.getAppCtx().getResources().getString(R.string.txt_video_audio),
                    SettingsHelper.getAllSysOptions("AUDIO_SRC"),
                    String.valueOf(SettingsHelper.getSavedIntItem("AUDIO_SRC", 5)),
                    "AUDIO_SRC",
                    null
                ).show();
                break;

            case "REC_TIME_LIMIT":        // *** ALL_TXT ***
                // The listener updates the bold selection text once a value is chosen
                if (App.isUserPro()) {
                    new SettingDialogOptionSelect(mActivityCtx,
                        new OnSelectedListener() {
                            @Override
                            public void onSelect(String selectedKey) {
                                SettingsHelper.asyncSaveSetting("REC_TIME_LIMIT", selectedKey);
                                // Writes to the bold text, the same view fillUpViews uses for this
                                // value, so a rebind shows the same thing.
                                tvBoldSelection.setText(PrettySettingsConverter.getPrettyRecTimeLimit(selectedKey));
                            }
                        },
                        App.getAppCtx().getResources().getString(R.string.txt_video_rec_time_limit),
                        SettingsHelper.getAllSysOptions("REC_TIME_LIMIT"),
                        String.valueOf(SettingsHelper.getSavedIntItem("REC_TIME_LIMIT", 2)),
                        "REC_TIME_LIMIT",
                        null
                    ).show();
                } else {
                    new PromoDialogImg(mActivityCtx, ImgSrc.proTimelimit, mOnHandlePromoDialogListener).show();
                }
                break;

            case "VID_PREFIX":        // *** ONLY_DESCR_TXT ***
                new SettingsDialogInsertTxt(mActivityCtx,
                    new OnInsertedListener() {
                        @Override
                        public void onInset(String insertedTxt) {
                            // The typed text is saved and shown exactly as it came from the
                            // dialog.
                            SettingsHelper.asyncSaveSetting("VID_PREFIX", insertedTxt);
                            tvDescr.setText(insertedTxt);
                        }
                    },
                    App.getAppCtx().getResources().getString(R.string.txt_file_sav_path),
                    SettingsHelper.getSavedStrItem("VID_PREFIX", "rec")
                ).show();
                break;

            case "SETTING_REC_MEM_LIMIT":        // *** ALL_TXT ***
                // Same as REC_TIME_LIMIT but for every user; with nothing saved the dialog starts
                // on "50".
                new SettingDialogOptionSelect(mActivityCtx,
                    new OnSelectedListener() {
                        @Override
                        public void onSelect(String selectedKey) {
                            SettingsHelper.asyncSaveSetting("SETTING_REC_MEM_LIMIT", selectedKey);
                            tvBoldSelection.setText(PrettySettingsConverter.getPrettyRecMemLimit(selectedKey));
                        }
                    },
                    App.getAppCtx().getResources().getString(R.string.txt_video_rec_mem_limit),
                    SettingsHelper.getAllSysOptions("SETTING_REC_MEM_LIMIT"),
                    String.valueOf(SettingsHelper.getSavedIntItem("SETTING_REC_MEM_LIMIT", 50)),
                    "SETTING_REC_MEM_LIMIT",
                    null
                ).show();
                break;
        }
    }

    /*** WHEN ITEM SWITCHED ***/

    private void handleOnSwitchItem(SettingsObj item, boolean isChecked, CompoundButton switchCompat) {
        // Called from onCheckedChanged only after the touch, binding and position checks pass.
        // Each switch key stores its state as the string flag from getStrFlagFromBool, and keys
        // without a case store nothing.
        switch (item.getSysKey()) {
            case "BACK_SRTC":        // *** SWITCH ***
                SettingsHelper.asyncSaveSetting("BACK_SRTC", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "FRONT_SRTC":       // *** SWITCH ***
                SettingsHelper.asyncSaveSetting("FRONT_SRTC", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "VIBRATE":          // *** SWITCH NO TEXT ***
                SettingsHelper.asyncSaveSetting("VIBRATE", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "BEEP":             // *** SWITCH NO TEXT ***
                SettingsHelper.asyncSaveSetting("BEEP", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "CHECK_BATERY":     // *** SWITCH ***
                SettingsHelper.asyncSaveSetting("CHECK_BATERY", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "REC_COMPLETE_NOTIFIC": // *** SWITCH ***
                SettingsHelper.asyncSaveSetting("REC_COMPLETE_NOTIFIC", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "FLASH":     // *** SWITCH ***
                SettingsHelper.asyncSaveSetting("FLASH", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "HAS_AUTOSTABILIZATION":     // *** SWITCH NO TEXT ***
                SettingsHelper.asyncSaveSetting("HAS_AUTOSTABILIZATION", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "SETTING_REC_REPEAT":    // *** SWITCH ***
                SettingsHelper.asyncSaveSetting("SETTING_REC_REPEAT", DataFormatConverter.getStrFlagFromBool(isChecked));
                break;

            case "UPLD_CLOUD":       // *** SWITCH ***
                // The warning appears only when the switch is turned on after the row has been
                // bound once and a listener exists. Confirming hands off to onConnectGDrive and
                // stores nothing here. Cancelling turns the switch off, which fires
                // onCheckedChanged again with false and ends in the else branch below.
                if(isDriveSwitchAlreadyInitialized && isChecked && mOnConnectDriveListener != null) {
                    GenericViews.createSimpleDialog(
                            mActivityCtx,
                            App.getAppCtx().getResources().getString(R.string.txt_warn),
                            App.getAppCtx().getResources().getString(R.string.txt_backup_upload_warn),
                            true,
                            new SimpleDialogPopUpListener() {
                                @Override
                                public void onConfirmButtonClick() {
                                    mOnConnectDriveListener.onConnectGDrive();
                                }

                                @Override
                                public void onCancelButtonClick() {
                                    switchCompat.setChecked(false);
                                }
                            }
                    );
                }
                else {
                    // Stores the off flag whatever isChecked is, so turning the switch on before
                    // the first bind, or with no listener, is saved as off.
                    SettingsHelper.asyncSaveSetting("UPLD_CLOUD", DataFormatConverter.getStrFlagFromBool(false));
                }

                break;
        }
    }
}
