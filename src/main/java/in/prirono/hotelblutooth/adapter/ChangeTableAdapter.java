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
import in.prirono.hotelblutooth.api.Table;
import in.prirono.hotelblutooth.api.TableGroups;

import java.util.List;

/**
 * Every table button gets the same fill, the colour of the selected group, rather than a colour of
 * its own.
 */
public class ChangeTableAdapter extends BaseAdapter{
    private FirstActivity con;
    private List<Table> list;
    private View.OnClickListener tableclick;
    /**
     * Supplies the fill colour for every button. It is passed in here, whereas CoverAdapter reads
     * FirstActivity.selectedtype directly.
     */
    private TableGroups selectedtype;
    public ChangeTableAdapter(FirstActivity con,TableGroups selectedtype, List<Table> list, View.OnClickListener tableclick) {
        this.con = con;
        this.list = list;
        this.tableclick = tableclick;
        this.selectedtype=selectedtype;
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
        // Reuses the login button layout; a new view is inflated on each call.
        convertView=inflater.inflate(R.layout.loginview,null);
        Button btn=convertView.findViewById(R.id.btn_login_number);
        GradientDrawable gd=new GradientDrawable();
        gd.setCornerRadius(5);
        gd.setStroke(2, Color.BLACK);
        Table table=list.get(position);
        btn.setText(table.getTableno());
        btn.setOnClickListener(tableclick);
        // Parsed again for every row, so an unparseable group colour throws on each row drawn.
        gd.setColor(Color.parseColor(selectedtype.getTablecolor()));
        btn.setTextColor(Color.BLACK);
        btn.setBackgroundDrawable(gd);
        // The Table is stored as the tag so the shared tableclick listener can tell which table
        // was pressed.
        btn.setTag(table);
        return convertView;
    }
}
