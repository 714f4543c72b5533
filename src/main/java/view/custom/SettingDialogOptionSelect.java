/*
 * Shows a titled list of options for one setting in a dialog, with an optional warning line and a
 * cancel button. SettingDialogAdapter renders mListItems together with the current system value
 * and the type. Picking an option passes its title to the caller's listener, when one is set, and
 * closes the dialog.
 */
package view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import java.util.List;

import logic.adapters.SettingDialogAdapter;
import logic.listeners.OnSelectedListener;

public class SettingDialogOptionSelect extends Dialog {
    private TextView tvTitle;
    private TextView tvWarn;
    private RecyclerView rvItems;
    private Button btnCancel;

    private OnSelectedListener mOnSelectedListener;
    private String mSettingName;
    private List<String> mListItems;
    private String mSysSelectedItem;
    private String mType;
    private String mWorning;

    public SettingDialogOptionSelect(Context ctx, OnSelectedListener onSelectedListener, String settingName,
                                     List<String> listItems, String sysItemName, String type, String warning) {
        super(ctx);
        this.mOnSelectedListener = onSelectedListener;
        this.mSettingName = settingName;
        this.mWorning = warning;
        this.mListItems = listItems;
        this.mSysSelectedItem = sysItemName;
        this.mType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Lists of more than ten options get the extended layout; mListItems must be non-null,
        // because its size is read here, before the null check in loadSettings.
        if (mListItems.size() > 10)
            setContentView(R.layout.dialog_setting_options_extended);

        else
            setContentView(R.layout.dialog_setting_options);

        // setupViews fills the view fields that loadSettings then uses, so the two calls must stay
        // in this order.
        setupViews();
        loadSettings();
    }

    private void loadSettings() {
        tvTitle.setText(mSettingName);

        // A null warning hides the line with GONE so it takes no space; any non-null text, even an
        // empty one, shows the line.
        if (mWorning != null) {
            tvWarn.setVisibility(View.VISIBLE);
            tvWarn.setText(mWorning);
        } else {
            tvWarn.setVisibility(View.GONE);
        }

        // With a null or empty list no adapter is attached, so only the title, the warning and the
        // cancel button appear.
        if (mListItems == null || mListItems.size() <= 0) return;

        WrapLayoutManager layoutManager = new WrapLayoutManager(1, LinearLayoutManager.VERTICAL);
        SettingDialogAdapter theAdapter = new SettingDialogAdapter(new OnSelectedListener() {
            @Override
            public void onSelect(String title) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelect(title);
                }
                // Closes after every selection, including when no outer listener was given.
                SettingDialogOptionSelect.this.dismiss();
            }
        }, mListItems, mSysSelectedItem, mType);

        rvItems.setAdapter(theAdapter);
        rvItems.setLayoutManager(layoutManager);
        rvItems.setHasFixedSize(true);
    }

    private void setupViews() {
        tvTitle = findViewById(R.id.tv_title_settings);
        tvWarn = findViewById(R.id.tv_warn);
        rvItems = findViewById(R.id.rv_settings);
        btnCancel = findViewById(R.id.btn_cancel_settings);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingDialogOptionSelect.this.dismiss();
            }
        });
    }
}
