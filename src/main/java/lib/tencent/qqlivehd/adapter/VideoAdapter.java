/*
 * Builds and caches one item view per position for a list of video entries, each showing a title,
 * a text line and a cover image downloaded in the background from its URL. Items are appended with
 * addItem. getView builds a view through makeView the first time a position is asked for. It keeps
 * that view in two parallel lists, so later calls return the same instance instead of reusing
 * convertView. setFocuseForBg moves the selected background between cached views. The constructor
 * picks the selected and default drawables from the image view id and sizes an item from the
 * layout.
 */
package lib.tencent.qqlivehd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import lib.tencent.qqlivehd.D;
import lib.tencent.qqlivehd.R;
import lib.tencent.utils.IOUtils;
import lib.tencent.utils.UIUtils;

public class VideoAdapter extends BaseAdapter {
    public static final String TYPE = "VarietyAdapter";
    private Context mContext;
    private LayoutInflater inflater;
    private int mImgViewResId;
    private int SelResId = 0;// 焦点的图片
    private int DefaultResId = 0;// 默认的图片
    public int itemWidth;
    public int itemHeight;

    /**
     * Items in display order; position n in getView is mItems.get(n).
     */
    private ArrayList<Item> mItems = new ArrayList<Item>();
    public class Item {
        public String itemImageURL;
        public String itemTitle;
        public String itemText;
        public Object itemDate;

        public Item(String itemImageURL, String itemTitle, String itemText, Object itemDate) {
            this.itemImageURL = itemImageURL;
            this.itemTitle = itemTitle;
            this.itemText = itemText;
            this.itemDate = itemDate;
        }
    }

    /**
     * Adds the item at the end without notifying observers, so it appears only after a later
     * notifyDataSetChanged, such as the one in setFocuseForBg.
     */
    public void addItem(String itemImageURL, String itemTitle, String itemText, Object itemDate) {
        mItems.add(new Item(itemImageURL, itemTitle, itemText, itemDate));
    }

    /**
     * Clears the view cache together with the items; otherwise getView would return views built
     * for old items at the same positions.
     */
    public void clearAllItem() {
        mItems.clear();
        lstPosition.clear();
        lstView.clear();
    }

    /**
     * imageResid chooses which image view of item_video is used. Any id other than the three
     * checked below leaves SelResId and DefaultResId at 0.
     */
    public VideoAdapter(Context context, int imageResid) {
        mContext = context;
        mImgViewResId = imageResid;
        inflater = (LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        // Width adds padding entries 0 and 2 to the image width, and height adds entry 1 plus the
        // text container height; e.g. an image of 200x120 with padding {10,8,10,8} and a text
        // height of 40 gives 220 by 168.
        int[] padding = UIUtils.getViewPadding(context, R.layout.item_video, R.id.i_video_imagecontainer);
        itemWidth = UIUtils.getViewWidth(context, R.layout.item_video, mImgViewResId) + padding[0] + padding[2];
        itemHeight = UIUtils.getViewHeight(context, R.layout.item_video, mImgViewResId) + padding[1] + UIUtils.getViewHeight(context, R.layout.item_video, R.id.i_video_textcontainer) ;

        if (imageResid == R.id.i_video_land_image) {
            SelResId = R.drawable.drawable_vitem_land_selector_select;
            DefaultResId = R.drawable.drawable_vitem_land_selector;
        } else if (imageResid == R.id.i_video_port_image) {
            SelResId = R.drawable.drawable_vitem_port_selector_select;
            DefaultResId = R.drawable.drawable_vitem_port_selector;
        } else if (imageResid == R.id.i_video_square_image) {
            SelResId = R.drawable.drawable_vitem_square_selector_select;
            DefaultResId = R.drawable.drawable_vitem_square_selector;
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Returns the Item itself rather than Object; an out-of-range position throws from
     * ArrayList.get.
     */
    public Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * -1 means nothing is selected. lstPosition and lstView are parallel: index i in one belongs
     * with index i in the other.
     */
    private int mSelPosition = -1;
    List<Integer> lstPosition = new ArrayList<Integer>();
    List<View> lstView = new ArrayList<View>();

    /**
     * Resets the old selection's cached view to the default background before marking the new one.
     * A position that is not cached gets the right background later, because getView checks
     * mSelPosition when it builds the view.
     */
    public void setFocuseForBg(int index) {
        if (lstPosition.contains(mSelPosition)) {
            setImageViewBg(lstView.get(lstPosition.indexOf(mSelPosition)), DefaultResId);
        }

        mSelPosition = index;

        if (lstPosition.contains(mSelPosition)) {
            setImageViewBg(lstView.get(lstPosition.indexOf(mSelPosition)), SelResId);
        }
        // Makes the list ask getView again; cached positions get the same view instances back, now
        // with the changed backgrounds.
        notifyDataSetChanged();
    }

    private void setImageViewBg(View view, int drawableId) {
        ImageView icon = (ImageView) view.findViewById(mImgViewResId);
        icon.setBackgroundResource(drawableId);
    }

    /**
     * Inflated with no parent and returned before the cover arrives; the image is set later by
     * AsyncLoadImage.
     */
    private View makeView(int position) {
        View result = inflater.inflate(R.layout.item_video, null);

        ImageView icon = (ImageView) result.findViewById(mImgViewResId);
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(DefaultResId);

        TextView title = (TextView) result.findViewById(R.id.i_video_title);
        title.setText(mItems.get(position).itemTitle);

        TextView text = (TextView) result.findViewById(R.id.i_video_text);
        text.setText(mItems.get(position).itemText);

        result.postInvalidate();

        // ++++++++++++++ 异步加载网络封面 ++++++++++++++
        new AsyncLoadImage().execute(icon, mItems.get(position).itemImageURL);
        // ++++++++++++++ 异步加载网络封面 ++++++++++++++
        return result;
    }

    /**
     * Takes the ImageView as params[0] and the URL as params[1]. The download runs on a worker
     * thread, and the bitmap goes through publishProgress so that setImageBitmap runs on the UI
     * thread.
     */
    class AsyncLoadImage extends AsyncTask<Object, Object, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            try {
                ImageView imageView = (ImageView) params[0];
                String url = (String) params[1];
                // ++++++++++++++ 异步加载网络封面 ++++++++++++++
                SoftReference<Bitmap> bitmap = IOUtils.getBitmapByUrl(url);
                // When IOUtils returns null, or the download throws, nothing is published and the
                // view keeps only its background.
                if (bitmap != null) {
                    publishProgress(imageView, bitmap.get());
                }
                // ++++++++++++++ 异步加载网络封面 ++++++++++++++
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Object... progress) {
            ImageView imageView = (ImageView) progress[0];
            imageView.setImageBitmap((Bitmap) progress[1]);
        }
    }

    /**
     * Ignores convertView; every position keeps its own view for as long as it stays in the cache.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (!lstPosition.contains(position)) {
            // Evicts the oldest cached entry first. A new view is added only after dropping index
            // 0 once the list holds more than D.ItemCacheSize.BIG entries, so the cache never
            // holds more than BIG+1.
            if (lstPosition.size() > D.ItemCacheSize.BIG) {
                lstPosition.remove(0);
                lstView.remove(0);
            }
            view = makeView(position);
            // makeView set the default background, so the selected position is marked again here.
            if (mSelPosition == position)
                setImageViewBg(view, SelResId);
            else
                setImageViewBg(view, DefaultResId);

            lstPosition.add(position);
            lstView.add(view);
        } else {
            // A cache hit returns the same view instance that was built before, including any
            // cover already loaded into it.
            view = lstView.get(lstPosition.indexOf(position));
        }
        return view;
    }
}
