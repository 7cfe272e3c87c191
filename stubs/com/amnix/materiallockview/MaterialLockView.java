/*
 * Stand-in for com.amnix.materiallockview.MaterialLockView of the amnix MaterialLockView
 * library, which no registry serves: a 3x3 grid of dots; a finger drawn across it collects the
 * cells it passes, in order, and on lifting reports them with their pattern string (each cell's
 * number 1-9, row by row). Only the members the app calls.
 */
package com.amnix.materiallockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialLockView extends View {

    private final List<Cell> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener onPatternListener;

    public MaterialLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.parseColor("#1E88E5"));
        linePaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                if (onPatternListener != null) {
                    onPatternListener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                addCellAt(event.getX(), event.getY());
                if (onPatternListener != null && !pattern.isEmpty()) {
                    onPatternListener.onPatternDetected(new ArrayList<>(pattern), patternToString());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addCellAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        int column = (int) (x / cellWidth);
        int row = (int) (y / cellHeight);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        // only the inner half of a cell counts, so a diagonal stroke does not catch its neighbours
        float dx = x - (column + 0.5f) * cellWidth;
        float dy = y - (row + 0.5f) * cellHeight;
        if (Math.abs(dx) > cellWidth / 4 || Math.abs(dy) > cellHeight / 4) {
            return;
        }
        Cell cell = new Cell(row, column);
        if (!pattern.contains(cell)) {
            pattern.add(cell);
            invalidate();
        }
    }

    private String patternToString() {
        StringBuilder builder = new StringBuilder();
        for (Cell cell : pattern) {
            builder.append(cell.row * 3 + cell.column + 1);
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) / 8;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(pattern.contains(new Cell(row, column))
                        ? Color.parseColor("#1E88E5") : Color.parseColor("#90A4AE"));
                canvas.drawCircle((column + 0.5f) * cellWidth, (row + 0.5f) * cellHeight, radius, dotPaint);
            }
        }
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine((from.column + 0.5f) * cellWidth, (from.row + 0.5f) * cellHeight,
                    (to.column + 0.5f) * cellWidth, (to.row + 0.5f) * cellHeight, linePaint);
        }
    }

    public static class Cell {

        private final int row;
        private final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            return row * 3 + column;
        }
    }

    public static class OnPatternListener {

        public void onPatternStart() {
        }

        public void onPatternDetected(List<Cell> pattern, String simplePattern) {
        }
    }
}
