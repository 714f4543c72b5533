/*
 * Shows a dialog with a title and a text field prefilled with the current value of a setting. Its
 * only button, btn_cancel, passes the field's text to onInset on the listener, when one is set,
 * and then closes the dialog.
 */
package view.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrator.backgroundrecorder.R;

import logic.listeners.OnInsertedListener;

public class SettingsDialogInsertTxt extends Dialog {
    private TextView tvTitle;
    private EditText etInserted;
    private Button btnCancel;

    private OnInsertedListener mOnInsertedListener;
    private String mSettingName;
    private String mSysSelectedItem;
    private Context mActivityCtx;

    public SettingsDialogInsertTxt(Context activityCtx, OnInsertedListener onInsertedListener, String settingName, String sysItemName) {
        super(activityCtx);
        this.mActivityCtx = activityCtx;
        this.mOnInsertedListener = onInsertedListener;
        this.mSettingName = settingName;
        this.mSysSelectedItem = sysItemName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_settings_insert);
        setupViews();
        // loadSettings relies on the views that setupViews has just looked up.
        loadSettings();
    }

    private void loadSettings() {
        tvTitle.setText(mSettingName);
        // Prefills the field with the current value; a null value leaves the field empty.
        etInserted.setText(mSysSelectedItem);
    }

    private void setupViews() {
        tvTitle = findViewById(R.id.tv_title_settings);
        etInserted = findViewById(R.id.et_data);

        btnCancel = findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the button is tapped, so it is whatever the user left in
                // the field, possibly empty.
                if (mOnInsertedListener != null) {
                    mOnInsertedListener.onInset(etInserted.getText().toString());
                }
                SettingsDialogInsertTxt.this.dismiss();
            }
        });
    }
}
