/*
 * Factory helpers for panel animations built on nineoldandroids. The factory methods only create
 * an Animator and leave starting it to the caller or to start(). playTogether instead starts its
 * set and returns a wrapper that can still take an end listener. The height animations rewrite
 * layout params on every frame, while the others animate view properties.
 */
package com.teltedor.measure.crypto;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 面板收起/展开、高度和透明度动画（nineoldandroids）。
 */
public class CollapseAnimator {

    /** 面板向下移出自身高度（translationY → height） */
    public static Animator collapse(View view) {
        // The target is the height at call time, so a view that is not laid out yet (height 0)
        // does not move.
        return ObjectAnimator.ofFloat(view, "translationY", view.getHeight());
    }

    /** 面板移回原位（translationY → 0） */
    public static Animator expand(View view) {
        return ObjectAnimator.ofFloat(view, "translationY", 0f);
    }

    /** 淡出（alpha → 0） */
    public static Animator createFadeAnimator(View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f);
    }

    /** 高度从 fromHeight 变到 toHeight */
    public static ValueAnimator createCollapse(final View view, int fromHeight, int toHeight) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Needs existing layout params, so the view must already have a parent; each frame
                // sets the height and re-applies the params, which requests a new layout.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        return animator;
    }

    /** 高度从 0 展开到 height */
    public static Animator createExpandAnimator(View view, int height) {
        // Example: a height of 300 animates the view from 0 up to 300.
        return createCollapse(view, 0, height);
    }

    /** 高度从当前收缩到 0 */
    public static Animator createShrinkAnimator(View view) {
        return createCollapse(view, view.getHeight(), 0);
    }

    public static void start(Animator animator) {
        animator.start();
    }

    /** 同时播放并立即开始 */
    public static AnimationGroup playTogether(Animator first, Animator second) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(first, second);
        // Started before the wrapper is returned, so a listener added through setEndListener sees
        // the end only if it is added before the set finishes.
        set.start();
        return new AnimationGroup(set);
    }

    public static class AnimationGroup {
        private final AnimatorSet set;

        AnimationGroup(AnimatorSet set) {
            this.set = set;
        }

        public void setEndListener(AnimationEndListener listener) {
            set.addListener(listener);
        }
    }

    /** 只关心动画结束的监听 */
    public abstract static class AnimationEndListener extends AnimatorListenerAdapter {
    }

    /** 补间动画监听，按需覆盖 */
    public abstract static class AnimListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
