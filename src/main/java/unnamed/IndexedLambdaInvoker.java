/*
 * Packs eighteen one-argument callbacks into a single Function1. kind picks which static lambda
 * body runs, and index is the int that body captured, passed as its first argument ahead of the
 * request. Kinds 0 to 4 and 8 to 12 expect a UrlRequest, 5 to 7 a Coil ImageRequest, and 13 upward
 * a BodyRequest. Any kind outside 0 to 16 falls to the last case. The argument is cast without a
 * check, so a kind paired with the wrong request type throws ClassCastException when invoked.
 */
package unnamed;

import coil3.request.ImageRequest;
import coil3.request.ImageRequests_androidKt;

import com.drake.net.request.BodyRequest;
import com.drake.net.request.UrlRequest;
import com.cynoza.qkyz.presentation.KChatRoomViewModel$fetchHistory$2;
import com.cynoza.qkyz.presentation.KDatabaseViewModel$fetchBbSeasons$2;
import com.cynoza.qkyz.presentation.KDatabaseViewModel$fetchBbTeamOverview$3;
import com.cynoza.qkyz.presentation.KDatabaseViewModel$fetchSeasons$2;
import com.cynoza.qkyz.presentation.KLiveNoticeTargetResolver$resolveActiveLiveId$detail$1;
import com.cynoza.qkyz.presentation.KLiveNoticeTargetResolver$resolveFromAnchorLives$lives$1;
import com.cynoza.qkyz.presentation.KLiveViewModel$fetchLiveBannerList$2;
import com.cynoza.qkyz.presentation.KLiveViewModel$refreshLiveNotice$2;
import com.cynoza.qkyz.presentation.KLiveViewModel$requestFollowAction$2;
import com.cynoza.qkyz.presentation.KMineViewModel$changeUserFollow$2;
import com.cynoza.qkyz.presentation.KMineViewModel$followAnchor$1;
import com.cynoza.qkyz.presentation.KMineViewModel$unfollowAnchor$1;
import com.cynoza.qkyz.presentation.KMineViewModel$upAvatar$1;

public final class IndexedLambdaInvoker implements kotlin.jvm.functions.Function1 {
    /**
     * The captured int, passed unchanged as the first argument of the chosen body.
     */
    public final int index;
    public final int kind;

    /**
     * Argument order is index, then kind.
     */
    public IndexedLambdaInvoker(int index, int kind) {
        this.kind = kind;
        this.index = index;
    }

    /**
     * Returns the body's result as is. For example, new IndexedLambdaInvoker(7, 10).invoke(req)
     * calls KLiveViewModel$fetchLiveBannerList$2.applyLimit(7, req).
     */
    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        int index = this.index;
        switch (kind) {
            case 0:
                return KChatRoomViewModel$fetchHistory$2.invokeSuspend$lambda$0(index, (UrlRequest) obj);
            case 1:
                return KDatabaseViewModel$fetchBbSeasons$2.addCompetitionIdParam(index, (UrlRequest) obj);
            case 2:
                return KDatabaseViewModel$fetchBbTeamOverview$3.invokeSuspend$lambda$1$lambda$0(index, (UrlRequest) obj);
            case 3:
                return KDatabaseViewModel$fetchBbTeamOverview$3.invokeSuspend$lambda$9$lambda$8(index, (UrlRequest) obj);
            case 4:
                return KDatabaseViewModel$fetchSeasons$2.addCompetitionIdParam(index, (UrlRequest) obj);
            case 5:
                // Kinds 5 to 7 are the only ones taking an ImageRequest, and each goes to a
                // different ImageRequests_androidKt helper.
                return ImageRequests_androidKt.b(index, (ImageRequest) obj);
            case 6:
                return ImageRequests_androidKt.a(index, (ImageRequest) obj);
            case 7:
                return ImageRequests_androidKt.c(index, (ImageRequest) obj);
            case 8:
                return KLiveNoticeTargetResolver$resolveActiveLiveId$detail$1.applyIdParam(index, (UrlRequest) obj);
            case 9:
                return KLiveNoticeTargetResolver$resolveFromAnchorLives$lives$1.applyUidParam(index, (UrlRequest) obj);
            case 10:
                return KLiveViewModel$fetchLiveBannerList$2.applyLimit(index, (UrlRequest) obj);
            case 11:
                return KLiveViewModel$fetchLiveBannerList$2.invokeSuspend$lambda$7(index, (UrlRequest) obj);
            case 12:
                return KLiveViewModel$refreshLiveNotice$2.putIdParam(index, (UrlRequest) obj);
            case 13:
                return KLiveViewModel$requestFollowAction$2.invokeSuspend$lambda$0(index, (BodyRequest) obj);
            case 14:
                return KMineViewModel$changeUserFollow$2.addTouidParam(index, (BodyRequest) obj);
            case 15:
                return KMineViewModel$followAnchor$1.addAnchorParam(index, (BodyRequest) obj);
            case 16:
                return KMineViewModel$unfollowAnchor$1.addAnchorUidParam(index, (BodyRequest) obj);
            // Kind 17 and every value not matched above, negative ones included, end up here with
            // a BodyRequest cast.
            default:
                return KMineViewModel$upAvatar$1.applyIdParam(index, (BodyRequest) obj);
        }
    }
}
