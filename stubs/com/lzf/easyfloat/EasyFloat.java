/*
 * Replacement for the EasyFloat library (outside code not served by Maven Central): a small
 * working version of the builder HTShilingManager uses. show() inflates the layout, hands it to
 * OnInvokeView, and adds it to the activity window's decor view at the gravity and offset, tagged
 * so that it can be found again. With dragging on, the float follows the finger and, with
 * SidePattern.RESULT_HORIZONTAL, snaps to the nearer left or right side when the finger lifts; a
 * touch that did not move is a click on the view under the finger.
 */
package com.lzf.easyfloat;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnInvokeView;

public class EasyFloat {

    private static final String TAG = "EasyFloat";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;
        private int layoutId;
        private OnInvokeView invokeView;
        private boolean dragEnable;
        private String tag;
        private SidePattern sidePattern;
        private int gravity;
        private int offsetX;
        private int offsetY;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        /**
         * The offset moves the float from the gravity's position: x to the right, y downwards (so
         * HTShilingManager's negative offsets at the bottom stack its icons upwards).
         */
        public Builder setGravity(int gravity, int offsetX, int offsetY) {
            this.gravity = gravity;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            return this;
        }

        public void show() {
            final boolean drag = dragEnable;
            // The float's own frame takes every touch while dragging is on, so that a drag that
            // starts on a button inside still moves the float.
            FrameLayout floatView = new FrameLayout(activity) {
                @Override
                public boolean onInterceptTouchEvent(MotionEvent event) {
                    return drag;
                }
            };
            View content = LayoutInflater.from(activity).inflate(layoutId, floatView, false);
            invokeView.invoke(content);
            floatView.addView(content);
            floatView.setTag(tag);
            if (drag) {
                floatView.setOnTouchListener(new DragListener(sidePattern));
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                params.rightMargin = -offsetX;
            } else {
                params.leftMargin = offsetX;
            }
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                params.bottomMargin = -offsetY;
            } else {
                params.topMargin = offsetY;
            }
            ((FrameLayout) activity.getWindow().getDecorView()).addView(floatView, params);
            Log.d(TAG, "show " + tag);
        }
    }

    private static class DragListener implements View.OnTouchListener {
        private final SidePattern sidePattern;
        private float downRawX;
        private float downRawY;
        private float startTranslationX;
        private float startTranslationY;
        private boolean moved;

        DragListener(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startTranslationX = view.getTranslationX();
                    startTranslationY = view.getTranslationY();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (moved || Math.hypot(dx, dy) > slop) {
                        moved = true;
                        view.setTranslationX(startTranslationX + dx);
                        view.setTranslationY(startTranslationY + dy);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!moved) {
                        View target = clickableAt(view, event.getX(), event.getY());
                        (target != null ? target : view).performClick();
                    } else if (sidePattern == SidePattern.RESULT_HORIZONTAL) {
                        View parent = (View) view.getParent();
                        float center = view.getLeft() + view.getTranslationX() + view.getWidth() / 2f;
                        if (center < parent.getWidth() / 2f) {
                            view.setTranslationX(-view.getLeft());
                        } else {
                            view.setTranslationX(parent.getWidth() - view.getRight());
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }

        /**
         * The deepest clickable view at (x, y), given in the view's own coordinates, or null.
         */
        private static View clickableAt(View view, float x, float y) {
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    View child = group.getChildAt(i);
                    float childX = x - child.getLeft() - child.getTranslationX();
                    float childY = y - child.getTop() - child.getTranslationY();
                    if (child.getVisibility() == View.VISIBLE
                            && childX >= 0 && childY >= 0 && childX < child.getWidth() && childY < child.getHeight()) {
                        View hit = clickableAt(child, childX, childY);
                        if (hit != null) {
                            return hit;
                        }
                    }
                }
            }
            return view.isClickable() ? view : null;
        }
    }
}
