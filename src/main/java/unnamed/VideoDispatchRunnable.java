/*
 * Captures a dispatcher, a count and an elapsed time so that run() can later pass them to one of
 * two static EventDispatcher methods.
 */
package unnamed;

import androidx.media3.exoplayer.video.VideoRendererEventListener;

public final class VideoDispatchRunnable implements Runnable {
    public final int id;
    public final VideoRendererEventListener.EventDispatcher dispatcher;
    public final long elapsed;
    public final int count;

    /**
     * Parameter order alone separates the constructors: int before long gives id 0, which runs c,
     * and long before int (below) gives id 1, which runs g.
     */
    public VideoDispatchRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, int count, long elapsed) {
        this.id = 0;
        this.dispatcher = eventDispatcher;
        this.elapsed = elapsed;
        this.count = count;
    }

    @Override
    public final void run() {
        int id = this.id;
        int count = this.count;
        long elapsed = this.elapsed;
        VideoRendererEventListener.EventDispatcher eventDispatcher = this.dispatcher;
        // Both branches pass count before elapsed, whichever constructor was used.
        switch (id) {
            case 0:
                VideoRendererEventListener.EventDispatcher.c(eventDispatcher, count, elapsed);
                break;
            default:
                VideoRendererEventListener.EventDispatcher.g(eventDispatcher, count, elapsed);
                break;
        }
    }

    public VideoDispatchRunnable(VideoRendererEventListener.EventDispatcher eventDispatcher, long elapsed, int count) {
        this.id = 1;
        this.dispatcher = eventDispatcher;
        this.elapsed = elapsed;
        this.count = count;
    }
}
