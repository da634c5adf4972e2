/*
 * Shows a purchase prompt whose positive button displays the price from the "VIP_BUY_PRICE" extra.
 * The close image finishes without setting a result; the positive button sets result -1, which is
 * Activity.RESULT_OK, before finishing, so the caller sees it in onActivityResult.
 */
package com.pelrolor.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.pelrolor.lock.R;
import com.pelrolor.lock.ztui.RecyclingImageView;

public class VipBuyActivity extends BaseLockActivity implements View.OnClickListener {
    private RecyclingImageView closeButton;
    private Button positiveButton;
    private String priceText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set; feature 1 removes the title
        // bar.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_buy);
        Intent intent = getIntent();
        if (intent != null) {
            this.priceText = intent.getStringExtra("VIP_BUY_PRICE");
        }
        saveLockSettings();
    }

    /**
     * Finds both views and makes this activity their click listener; a view missing from the
     * layout is simply skipped.
     */
    private void saveLockSettings() {
        this.closeButton = (RecyclingImageView) findViewById(R.id.img_close);
        this.positiveButton = (Button) findViewById(R.id.btn_positive);
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(this);
        }
        if (this.positiveButton != null) {
            this.positiveButton.setOnClickListener(this);
        }
        if (this.positiveButton != null) {
            this.positiveButton.setText(this.priceText);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_close:
                finish();
                return;
            case R.id.btn_positive:
                setResult(-1);
                finish();
                return;
            default:
                return;
        }
    }
}
