/*
 * A five-star rating row. initAttrs inflates the layout and collects the five star images in
 * order, and setData paints the first stars lit and the rest gray.
 */
package com.alletra.kiinii.personal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.base.view.BLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：星</p>
 */
public class StarView extends BLinearLayout {

    /**
     * Order matters: index i holds star i + 1, so setData lights stars from the first one onward.
     */
    private List<ImageView> starViews;

    private ImageView star1;

    private ImageView star2;

    private ImageView star3;

    private ImageView star4;

    private ImageView star5;

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflates into this layout and keeps the result in the inherited rootView.
        rootView = View.inflate(context, R.layout.view_personal_roate, this);
        starViews = new ArrayList<>();
        star1 = (ImageView) findView(R.id.img_star_1);
        star2 = (ImageView) findView(R.id.img_star_2);
        star3 = (ImageView) findView(R.id.img_star_3);
        star4 = (ImageView) findView(R.id.img_star_4);
        star5 = (ImageView) findView(R.id.img_star_5);
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);
    }

    public void setData(int star){
        // Lights the first `star` stars, so 3 lights stars 1 to 3. Zero or negative lights none,
        // above 5 get throws IndexOutOfBoundsException, and the remaining stars are shown unlit.
        for(int i = 0; i < star; ++i){
            ImageView starView = starViews.get(i);
            starView.setImageResource(R.mipmap.ic_star_light);
        }
        // Math.max keeps the start index at 0 for negative input, so every star is painted gray.
        // Lit images come from mipmap and gray ones from drawable.
        for(int i = Math.max(star, 0); i < starViews.size(); ++i){
            starViews.get(i).setImageResource(R.drawable.ic_star_gray);
        }
    }

}
