/*
 * Zero-argument function bound to one mine-page fragment. Its int picks which of nineteen static
 * fragment lambdas invoke runs with that fragment, and the lambda's result is returned unchanged.
 */
package unnamed;

import com.cynoza.qkyz.screen.mine.KMinePageFragment;

public final class MineFragmentSupplier implements ZeroArgFunction {
    /**
     * Fixed in the constructor. Values 0 to 17 select a listed case; any other value runs the
     * default lambda.
     */
    public final int kind;
    public final KMinePageFragment fragment;

    @Override // unnamed.ZeroArgFunction
    public final Object invoke() {
        // Kinds are not in lambda-number order, so editing a case here changes what an existing
        // kind value does.
        switch (this.kind) {
            case 0: return KMinePageFragment.initView$lambda$8$lambda$7(this.fragment);
            case 1: return KMinePageFragment.initView$lambda$19(this.fragment);
            case 2: return KMinePageFragment.initView$lambda$21(this.fragment);
            case 3: return KMinePageFragment.initView$lambda$22(this.fragment);
            case 4: return KMinePageFragment.initView$lambda$23(this.fragment);
            case 5: return KMinePageFragment.initView$lambda$24(this.fragment);
            case 6: return KMinePageFragment.initView$lambda$11$lambda$10(this.fragment);
            case 7: return KMinePageFragment.initView$lambda$25(this.fragment);
            case 8: return KMinePageFragment.initView$lambda$26(this.fragment);
            case 9: return KMinePageFragment.initView$lambda$27(this.fragment);
            case 10: return KMinePageFragment.initView$lambda$28(this.fragment);
            case 11: return KMinePageFragment.initView$lambda$29(this.fragment);
            case 12: return KMinePageFragment.initView$lambda$30(this.fragment);
            case 13: return KMinePageFragment.initView$lambda$6(this.fragment);
            case 14: return KMinePageFragment.initView$lambda$8(this.fragment);
            case 15: return KMinePageFragment.initView$lambda$6$lambda$5(this.fragment);
            case 16: return KMinePageFragment.initView$lambda$11(this.fragment);
            case 17: return KMinePageFragment.confirmLogout$lambda$32(this.fragment);
            default: return KMinePageFragment.initView$lambda$4$lambda$3(this.fragment);
        }
    }

    /**
     * Argument order is the fragment first, then the kind.
     */
    public MineFragmentSupplier(KMinePageFragment kMinePageFragment, int kind) {
        this.kind = kind;
        this.fragment = kMinePageFragment;
    }
}
