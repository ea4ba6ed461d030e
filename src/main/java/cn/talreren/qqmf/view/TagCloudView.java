/*
 * Shows one rounded, bordered TextView per tag, placed left to right in rows that wrap within the
 * padded width. setTags replaces the children. onMeasure and onLayout walk the children with the
 * same wrapping rule: the first measures them and totals the height, the second places them by
 * their measured sizes. The two must stay identical, or the tags would overflow or leave gaps. A
 * tap reports the tag's index.
 */
package cn.talreren.qqmf.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays out one TextView per tag in rows that wrap at
 * the view's width. A tap on a tag reports its position in the array given to setTags. Nothing
 * shows a trailing text, so position -1 is never reported.
 */
public class TagCloudView extends ViewGroup {
    private OnTagClickListener onTagClickListener;
    /**
     * 10 dp, used both between tags in a row and between rows.
     */
    private int spacing;

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (10 * getResources().getDisplayMetrics().density);
    }

    public void setTags(String[] tags) {
        // Earlier tags are removed, so repeated calls do not stack.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < tags.length; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(tags[i]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(Color.parseColor("#666666"));
            textView.setSingleLine(true);
            textView.setPadding((int) (12 * density), (int) (5 * density), (int) (12 * density), (int) (5 * density));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(15 * density);
            // The border is the density cast to int pixels; for example, density 1.5 gives 1 px.
            background.setStroke((int) density, Color.parseColor("#dddddd"));
            textView.setBackground(background);
            // Each listener captures its own index, so a tap reports that tag's position in the
            // array.
            final int position = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(position);
                    }
                }
            });
            addView(textView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A tag may be at most the padded width, and its height is unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), MeasureSpec.UNSPECIFIED);
            // A tag wraps only when it is not first in its row, so a wide tag sits alone instead
            // of leaving an empty row. For example, with maxWidth 300 and spacing 10, tags of 120,
            // 120 and 80 px reach x 130 and then 260. The third needs 340 > 300, so it starts a
            // new row below.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // x includes the gap after each tag, so the wrap test also counts the gap before the
            // next one.
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // No spacing is added after the last row, and with no children the height is only the
        // padding.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize respects an EXACTLY or AT_MOST height from the parent.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The width comes from the final bounds. The walk below repeats onMeasure's steps but does
        // not measure again.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }
}
