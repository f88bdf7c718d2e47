/*
 * Offers a list of cover strings as buttons in the login button layout, each filled with the
 * colour of the table group held in FirstActivity.selectedtype. The string itself is put in the
 * button's tag so the shared click listener can read the chosen cover.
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

import java.util.List;

public class CoverAdapter extends BaseAdapter {
    private FirstActivity con;
    private List<String> list;
    private View.OnClickListener coverclick;
    public CoverAdapter(FirstActivity con, List<String> list, View.OnClickListener coverclick) {
        this.con = con;
        this.list = list;
        this.coverclick = coverclick;
    }

    @Override
    public int getCount() {
        return list.size();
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
        convertView=inflater.inflate(R.layout.loginview,null);
        Button btn=convertView.findViewById(R.id.btn_login_number);
        GradientDrawable gd=new GradientDrawable();
        gd.setCornerRadius(5);
        gd.setStroke(2, Color.BLACK);
        String cover=list.get(position);
        btn.setText(cover);
        btn.setOnClickListener(coverclick);
        // Reads the static FirstActivity.selectedtype each time a row is drawn, so it must be set
        // before the list is shown. Rows drawn after it changes use the new colour.
        gd.setColor(Color.parseColor(FirstActivity.selectedtype.getTablecolor()));
        btn.setTextColor(Color.BLACK);
        btn.setBackgroundDrawable(gd);
        // The tag holds the same string shown as the button text.
        btn.setTag(cover);
        return convertView;
    }
}
