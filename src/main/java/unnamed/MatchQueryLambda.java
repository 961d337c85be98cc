/*
 * Binds a KMatchListViewModel, a query and a request id into a one-argument callback that passes
 * them, with the received Exception, to one of four static view-model helpers.
 */
package unnamed;

import com.cynoza.qkyz.presentation.KMatchListViewModel;

public final class MatchQueryLambda implements Function1Callback {
    public final int id;
    public final KMatchListViewModel viewModel;
    public final KMatchListViewModel.MatchQuery query;
    public final long requestId;

    public MatchQueryLambda(KMatchListViewModel kMatchListViewModel, KMatchListViewModel.MatchQuery matchQuery, long requestId, int id) {
        this.id = id;
        this.viewModel = kMatchListViewModel;
        this.query = matchQuery;
        this.requestId = requestId;
    }

    @Override
    public final Object invoke(Object obj) {
        int id = this.id;
        long requestId = this.requestId;
        KMatchListViewModel.MatchQuery matchQuery = this.query;
        KMatchListViewModel kMatchListViewModel = this.viewModel;
        // The cast happens before the switch, so every id needs an Exception or null argument.
        Exception exc = (Exception) obj;
        // Ids 0, 1 and 2 pick the full silent refresh, load-more and silent-refresh helpers; any
        // other id calls the loadMatches helper.
        switch (id) {
            case 0:
                return KMatchListViewModel.silentRefreshAllMatches$lambda$22(kMatchListViewModel, matchQuery, requestId, exc);
            case 1:
                return KMatchListViewModel.loadMoreDisplayMatches$lambda$20(kMatchListViewModel, matchQuery, requestId, exc);
            case 2:
                return KMatchListViewModel.silentRefresh$lambda$6(kMatchListViewModel, matchQuery, requestId, exc);
            default:
                return KMatchListViewModel.loadMatches$lambda$3(kMatchListViewModel, matchQuery, requestId, exc);
        }
    }
}
