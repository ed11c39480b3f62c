package valrarix._syvavo.market;

import android.view.View;

/**
 * Starts a purchase, then dismisses and removes the upsell dialog so that onCreateDialog rebuilds it
 * for the next team. Every shown use is inside the upsell dialog, and dismissDialog throws if that
 * dialog was never shown.
 */
final class TeamPickerActivity$PurchaseClickListener implements View.OnClickListener {
    private TeamPickerActivity activity = null;
    private String productId = "";

    public TeamPickerActivity$PurchaseClickListener(TeamPickerActivity activity, String productId) {
            this.activity = activity;
            this.productId = productId;
    }

    @Override
    public final void onClick(View arg0) {
            this.activity.purchaseTeam(this.productId);
            this.activity.dismissDialog(TeamPickerActivity.DIALOG_UPSELL);
            this.activity.removeDialog(TeamPickerActivity.DIALOG_UPSELL);
    }
}
