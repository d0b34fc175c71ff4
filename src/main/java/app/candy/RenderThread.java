package app.candy;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/**
 * Updates and draws the board on its own thread until running is set false.
 */
public class RenderThread extends Thread {

    public SurfaceHolder holder;
    public volatile boolean running = false;
    public long lastFrameTime;

    public RenderThread(SurfaceHolder surfaceHolder) {
        this.holder = surfaceHolder;
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        while (running) {
            long currentTimeMillis = System.currentTimeMillis();
            // Update and redraw at most once every 25 ms
            if (currentTimeMillis - lastFrameTime > 25) {
                // The timestamp moves even if the canvas cannot be locked, so a failed lock waits
                // a full frame.
                lastFrameTime = currentTimeMillis;
                synchronized (holder) {
                    Canvas lockCanvas = this.holder.lockCanvas(null);
                    // No canvas means no update either, so the game state pauses.
                    if (lockCanvas != null) {
                        GameBoard.update();
                        GameBoard.draw(lockCanvas);
                        try {
                            holder.unlockCanvasAndPost(lockCanvas);
                            sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
