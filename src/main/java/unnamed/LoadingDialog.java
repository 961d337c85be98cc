/*
 * Shows a Lottie loading animation in a small, transparent, square dialog. onCreateView removes
 * the title and inflates the layout, onViewCreated binds the animation view and starts it, and
 * onStart sizes and dims the window once the dialog exists. onDismiss and onDestroyView both stop
 * the animation, and onDestroyView also clears lottieView so later start or stop calls do nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import com.cynoza.qkyz.R;

import com.airbnb.lottie.LottieAnimationView;

public final class LoadingDialog extends DialogFragment {
    public LottieAnimationView lottieView;

    public LoadingDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // requestWindowFeature must run before the dialog gets its content view, so it is done
            // here rather than in onStart.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_loading, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        stopLoadAnim();
        // With the view gone, a null reference turns later startLoadAnim or stopLoadAnim calls
        // into no-ops.
        lottieView = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        stopLoadAnim();
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                    // Removes the default window background and its padding so only the inflated
                    // layout shows over the dimmed screen.
                    window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                window.getDecorView().setPadding(0, 0, 0, 0);

                WindowManager.LayoutParams params = window.getAttributes();
                    // square dialog sized relative to the screen width
                    double loadSizeFactor = 0.3;
                    // Example: a 1080-pixel-wide screen gives (int)(1080 × 0.3) = 324, so the
                    // dialog is 324 × 324 pixels.
                    int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * loadSizeFactor);
                int dialogHeight = dialogWidth;
                
                    params.width = dialogWidth;
                    params.height = dialogHeight;
                window.setAttributes(params);
                    float dimAmount = 0.2f;
                    window.setDimAmount(dimAmount);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottieView);
        startLoadAnim();
    }

    public final void startLoadAnim() {
        // Cancels any running animation before the asset is set again and played from the start.
        stopLoadAnim();
        LottieAnimationView animationView = lottieView;
        if (animationView != null) {
            // Lottie loads this name from the app's assets.
            animationView.setAnimation("loading.json");
            animationView.playAnimation();
        }
    }

    public final void stopLoadAnim() {
        LottieAnimationView animationView = lottieView;
        if (animationView != null) {
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
        }
    }
}
