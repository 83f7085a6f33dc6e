/*
 * Feeds a list of sport types into a list view, one row per sport, showing its name, count, an
 * image loaded through ImageCacher and an arrow icon. setSportsList replaces the rows and tells
 * the host fragment whether the list is empty. getView binds each row through a ViewHolder kept in
 * the row's tag. Tapping a row's ripple view hands the sport stored in that view's tag to
 * VelderioController. When the config's sport type icon color mode is on, the icon background is
 * tinted with a color chosen by sport id.
 */
package com.renbevia.velderioModule.adapters.types;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevia.velderioModule.R;
import com.renbevia.velderioModule.controllers.DataController;
import com.renbevia.velderioModule.controllers.VelderioController;
import com.renbevia.velderioModule.controllers.ViewController;
import com.renbevia.velderioModule.controllers.containers.IconsTypeEnum;
import com.renbevia.velderioModule.entities.LanguageTypes;
import com.renbevia.velderioModule.entities.SportsTypes;
import com.renbevia.velderioModule.fragments.type.SportsTypeFragment;
import com.renbevia.velderioModule.utils.IconsUtils;
import com.renbevia.velderioModule.utils.ImageCacher;

import java.util.ArrayList;
import java.util.List;

public class SportsTypeAdapter extends ArrayAdapter<SportsTypes> {
    /**
     * Rows come only from this list, because getCount and getItem read it instead of the
     * ArrayAdapter's own storage; setSportsList is the way to fill it.
     */
    private List<SportsTypes> sportsList = new ArrayList<>();

    private LayoutInflater mInflater;
    /**
     * One listener is shared by all rows. It learns which sport was tapped only from the tag that
     * getView puts on the ripple view.
     */
    private View.OnClickListener mOnRippleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VelderioController.getInstance().selectFromSportList((SportsTypes) v.getTag());
        }
    };

    private SportsTypeFragment mHostFragment;

    public SportsTypeAdapter(Fragment fragment) {
        super(fragment.getContext(), R.layout.type_layout);

        // The host is looked up from ViewController, not taken from the fragment argument, and it
        // may be null, which setSportsList checks.
        mHostFragment = ViewController.getViewController().getSportTypeFragment();

        // The inflater comes from the application context rather than the fragment's context.
        mInflater = (LayoutInflater) getContext().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return sportsList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they change whenever the list is replaced.
        return position;
    }

    @Override
    public SportsTypes getItem(int position) {
        return sportsList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder as its tag; only a newly inflated row gets
        // one.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.types_sports_item, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        SportsTypes currentSport = getItem(position);

        holder.title.setText(currentSport.getName());
        holder.counter.setText(currentSport.getCount());

        // The tag is reset on every bind, because a recycled row would otherwise keep the previous
        // sport and report the wrong one on tap.
        holder.rippleTextView.setTag(currentSport);
        holder.rippleTextView.setOnClickListener(mOnRippleClickListener);

        ImageCacher.loadImage(getContext(), currentSport.getAlias(), R.drawable.empty_flag,
                R.drawable.empty_flag, holder.icon, DataController.getInstance().getNetworkConstants(),
                "PICASSO_SPORTS");
        // The flag is read for each row. With it off, the icon background stays as the layout
        // defines it.
        if (DataController.getInstance().appConfig.getMain().isSportTypeIconsColorModeEnabled()) {
            setBackgroundColorOfIcon(getContext(),holder.icon,currentSport.getId());
        }
        return convertView;
    }

    private void setBackgroundColorOfIcon(Context context,ImageView ivIcon, String sportTypeId) {
        // mutate gives this view its own drawable state, so changing the color does not spread to
        // other icons that share the same background resource. The icon must have a background, or
        // this call throws.
        Drawable background = ivIcon.getBackground().mutate();

        // This is the fallback for any id not listed below: id "7" keeps text_dark, while "29"
        // gets the handball color.
        @ColorInt int color = getColorFromRes(context,R.color.text_dark);
        switch (sportTypeId) {
            case "1":
                color = getColorFromRes(context,R.color.sport_type_icon_background_color_football);
                break;
            case "2":
                color = getColorFromRes(context,R.color.sport_type_icon_background_color_ice_hockey);
                break;
            case "3":
                color = getColorFromRes(context,R.color.sport_type_icon_background_color_basketball);
                break;
            case "4":
                color = getColorFromRes(context,R.color.sport_type_icon_background_color_tennis);
                break;
            case "5":
                color = getColorFromRes(context,R.color.sport_type_icon_background_color_volleyball);
                break;
            case "11":
                color = getColorFromRes(context,R.color.sport_type_icon_background_color_baseball);
                break;
            case "29":
                color = getColorFromRes(context,R.color.sport_type_icon_background_color_handball);
                break;
        }

        // Only these three drawable types are recolored; a background of any other type keeps its
        // color.
        if (background instanceof ShapeDrawable) {
            ShapeDrawable shapeDrawable = (ShapeDrawable) background;
            shapeDrawable.getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(color);
        } else if (background instanceof ColorDrawable) {
            ColorDrawable colorDrawable = (ColorDrawable) background;
            colorDrawable.setColor(color);
        }
    }

    @ColorInt
    private int getColorFromRes(Context context,@ColorRes int colorRes) {
        return ContextCompat.getColor(context,colorRes);
    }

    public void setSportsList(List<SportsTypes> sportsTypesList) {
        // The entries are copied into the adapter's own list, so later changes to the caller's
        // list don't reach the rows. An empty argument leaves zero rows and shows the empty view.
        sportsList.clear();
        sportsList.addAll(sportsTypesList);
        if (mHostFragment != null) {
            mHostFragment.onShowEmptyView(sportsList.size() == 0);
        }
    }

    public class ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView counter;
        public TextView arrow;
        public TextView rippleTextView;

        public ViewHolder(View convertView) {
            icon = convertView.findViewById(R.id.icon);
            title = convertView.findViewById(R.id.title);
            counter = convertView.findViewById(R.id.counter);
            arrow = convertView.findViewById(R.id.arrow_right);
            rippleTextView = convertView.findViewById(R.id.ripple_tv);
            // The arrow uses the next-page icon unless the language type is FAR, which gets the
            // previous-page icon instead.
            if (DataController.appSettings.getCurrentLanguageType() != LanguageTypes.FAR) {
                IconsUtils.setIcon(arrow, DataController.iconsContainer.icon_iconset_next_page, IconsTypeEnum.icon_iconset_next_page);
            }
            else {
                IconsUtils.setIcon(arrow, DataController.iconsContainer.icon_iconset_prev_page , IconsTypeEnum.icon_iconset_prev_page);
            }


            // getView reads this same tag to reuse the holder.
            convertView.setTag(this);
        }

    }
}
