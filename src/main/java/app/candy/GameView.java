/*
 * A SurfaceView that runs a RenderThread while its surface exists and turns touches into a
 * selection of two orthogonally adjacent cells, held in GameBoard's static fields. Each
 * surfaceCreated starts a new thread, and surfaceDestroyed stops it and joins it. A press picks
 * the first cell and a drag picks a neighbour as the second. A release on a valid pair sets
 * GameBoard.state to 1 and stateTimer to 16.
 */
package app.candy;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class GameView extends SurfaceView implements SurfaceHolder.Callback {

    public RenderThread renderThread;

    public GameView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        SurfaceHolder holder = getHolder();
        renderThread = new RenderThread(holder);
        renderThread.running = true;
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // running is volatile, so the render loop sees this and ends. The join is retried after
        // every interrupt, so the thread has stopped drawing before this method returns.
        renderThread.running = false;
        boolean retry = true;
        while (retry) {
            try {
                renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        GameBoard.touchX = (int) motionEvent.getX();
        GameBoard.touchY = (int) motionEvent.getY();
        // The selection only changes while state is 0 or below. Otherwise only touchX and touchY
        // are updated.
        if (GameBoard.state <= 0) {
            // The board is 7 x 7 cells
            if (new Rect(GameBoard.boardOffsetX, GameBoard.boardOffsetY, GameBoard.boardOffsetX + 7 * GameBoard.cellSize, GameBoard.boardOffsetY + GameBoard.cellSize * 7).contains(GameBoard.touchX, GameBoard.touchY)) {
                int action = motionEvent.getAction();
                if (action != MotionEvent.ACTION_DOWN) {
                    if (action != MotionEvent.ACTION_UP) {
                        if (action == MotionEvent.ACTION_MOVE) {
                            // Integer division maps a pixel to a cell. With offset (20, 40) and
                            // cellSize 100, a touch at (250, 190) gives col 2, row 1.
                            int col = (GameBoard.touchX - GameBoard.boardOffsetX) / GameBoard.cellSize;
                            int row = (GameBoard.touchY - GameBoard.boardOffsetY) / GameBoard.cellSize;
                            // The second cell is kept only if it differs from the first by exactly
                            // one on one axis and zero on the other. Starting from (3, 3), moving
                            // to (4, 3) keeps it and moving to (4, 4) clears it.
                            if ((Math.abs(col - GameBoard.firstCol) != 1 || row - GameBoard.firstRow != 0) && (Math.abs(row - GameBoard.firstRow) != 1 || col - GameBoard.firstCol != 0)) {
                                GameBoard.secondRow = -1;
                                GameBoard.secondCol = -1;
                            } else {
                                GameBoard.secondCol = col;
                                GameBoard.secondRow = row;
                            }
                        }
                        // Actions other than down, up and move also return here and leave the
                        // selection unchanged.
                        return true;
                    } else if (GameBoard.isInBoard(GameBoard.firstCol, GameBoard.firstRow) && GameBoard.isInBoard(GameBoard.secondCol, GameBoard.secondRow) && ((Math.abs(GameBoard.secondCol - GameBoard.firstCol) == 1 && GameBoard.secondRow - GameBoard.firstRow == 0) || (Math.abs(GameBoard.secondRow - GameBoard.firstRow) == 1 && GameBoard.secondCol - GameBoard.firstCol == 0))) {
                        GameBoard.state = 1;
                        GameBoard.stateTimer = 16;
                        return true;
                    } else {
                        GameBoard.secondRow = -1;
                        GameBoard.firstRow = -1;
                        GameBoard.secondCol = -1;
                    }
                } else {
                    int col = (GameBoard.touchX - GameBoard.boardOffsetX) / GameBoard.cellSize;
                    int row = (GameBoard.touchY - GameBoard.boardOffsetY) / GameBoard.cellSize;
                    // Pressing the already selected cell again deselects it, and firstCol is
                    // cleared after the branches.
                    if (col == GameBoard.firstCol && row == GameBoard.firstRow) {
                        GameBoard.firstRow = -1;
                    } else {
                        GameBoard.firstCol = col;
                        GameBoard.firstRow = row;
                        return true;
                    }
                }
            } else {
                GameBoard.secondRow = -1;
                GameBoard.firstRow = -1;
                GameBoard.secondCol = -1;
            }
            GameBoard.firstCol = -1;
        }
        return true;
    }
}
