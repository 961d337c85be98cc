/*
 * Adapts two KDatabaseViewModel match-fetch lambdas that add parameters to a UrlRequest to
 * ObjectFunction.
 */
package unnamed;

import com.drake.net.request.UrlRequest;
import com.cynoza.qkyz.presentation.KDatabaseViewModel$fetchBbTeamMatches$3;
import com.cynoza.qkyz.presentation.KDatabaseViewModel$fetchTeamMatches$3;

public final class TeamMatchesCallback implements ObjectFunction {
    public final int kind;
    public final Integer nullableArg;
    public final int firstArg;
    public final int secondArg;

    /**
     * The last argument, not the first, is the kind. Kind 0 routes to the fetchBbTeamMatches
     * lambda and any other kind to addMatchParams of fetchTeamMatches, and nullableArg may be
     * null.
     */
    public TeamMatchesCallback(int i, Integer num, int i2, int i3) {
        this.kind = i3;
        this.nullableArg = num;
        this.firstArg = i;
        this.secondArg = i2;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                return KDatabaseViewModel$fetchBbTeamMatches$3.invokeSuspend$lambda$0(this.nullableArg, this.firstArg, this.secondArg, (UrlRequest) obj);
            default:
                return KDatabaseViewModel$fetchTeamMatches$3.addMatchParams(this.nullableArg, this.firstArg, this.secondArg, (UrlRequest) obj);
        }
    }
}
