/*
 * Loops while running. Once more than GameBoard.DELTA_TIME ms have passed since the last frame, it
 * updates GameBoard and draws it onto the holder's canvas.
 */
package app.candy;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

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
            long now = System.currentTimeMillis();
            // Update and redraw at most once every 25 ms
            if (now - lastFrameTime > GameBoard.DELTA_TIME) {
                // The time is recorded before locking, so a null canvas still counts as a frame,
                // and the game is neither updated nor drawn for it.
                lastFrameTime = now;
                synchronized (holder) {
                    Canvas canvas = holder.lockCanvas(null);
                    if (canvas != null) {
                        GameBoard.update();
                        GameBoard.draw(canvas);
                        try {
                            holder.unlockCanvasAndPost(canvas);
                            // Pauses briefly after each posted frame. An interrupt here is only
                            // printed, and the loop carries on.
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
