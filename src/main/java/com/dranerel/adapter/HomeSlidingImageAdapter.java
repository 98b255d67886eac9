/*
 * Pages through a list of GalleryItem files in a ViewPager, one pinch-to-zoom image per page.
 * setItems and removeItem change the backing list and notify the pager. Because getItemPosition
 * reports every page as gone, the pager rebuilds each page through destroyItem and instantiateItem
 * after any change. Each page object is the inflated layout itself, which isViewFromObject
 * compares against the pager's views.
 */
package com.dranerel.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.dranerel.R;
import com.dranerel.objects.GalleryItem;
import com.dranerel.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeSlidingImageAdapter extends PagerAdapter {

    public Context context;
    public ImageLoader imageLoader;
    public LayoutInflater inflater;
    public ArrayList<GalleryItem> items = new ArrayList<>();

    public interface EventListener {
    }

    public HomeSlidingImageAdapter(Context context) {
        this.imageLoader = Utils.initImageLoader(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyDataSetChanged();
    }

    public void setItems(List<GalleryItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.photo_details_common_item, view, false);
        ImageView imageView = imageLayout.findViewById(R.id.imgPhotoDetails);
        imageView.setOnTouchListener(new ImageMatrixTouchHandler(view.getContext()));

        // The file is shared as a content URI through FileProvider, and getUriForFile throws if
        // the file lies outside the paths configured for that authority.
        imageView.setImageURI(FileProvider.getUriForFile(context, "com.wordtojpg.provider", items.get(position).file));
        // The same view is added and returned, so destroyItem can later remove exactly this page.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is built again after a change, so a removed item's page goes with it.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Page state is neither restored here nor saved below, so pages are always rebuilt from items.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
