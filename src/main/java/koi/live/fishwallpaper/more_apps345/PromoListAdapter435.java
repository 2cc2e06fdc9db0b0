/*
 * ArrayAdapter that binds each PromoItem435 into one grid cell: it reuses or inflates the given
 * layout, loads the image with Glide, fills name and description, and makes a tap open the item's
 * play string as an ACTION_VIEW intent. Each bind also calls the listener's promoShown, once per
 * getView call, which the grid may make more than once for the same position.
 */
package koi.live.fishwallpaper.more_apps345;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

import koi.live.fishwallpaper.R;
import koi.live.fishwallpaper.listener435.MyListener435;

/**
 * Shows each PromoItem435 as a grid cell: icon, name and description. Tapping a cell opens its
 * store link.
 */
public class PromoListAdapter435 extends ArrayAdapter<PromoItem435> {

    private final int resource;
    private final MyListener435 listener;

    public PromoListAdapter435(Context context, int resource, List<PromoItem435> items, MyListener435 listener) {
        super(context, resource, items);
        this.resource = resource;
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; otherwise the layout is inflated without attaching
        // it, because the grid adds the returned view itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        final PromoItem435 item = getItem(position);
        Glide.with(getContext()).load(item.getImage()).into((ImageView) view.findViewById(R.id.promo_image));
        ((TextView) view.findViewById(R.id.promo_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.promo_description)).setText(item.getDescription());
        // A new click listener is set on every bind, so a recycled cell opens the link of the item
        // it now shows, not of its earlier one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getPlay())));
            }
        });
        listener.promoShown();
        return view;
    }
}
