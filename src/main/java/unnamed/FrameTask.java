package unnamed;

import com.dorvetor.qyty.ui.event.view.WeatherParticleView;

/** The weather view's frame tick: redraws, and posts the next frame while it can animate. */
public final class FrameTask implements Runnable {
    private final WeatherParticleView view;

    public FrameTask(WeatherParticleView view) { this.view = view; }

    @Override public void run() {
        view.framePosted = false;
        view.invalidate();
        if (view.canAnimate()) view.postFrame();
    }
}
