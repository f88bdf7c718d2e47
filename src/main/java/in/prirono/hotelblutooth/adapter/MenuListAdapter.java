/*
 * Backs a list from two parallel arrays: each position shows mTitle[i] as text and mIcon[i] as a
 * drawable resource. The count comes from mTitle alone, so mIcon must be at least as long, or
 * drawing a row throws ArrayIndexOutOfBoundsException.
 */
package in.prirono.hotelblutooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.prirono.hotelblutooth.R;

public class MenuListAdapter extends BaseAdapter {
    // Declare Variables
    Context context;
    LayoutInflater inflater;
    String[] mTitle;
    Integer[] mIcon;
    public MenuListAdapter(Context context, String[] title, Integer[] icon) {
        this.context = context;
        this.mTitle = title;
        this.mIcon = icon;
    }


    @Override
    public int getCount() {
        return mTitle.length;
    }

    @Override
    public Object getItem(int position) {
        // Unlike the other adapters here, it returns the title and uses the position as the id.
        return mTitle[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView title;
        ImageView icon;


        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with parent and attachToRoot false, so the XML layout params are applied while
        // the list still adds the view itself. convertView is not reused.
        View itemView = inflater.inflate(R.layout.drawer_list_item, parent, false);

            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);

        title.setText(mTitle[position]);

        // Each mIcon value is used as a drawable resource id; a null entry throws on unboxing.
        icon.setImageResource(mIcon[position]);


        return itemView;
    }


}
