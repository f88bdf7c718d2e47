/*
 * Renders each category as a button with a rounded, black-outlined background filled with the
 * category's own colour, all sharing one click listener. The Category object is stored as the
 * button's tag so the listener can tell which category was tapped.
 */
package in.prirono.hotelblutooth.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import in.prirono.hotelblutooth.FirstActivity;
import in.prirono.hotelblutooth.R;
import in.prirono.hotelblutooth.api.Category;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private FirstActivity con;
    private List<Category> header;
    private View.OnClickListener categoryclick;
    public CategoryAdapter(FirstActivity con, List<Category> header, View.OnClickListener categoryclick) {
        this.con = con;
        this.header=header;
        this.categoryclick=categoryclick;
    }

    @Override
    public int getCount() {
        return header.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater= con.getLayoutInflater();
        // Inflated fresh on each call; convertView is not reused.
        convertView=inflater.inflate(R.layout.categoryview,null);
        GradientDrawable gd=new GradientDrawable();
        // GradientDrawable takes the radius and stroke width in pixels, not dp.
        gd.setCornerRadius(5);
        gd.setStroke(1, Color.BLACK);
        Button btn=convertView.findViewById(R.id.btn_login_number);
        Category category=header.get(position);
        btn.setText(category.getCat_name());
        btn.setOnClickListener(categoryclick);
        btn.setTag(category);
        // Color.parseColor accepts strings such as "#RRGGBB" or a known colour name. A malformed
        // or null colour throws, and the row is not drawn.
        gd.setColor(Color.parseColor(category.getColor()));
        btn.setBackgroundDrawable(gd);
        return convertView;
    }
}
