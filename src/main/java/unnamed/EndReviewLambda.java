/*
 * Sends a one-argument callback to one of the review dialog's static handlers, chosen by a fixed
 * index set at construction. Each branch casts the incoming object to the type its handler takes
 * and passes the stored dialog along with it. The handlers fall into four groups: summary (0–2, 16
 * and the default), form (3–9), star rendering (10–13) and success (14–15).
 */
package unnamed;

import android.widget.TextView;

import com.cynoza.qkyz.screen.live.KLiveEndReviewDialog;

import java.util.List;

public final class EndReviewLambda implements ArgumentCallback {
    public final int index;
    public final KLiveEndReviewDialog dialog;

    public EndReviewLambda(KLiveEndReviewDialog dialog, int i) {
        this.index = i;
        this.dialog = dialog;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.index;
        KLiveEndReviewDialog dialog = this.dialog;
        // The caller must match the argument type to the index, or the cast throws
        // ClassCastException. Indices 0–2, 7–9 and 14–15 take a TextView. Indices 3–4, 10–13, 16
        // and the default take an Integer. Indices 5–6 take a List. For example, index 5 with an
        // Integer argument fails at the cast before the handler is reached.
        switch (i) {
            case 0:
                return KLiveEndReviewDialog.bindSummary$lambda$8$lambda$5(dialog, (TextView) obj);
            case 1:
                return KLiveEndReviewDialog.bindSummary$lambda$8$lambda$6(dialog, (TextView) obj);
            case 2:
                return KLiveEndReviewDialog.bindSummary$lambda$8$lambda$7(dialog, (TextView) obj);
            // Indices 3 to 9 all route to form-binding handlers. They expect Integer for 3–4, List
            // for 5–6 and TextView for 7–9.
            case 3:
                return KLiveEndReviewDialog.bindForm$lambda$22$lambda$10(dialog, (Integer) obj);
            case 4:
                return KLiveEndReviewDialog.bindForm$lambda$22$lambda$11(dialog, (Integer) obj);
            case 5:
                return KLiveEndReviewDialog.bindForm$lambda$22$lambda$14(dialog, (List) obj);
            case 6:
                return KLiveEndReviewDialog.bindForm$lambda$22$lambda$17(dialog, (List) obj);
            case 7:
                return KLiveEndReviewDialog.bindForm$lambda$22$lambda$19(dialog, (TextView) obj);
            case 8:
                return KLiveEndReviewDialog.bindForm$lambda$22$lambda$20(dialog, (TextView) obj);
            case 9:
                return KLiveEndReviewDialog.bindForm$lambda$22$lambda$21(dialog, (TextView) obj);
            // Indices 10 to 13 each send an Integer to a separate star-rendering handler.
            case 10:
                return KLiveEndReviewDialog.renderAllStars$lambda$30$lambda$26(dialog, (Integer) obj);
            case 11:
                return KLiveEndReviewDialog.renderAllStars$lambda$30$lambda$27(dialog, (Integer) obj);
            case 12:
                return KLiveEndReviewDialog.renderAllStars$lambda$30$lambda$28(dialog, (Integer) obj);
            case 13:
                return KLiveEndReviewDialog.renderAllStars$lambda$30$lambda$29(dialog, (Integer) obj);
            case 14:
                return KLiveEndReviewDialog.bindSuccess$lambda$25$lambda$23(dialog, (TextView) obj);
            case 15:
                return KLiveEndReviewDialog.bindSuccess$lambda$25$lambda$24(dialog, (TextView) obj);
            case 16:
                return KLiveEndReviewDialog.bindSummary$lambda$8$lambda$3(dialog, (Integer) obj);
            // Index 17 and every other unmatched value, including negatives, land here and expect
            // an Integer.
            default:
                return KLiveEndReviewDialog.bindSummary$lambda$8$lambda$4(dialog, (Integer) obj);
        }
    }
}
