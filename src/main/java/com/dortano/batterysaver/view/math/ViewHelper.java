/*
 * Wraps a root view and a current view that the chained setters act on. Each setter checks the
 * current view's type, does nothing when the type doesn't match or the view is null, and returns
 * this so calls can be chained. selectChild points this same helper at a child found by id, while
 * getChild returns a new helper for that child. Id lookups go through a cache kept by each helper.
 */
package com.dortano.batterysaver.view.math;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * Helper for finding and setting properties of views, which can be any type of android view, including viewgroups.
 */
public class ViewHelper {

    private final SparseArray<View> viewCache = new SparseArray<>();
    private Activity activity;
    private View rootView;
    private View currentView;
    private static WeakHashMap<Dialog, Void> dialogs = new WeakHashMap<>();

    public ViewHelper() {
    }

    public ViewHelper(View object) {
        this();
        this.rootView = this.currentView = object;
    }

    public ViewHelper gone() {
        return setVisibility(View.GONE);
    }

    public ViewHelper invisible() {
        return setVisibility(View.INVISIBLE);
    }

    public ViewHelper visible() {
        return setVisibility(View.VISIBLE);
    }

    public ViewHelper setVisibility(int visibility) {
        if (currentView != null) {
            // Skips the call when the visibility already matches.
            if (currentView.getVisibility() != visibility)
                currentView.setVisibility(visibility);
        }
        return this;
    }

    public ViewHelper setText(int resourceId) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setText(resourceId);
        }
        return this;
    }

    public ViewHelper setText(CharSequence value) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setText(value);
        }
        return this;
    }

    public ViewHelper setTextColor(int color) {
        if (currentView instanceof TextView) {
            ((TextView) currentView).setTextColor(color);
        }
        return this;
    }

    public ViewHelper setChecked(boolean value) {
        if (currentView instanceof Checkable) {
            ((Checkable) currentView).setChecked(value);
        }
        return this;
    }

    public ViewHelper setImageResource(int resourceId) {
        if (currentView instanceof ImageView) {
            ImageView imageView = (ImageView) currentView;
            // Resource id 0 clears the image with a null bitmap instead of loading a resource.
            if (resourceId == 0) {
                imageView.setImageBitmap(null);
            } else {
                imageView.setImageResource(resourceId);
            }
        }
        return this;
    }

    /**
     * Uses activity first, then the root view's context, and returns null when neither is set.
     */
    public Context getContext() {
        if (activity != null)
            return activity;
        else if (rootView != null)
            return rootView.getContext();
        return null;
    }

    public ViewHelper setImageDrawable(Drawable drawable) {
        if (currentView instanceof ImageView) {
            ImageView imageView = (ImageView) currentView;
            imageView.setImageDrawable(drawable);
        }
        return this;
    }

    /**
     * Cached views are returned without searching again. A null stored for a failed lookup reads
     * the same as an absent entry, so missing ids are searched again on every call. The cast to T
     * is unchecked, so a wrong T fails at the caller's assignment.
     */
    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view != null)
            return (T) view;
        if (rootView != null)
            view = rootView.findViewById(id);
        else if (activity != null)
            view = activity.findViewById(id);
        viewCache.put(id, view);
        return (T) view;

    }

    /**
     * The returned helper is a new object with its own empty cache, and this helper's current view
     * does not change.
     */
    public ViewHelper getChild(int id) {
        View child = findView(id);
        return wrap(child);
    }

    private ViewHelper wrap(View view) {
        return new ViewHelper(view);
    }

    /**
     * With an id that isn't found, the current view becomes null and later setters on this helper
     * do nothing.
     */
    public ViewHelper selectChild(int id) {
        return setCurrentView(findView(id));
    }

    public ViewHelper setOnClickListener(View.OnClickListener listener) {
        if (currentView != null) {
            currentView.setOnClickListener(listener);
        }
        return this;
    }

    public ViewHelper setOnLongClickListener(View.OnLongClickListener listener) {
        if (currentView != null) {
            currentView.setOnLongClickListener(listener);
        }
        return this;
    }

    public ViewHelper setEnabled(boolean enabled) {
        if (currentView != null) {
            currentView.setEnabled(enabled);
        }
        return this;
    }

    public ViewHelper removeAllViews() {
        if (currentView instanceof ViewGroup) {
            ((ViewGroup) currentView).removeAllViews();
        }
        return this;
    }

    public ViewHelper addView(View view) {
        if (currentView instanceof ViewGroup) {
            ((ViewGroup) currentView).addView(view);
        }
        return this;
    }

    public View getRootView() {
        return rootView;
    }
    /**
     * Unchecked cast: it throws ClassCastException when the current view isn't a TextView; the
     * same holds for the two getters below.
     */
    public TextView getTextView() {
       return (TextView) currentView;
    }

    public ViewGroup getViewGroup() {
        return (ViewGroup) currentView;
    }

    public CheckBox getCheckBox() {
        return (CheckBox) currentView;
    }

    public ViewHelper setCurrentView(View currentView) {
        this.currentView = currentView;
        return this;
    }

    public View getCurrentView() {
        return currentView;
    }
}
