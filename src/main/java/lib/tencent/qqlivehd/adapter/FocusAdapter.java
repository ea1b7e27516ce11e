/*
 * Feeds a Gallery with image views that repeat without end and dims every image except the
 * selected one. addItem appends a view holding a blank placeholder and starts a background
 * download; when the download finishes, the bitmap is swapped into the view at that index on the
 * UI thread. getView maps any position onto the list by modulo, so the same ImageView objects
 * serve many positions, and setFocuseForAlpha restyles those shared views in place.
 */
package lib.tencent.qqlivehd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import lib.tencent.qqlivehd.D;
import lib.tencent.utils.IOUtils;

/**
 * 图片列表适配器，对当前选中项进行着重显示
 */
public class FocusAdapter extends BaseAdapter {
	
    private Context mContext;
    /**
     * A view's index in this list is the id its download task carries back, so items are only
     * appended, never removed or reordered.
     */
    private List<ImageView> imgItems;
    private Bitmap nullImage;
    private ViewGroup.LayoutParams layoutParams;

    public FocusAdapter(Context c, int imgWith, int imgHeight) {
    	mContext = c;
    	layoutParams = new Gallery.LayoutParams(imgWith, imgHeight);
    	imgItems = new ArrayList<ImageView>();
    	nullImage = Bitmap.createBitmap(imgWith, imgHeight, Bitmap.Config.ALPHA_8);
    }

    public int getCount() {
        // A practically endless count lets the gallery keep scrolling; getView wraps each position
        // onto the real images.
        return Integer.MAX_VALUE;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
    
    /**
     * 供外部调用,添加要显示的图片
     * @param url 图片地址
     */
    public void addItem(String url) {
    	imgItems.add(makeImageView(nullImage));
    	// The index goes as a string because the task's parameters are Strings; the first call
    	// passes "0".
    	new AsyncLoadImage().execute(url, String.valueOf(imgItems.size()-1));
    }
    
    /**
     * 创建图片项，尺寸由构造函数传入
     */
    private ImageView makeImageView(Bitmap bitmap) {
    	ImageView imageView = new ImageView(mContext);
	    imageView.setLayoutParams(layoutParams);
	    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	    imageView.setImageBitmap(bitmap);
	    return imageView;
    }
    
    /**
     * 非选中项设为半透明并以黑色作背景
     * @param index
     */
    public void setFocuseForAlpha(int index) {
    	 for (int i = 0; i < imgItems.size(); i++) {
    		 if (i != index) {
     			imgItems.get(i).setAlpha(D.Selector.UNSEL_ALPHA);
     			imgItems.get(i).setBackgroundColor(Color.BLACK);
     		}
		}
    	// 突出选中项，其透明度置于最高，也就是完全显示
    	imgItems.get(index).setAlpha(255);
    	imgItems.get(index).setBackgroundColor(Color.TRANSPARENT);	
    }
    
    /**
     * 按当前显示的position循环取图片
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (imgItems.isEmpty()) {
            return makeImageView(nullImage);
        }
        // Example: with 3 images, position 7 gives 7 % 3 = 1, so the second image is shown.
        int currentIndex = position % imgItems.size();
        return imgItems.get(currentIndex);
    }
	
	// 异步联网对图片列表中的图片进行渲染，
	// 使用异步的原因是，防止在渲染阶段导致界面操作的阻塞，相应卡顿
	class AsyncLoadImage extends AsyncTask<String, Object, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				SoftReference<Bitmap> bitmap = IOUtils.getBitmapByUrl(params[0]);
				this.publishProgress(params[1], bitmap.get());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			String id = (String) values[0];
			Bitmap bitmap = (Bitmap) values[1];
			// Parses the index set in addItem back to an int and replaces that view's placeholder.
			imgItems.get(Integer.parseInt(id)).setImageBitmap(bitmap);
		}
	}
	
}
