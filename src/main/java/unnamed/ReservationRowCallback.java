/*
 * Adapts the two KMyReservationActivity row-binding lambdas to ObjectFunction, capturing the
 * activity and one ReservationRow.
 */
package unnamed;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.screen.mine.KMyReservationActivity;
import com.dorvetor.qyty.data.ReservationRow;

public final class ReservationRowCallback implements ObjectFunction {
    public final int kind;
    public final KMyReservationActivity activity;
    public final ReservationRow row;

    /**
     * Activity-first order sets kind 0 and row-first sets kind 1. Each lambda takes its captures
     * in that same order.
     */
    public ReservationRowCallback(KMyReservationActivity kMyReservationActivity, ReservationRow reservationRow) {
        this.kind = 0;
        this.activity = kMyReservationActivity;
        this.row = reservationRow;
    }

    public ReservationRowCallback(ReservationRow reservationRow, KMyReservationActivity kMyReservationActivity) {
        this.kind = 1;
        this.row = reservationRow;
        this.activity = kMyReservationActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 expects a TextView and any other kind a ConstraintLayout. Another argument type
        // fails the cast.
        switch (this.kind) {
            case 0:
                return KMyReservationActivity.bindReservationRow$lambda$11$lambda$9(this.activity, this.row, (TextView) obj);
            default:
                return KMyReservationActivity.bindReservationRow$lambda$11$lambda$10(this.row, this.activity, (ConstraintLayout) obj);
        }
    }
}
