package com.valmetor.birdfly.bfworldlandscapewalls.zoomablePager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * A ViewPager that turns the two pages in view while a swipe scrolls. Adapters record each page's
 * object with setObjectForPosition, so the pager can find the page's view.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {RotateUp, CubeOut}

    private static final float ROT_MAX = 15.0f;

    private TransitionEffect mEffect;
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    public View findViewFromObject(int position) {
        Object o = mObjs.get(position);
        if (o == null || getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (getAdapter().isViewFromObject(v, o)) {
                return v;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        // How far the coming page still has to turn; at rest both pages stand straight.
        float rest = offset > 0 ? 1 - offset : 0;
        if (mEffect == TransitionEffect.RotateUp) {
            // Both pages swing about their top centre, so their lower edges sweep up and aside.
            turn(left, -ROT_MAX * offset);
            turn(right, ROT_MAX * rest);
        } else if (mEffect == TransitionEffect.CubeOut) {
            // The pages are the outside faces of a cube turning about its vertical edge.
            turnY(left, 1, 90 * offset);
            turnY(right, 0, -90 * rest);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }

    private void turn(View v, float degrees) {
        if (v != null) {
            v.setPivotX(v.getMeasuredWidth() * 0.5f);
            v.setPivotY(0);
            v.setRotation(degrees);
        }
    }

    private void turnY(View v, float pivotX, float degrees) {
        if (v != null) {
            v.setPivotX(v.getMeasuredWidth() * pivotX);
            v.setPivotY(v.getMeasuredHeight() * 0.5f);
            v.setRotationY(degrees);
        }
    }
}
