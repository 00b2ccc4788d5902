/*
 * Loads images from a URL into an ImageView through the xUtils image loader, with one shared
 * instance. Each method builds its own ImageOptions per call and binds the URL to the view.
 */
package com.talrivel.ghrouter.http;

import android.widget.ImageView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseController;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片加载类
 * 加载默认图像
 */
public class ImageController extends BaseController {
    /**
     * Created lazily by getInstance on first use and kept for the process; the class holds no
     * other changing state.
     */
    private static ImageController instance;
    private final String LOGHTTPTAG = "ImageController";

    /**
     * Private so getInstance is the only way to get an object.
     */
    private ImageController() {

    }

    public static ImageController getInstance() {
        if (instance == null) {
            instance = new ImageController();
        }
        return instance;
    }

    /**
     * 用户头像
     */
    public void Icon(ImageView myimageView, String imgurl) {
        // Crops to fill the view and sets no loading or failure drawable, so nothing default is
        // shown while loading or on failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                             .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                             .build();
        x.image().bind(myimageView, imgurl, imageOptions);
    }

    /**
     *加载图片，加载中和失败时显示默认图片
     */
    public void ImgLoader(ImageView myImageView,String imgUrl)
    {
        // FIT_XY stretches the image to the view's exact size, which can distort its aspect ratio;
        // the same drawable is used both while loading and on failure.
        ImageOptions imageOptions = new ImageOptions.Builder()
                //图片缩小或拉伸的方式，基本是使用这项属性
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                //正在加载中的图片
                .setLoadingDrawableId(R.mipmap.img_load2)
                //加载失败的图片
                .setFailureDrawableId(R.mipmap.img_load2).build();
        x.image().bind(myImageView, imgUrl, imageOptions);
    }

    /**
     *加载图片，加载中和失败时显示默认图片
     */
    public void ImgLoader2(ImageView myImageView,String imgUrl)
    {
        // Builds the same options as ImgLoader, so the two methods give the same result for the
        // same view and URL.
        ImageOptions imageOptions = new ImageOptions.Builder()
                //图片缩小或拉伸的方式，基本是使用这项属性
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                //正在加载中的图片
                .setLoadingDrawableId(R.mipmap.img_load2)
                //加载失败的图片
                .setFailureDrawableId(R.mipmap.img_load2).build();
        x.image().bind(myImageView, imgUrl, imageOptions);
    }

}
