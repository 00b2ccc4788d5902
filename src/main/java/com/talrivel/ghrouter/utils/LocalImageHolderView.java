/*
 * Banner page holder that inflates one image layout and shows a fixed local image chosen by page
 * position.
 */
package com.talrivel.ghrouter.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.talrivel.ghrouter.R;

/**
 * 描述：  轮播图holder
 */

public class LocalImageHolderView implements Holder<String> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        // createView must run before UpdateUI, which uses the image view kept here.
        View view = LayoutInflater.from(context).inflate(R.layout.item_guidance, null);
        imageView = (ImageView) view.findViewById(R.id.item_guidance_image);
        return view;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        // The data string is not used; positions other than 0 and 1 leave the image unchanged.
        switch (position) {
            case 0:
                imageView.setImageResource(R.mipmap.app_flash_one);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.app_flash_two);
                break;
        }
    }
}
