/*
 * A 3x3 touch grid that records the cells a finger passes over, in order, and draws them as
 * highlighted circles joined by a line. onTouchEvent drives the flow: a down event resets and
 * starts a gesture, move events add cells through hitCell and addCell, and an up event hands a
 * copy of the sequence to onPatternDetected. pattern and drawLookup are kept in step, so each cell
 * is added at most once per gesture. The caller colors the result with setDisplayMode, and the
 * pattern stays on screen until the next touch or resetPattern.
 */
package com.telvinia.yeba.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 九宫格手势密码: 手指依次划过的点组成密码, 划完后交给OnPatternListener
 */
public class LockPatternView extends View {

    private static final int SIZE = 3;

    /**
     * 九宫格中的一个点
     */
    public static class Cell {
        /**
         * One shared instance per grid position, created once, so of() never allocates and equal
         * positions are the same object.
         */
        private static final Cell[][] CELLS = new Cell[SIZE][SIZE];

        static {
            for (int i = 0; i < SIZE; i++) {
                for (int j = 0; j < SIZE; j++) {
                    CELLS[i][j] = new Cell(i, j);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /**
         * row and column must be 0 to 2; any other value throws ArrayIndexOutOfBoundsException.
         */
        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }

    /**
     * 显示状态: 正确, 绘制中, 错误
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    /**
     * Called from onTouchEvent in this order: onPatternCleared, onPatternStart, onPatternCellAdded
     * for each cell, then onPatternDetected on release.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(ArrayList<Cell> pattern);

        void onPatternDetected(ArrayList<Cell> pattern);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * The gesture in drawing order, at most nine cells because drawLookup blocks repeats.
     */
    private final ArrayList<Cell> pattern = new ArrayList<>(SIZE * SIZE);
    /**
     * drawLookup[row][column] is true for cells already in pattern. hitCell uses it to skip those
     * cells, and onDraw uses it to highlight them.
     */
    private final boolean[][] drawLookup = new boolean[SIZE][SIZE];

    private OnPatternListener onPatternListener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inProgress;
    private boolean tactileFeedbackEnabled = true;
    /**
     * Last touch position, or -1 when no finger is down. While a gesture is in progress, onDraw
     * extends the line to this point.
     */
    private float touchX = -1;
    private float touchY = -1;
    private float cellWidth;
    private float cellHeight;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(3);
        dotPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(8);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    /**
     * Only changes the color of cells already drawn; it does not clear the pattern.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * 清除已画的手势
     */
    public void resetPattern() {
        pattern.clear();
        clearDrawLookup();
        // The color returns to the normal state along with the cleared cells.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * 界面销毁时调用: 不再回调, 清除手势
     */
    public void destroy() {
        // Unlike resetPattern, this leaves displayMode unchanged and does not redraw.
        onPatternListener = null;
        inProgress = false;
        pattern.clear();
        clearDrawLookup();
    }

    private void clearDrawLookup() {
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                drawLookup[i][j] = false;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square using the smaller side. If one side measured 0, the larger side is used
        // instead.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Grid cell size inside the padding. For a 300 x 300 view with no padding, each cell is
        // 100 x 100.
        cellWidth = (w - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
        cellHeight = (h - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerXForColumn(int column) {
        // In that 300 px grid, column 1 is centered at 0 + 100 + 50 = 150.
        return getPaddingLeft() + column * cellWidth + cellWidth / 2f;
    }

    private float centerYForRow(int row) {
        return getPaddingTop() + row * cellHeight + cellHeight / 2f;
    }

    /**
     * 触摸点落在某个点的圆内时返回该点
     */
    private Cell hitCell(float x, float y) {
        // The hit radius matches the drawn circle radius, 35 px for 100 px cells, so touches
        // between circles select nothing.
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float dx = x - centerXForColumn(column);
                float dy = y - centerYForRow(row);
                // Used cells are skipped, so dragging back over one does not add it twice.
                if (dx * dx + dy * dy <= radius * radius && !drawLookup[row][column]) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // 两点之间跨过的中间点一并加入
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // A cell counts as skipped only when neither distance is 1. (0,0) to (2,2) adds (1,1)
            // and (0,0) to (0,2) adds (0,1), while (0,0) to (2,1) adds nothing.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
                int middleRow = last.getRow() + dRow / 2;
                int middleColumn = last.getColumn() + dColumn / 2;
                // Both distances being even means the midpoint lies exactly on a grid cell. A
                // middle cell that is already used is not added again.
                if ((dRow % 2 == 0) && (dColumn % 2 == 0) && !drawLookup[middleRow][middleColumn]) {
                    appendCell(Cell.of(middleRow, middleColumn));
                }
            }
        }
        appendCell(cell);
    }

    /**
     * Each added cell marks drawLookup, vibrates if enabled and notifies the listener.
     */
    private void appendCell(Cell cell) {
        drawLookup[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // FLAG_IGNORE_VIEW_SETTING makes the feedback run even when haptic feedback is turned
            // off on this view itself.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                    HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
        }
        if (onPatternListener != null) {
            // The listener receives the live list, which later cells will change;
            // onPatternDetected gets a copy instead.
            onPatternListener.onPatternCellAdded(pattern);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view returns false, so the touch events go elsewhere.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch always discards the previous pattern, even one left on screen in the
                // Wrong color.
                resetPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                Cell cell = hitCell(x, y);
                inProgress = true;
                // Animate draws in the normal color until the caller sets another mode.
                displayMode = DisplayMode.Animate;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                if (cell != null) {
                    addCell(cell);
                }
                touchX = x;
                touchY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Move events after a cancel are ignored because inProgress is false.
                if (inProgress) {
                    Cell hit = hitCell(x, y);
                    if (hit != null) {
                        addCell(hit);
                    }
                    touchX = x;
                    touchY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    inProgress = false;
                    // Clearing the touch point stops onDraw from drawing the trailing line to the
                    // finger.
                    touchX = -1;
                    touchY = -1;
                    // A touch that never hit a cell produces no onPatternDetected call.
                    if (!pattern.isEmpty() && onPatternListener != null) {
                        onPatternListener.onPatternDetected(new ArrayList<>(pattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends the gesture and clears the cells without reporting a pattern.
                inProgress = false;
                resetPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private int currentColor() {
        // Correct and Animate both draw white; only Wrong changes the color.
        return displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = currentColor();
        float radius = Math.min(cellWidth, cellHeight) * 0.35f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                float cx = centerXForColumn(column);
                float cy = centerYForRow(row);
                boolean selected = drawLookup[row][column];
                // Unused cells are outlined in gray. Used cells get the mode color and a filled
                // dot one third of the circle radius.
                circlePaint.setColor(selected ? color : Color.GRAY);
                canvas.drawCircle(cx, cy, radius, circlePaint);
                if (selected) {
                    dotPaint.setColor(color);
                    canvas.drawCircle(cx, cy, radius / 3f, dotPaint);
                }
            }
        }
        if (!pattern.isEmpty()) {
            // The path is rebuilt on every frame from the cell centers, in pattern order.
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                float cx = centerXForColumn(cell.getColumn());
                float cy = centerYForRow(cell.getRow());
                if (i == 0) {
                    path.moveTo(cx, cy);
                } else {
                    path.lineTo(cx, cy);
                }
            }
            // The touchX >= 0 check also keeps the line away from the -1 placeholder after
            // release.
            if (inProgress && touchX >= 0) {
                path.lineTo(touchX, touchY);
            }
            pathPaint.setColor(color);
            canvas.drawPath(path, pathPaint);
        }
    }
}
