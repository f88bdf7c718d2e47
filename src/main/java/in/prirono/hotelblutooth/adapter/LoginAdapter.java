/*
 * Lays out a list of names as buttons in a single background colour, all wired to one click
 * listener. A new button view is inflated for every position, and convertView is not reused.
 * Unlike the other button adapters here, no tag is set, so the listener has only the button itself
 * to tell which name was pressed.
 */
package in.prirono.hotelblutooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import in.prirono.hotelblutooth.R;

import java.util.List;

public class LoginAdapter extends BaseAdapter {

    private final List<String> names;
    private Context context;
    private final View.OnClickListener click;
    private Integer buttonbackgroundcolr;
    public LoginAdapter(Context mcontext, List<String> prgmNameList,
                        View.OnClickListener click,Integer buttonbackgroundcolr) {
        this.context = mcontext;
        this.names = prgmNameList;
        this.click=click;
        this.buttonbackgroundcolr=buttonbackgroundcolr;
    }
    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Fetched from the context on each call, so the context must be able to supply a layout
        // inflater, as an Activity does.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View grid = inflater.inflate(R.layout.loginview, null);
        Button btn = (Button) grid.findViewById(R.id.btn_login_number);

        btn.setOnClickListener(click);
        btn.setText(names.get(position));
        // setBackgroundColor swaps the layout's background for a flat colour. A null Integer
        // throws on unboxing.
        btn.setBackgroundColor(buttonbackgroundcolr);
        return grid;
    }

}
