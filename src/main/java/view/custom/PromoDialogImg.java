/*
 * Shows a promo image in a dialog without a title, loading it from imgSrc with Picasso. A tap on
 * the image reports the product id pro_app_1 to the listener, when one is set, and then closes the
 * dialog.
 */
package view.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.calrator.backgroundrecorder.R;
import com.squareup.picasso.Picasso;

import logic.listeners.OnHandlePromoDialogListener;

public class PromoDialogImg extends Dialog {
    private Context mCtx;
    private String imgSrc;
    private OnHandlePromoDialogListener onHandlePromoDialogListener;

    public PromoDialogImg(@NonNull Context ctx, String imgSrc, OnHandlePromoDialogListener onHandlePromoDialogListener) {
        super(ctx);
        this.mCtx = ctx;
        this.imgSrc = imgSrc;
        this.onHandlePromoDialogListener = onHandlePromoDialogListener;
    }

    private void setupViews() {
        ImageView iv = findViewById(R.id.iv);

        // The square's side is 70% of the device width in pixels, read from system metrics; for
        // example, a width of 1080 gives 756.
        int size = Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100;

        iv.getLayoutParams().height = size;
        iv.getLayoutParams().width = size;

        // fit() scales the image to the view's measured size, which the layout params above fix;
        // the error icon shows if loading fails.
        Picasso.with(mCtx)
                .load(imgSrc)
                .error(R.mipmap.ic_prev_video)
                .fit()
                .into(iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHandlePromoDialogListener != null) {
                    onHandlePromoDialogListener.onBuyItem("pro_app_1");
                }
                PromoDialogImg.this.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, because window features cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_promo_img);
        setupViews();
    }
}
