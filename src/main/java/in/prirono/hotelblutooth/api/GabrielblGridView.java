/*
 * A GridView that, while expanded, measures itself to the full height of all its rows instead of a
 * scrollable window, which lets it sit inside another scrolling container. Calling
 * setExpanded(false) falls back to the normal GridView measurement.
 */
package in.prirono.hotelblutooth.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class GabrielblGridView extends GridView {

    /**
     * Starts true, so every new instance expands until setExpanded(false) is called.
     */
    boolean expanded=true;

    public GabrielblGridView(Context context)

    {

        super(context);

    }

    public GabrielblGridView(Context context, AttributeSet attrs)

    {

        super(context, attrs);

    }

    public boolean isExpanded()

    {

        return expanded;

    }

    @Override

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)

    {
        if (isExpanded())

        {

            // Calculate entire height by providing a very large height hint.

            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,

                    MeasureSpec.AT_MOST);

            super.onMeasure(widthMeasureSpec, expandSpec);

            // Writing the measured height into the layout params keeps later layout passes at the
            // full height instead of the parent's bound.
            ViewGroup.LayoutParams params = getLayoutParams();

            params.height = getMeasuredHeight();

        }

        else

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setExpanded(boolean expanded)

    {

        this.expanded = expanded;

    }

    public GabrielblGridView(Context context, AttributeSet attrs, int defStyle)

    {

        super(context, attrs, defStyle);

    }

}
